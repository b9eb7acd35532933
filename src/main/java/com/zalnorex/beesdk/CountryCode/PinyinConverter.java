/*
 * Turns text into lower-case, toneless pinyin one char at a time, leaving any char with no reading
 * unchanged.
 */
package com.zalnorex.beesdk.CountryCode;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinyinConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// Toneless output holds only letters, so typed letters can match it in a prefix search.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** Chinese characters become their (first) pinyin reading; other characters stay as they are. */
	public String toPinyin(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A char with several readings takes the first. A format error is only printed, and
			// the char is kept as it is.
			out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return out.toString();
	}
}
