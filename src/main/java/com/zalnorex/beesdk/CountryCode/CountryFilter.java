package com.zalnorex.beesdk.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryFilter {
	/** The entries whose name or code contains the keyword or whose pinyin starts with it, in list order. */
	public List<CountryItem> filterCountries(String keyword, List<CountryItem> all) {
		String key = keyword.trim().toLowerCase(Locale.ROOT).replace("+", "");
		List<CountryItem> result = new ArrayList<>();
		for (CountryItem item : all) {
			if (item.name.contains(key) || item.number.contains(key)
					|| item.pinyin.toLowerCase(Locale.ROOT).startsWith(key)) {
				result.add(item);
			}
		}
		return result;
	}

	/** The upper-case first letter of text, or null when it does not start with a Latin letter. */
	public String getFirstLetter(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		String first = text.substring(0, 1).toUpperCase(Locale.ROOT);
		return first.matches("[A-Z]") ? first : null;
	}
}
