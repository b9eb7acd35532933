package com.zalnorex.beesdk.CountryCode;

/** One dialling-code entry: its name, its code and the pinyin of the name. */
public class CountryItem {
	public String name;
	public String number;
	public String pinyin;
	/** Upper-case first letter of the pinyin, or null when there is none. */
	public String sortKey;

	public CountryItem(String name, String number, String pinyin) {
		this.name = name;
		this.number = number;
		this.pinyin = pinyin;
	}
}
