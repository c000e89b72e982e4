/*
 * Builds a string of the same length: a character in U+4E00–U+9FA5 becomes the first letter of its
 * first lowercase, toneless pinyin reading, and anything else, or one pinyin4j gives no reading
 * for, is copied unchanged.
 */
package com.telvator.model.action;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音首字母，非汉字原样保留
 */
public class PinyinBiz {

	/**
	 * One format object, set up once in the static block and used by every call.
	 */
	private static final HanyuPinyinOutputFormat fmt = new HanyuPinyinOutputFormat();

	static {
		fmt.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		fmt.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		fmt.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * A null argument throws NullPointerException at toCharArray.
	 */
	public static String cn2FirstSpell(String chinese) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			if (c >= '\u4E00' && c <= '\u9FA5') {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, fmt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Characters with several readings use only the first one.
			buffer.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return buffer.toString();
	}
}
