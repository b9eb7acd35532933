package com.zalnorex.beesdk.CountryCode;

import java.util.Comparator;

/** Orders by sortKey (entries without a letter last), then by pinyin. */
public class CountryComparator implements Comparator<CountryItem> {
	@Override
	public int compare(CountryItem a, CountryItem b) {
		return key(a).compareTo(key(b));
	}

	private static String key(CountryItem item) {
		return (item.sortKey == null ? "~" : item.sortKey) + item.pinyin;
	}
}
