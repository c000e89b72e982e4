/*
 * Converts text to lowercase, toneless pinyin with pinyin4j. Digit runs are first rewritten as
 * Chinese numerals by arabToChs, with stringSort splitting digits from other text. matchListStr
 * uses this to pick the list entry matching the input, first by an exact, case- and
 * space-insensitive match, then by equal pinyin.
 */
package com.telvator.control.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtil {

	/**
	 * Lowercase syllables, no tone marks, and ü written as v.
	 */
	HanyuPinyinOutputFormat fmt = new HanyuPinyinOutputFormat();

    public PinyinUtil() {
		fmt.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		fmt.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		fmt.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 中文转拼音(全拼",不区分大小写",有数字转换成中文)
	 * 
	 * @param chStr
	 *            中英文数字
	 * @return 字符串表示的拼音
	 */
	public String chsToPinyin(String chStr) {
		char[] chs = chStr.trim().toCharArray();
		StringBuffer buffer = new StringBuffer();

		// At the first digit, the whole array is split into digit and non-digit runs. Each digit
		// run is replaced by Chinese numerals, then the scan stops, e.g. "3楼A" becomes "三楼A".
		for (char c : chs) {
			if (c >= '0' && c <= '9') {
				ArrayList<String> sortStr = stringSort(chs);
				String tempStr = "";
				for (String temp : sortStr) {
					temp = Character.isDigit(temp.charAt(0)) ? arabToChs(temp
							.toCharArray()) : temp;
					tempStr += temp;
				}
				chs = tempStr.toCharArray();
				break;
			}
		}
		try {
			for (int i = 0; i < chs.length; i++) {
				if (Character.toString(chs[i])
						.matches("[\\u4E00-\\u9FA5]+")) {
					// Only the first reading of a character with several readings is used.
					buffer.append(PinyinHelper.toHanyuPinyinStringArray(chs[i],
							fmt)[0]);
					// A space follows each Chinese syllable, so "三楼" yields "san lou " with a
					// trailing space. Both sides of matchListStr get the same treatment.
					buffer.append(" ");
				} else {
					buffer.append(Character.toString(chs[i]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer retBuf = new StringBuffer("");
		char[] withMark = buffer.toString().toCharArray();
		// Keeps only ASCII letters and spaces, dropping digits and punctuation. "3楼A" ends as "san
		// lou A".
		for (int i = 0; i < withMark.length; i++) {
			if (withMark[i] >= 0x61 && withMark[i] <= 0x7A
					|| withMark[i] >= 0x41 && withMark[i] <= 0x5A
					|| withMark[i] == 0x20) {
				retBuf.append(withMark[i]);
			}
		}
		return retBuf.toString();
	}

	/**
	 * Returns the first entry equal to tstStr ignoring case, or equal once spaces are removed,
	 * e.g. "Room 1" matches "room1". Returns null if none match.
	 */
	public String matchListStrSimple(List<String> list, String tstStr) {
		for (String temp : list) {
			if (temp.equalsIgnoreCase(tstStr)
					|| temp.replaceAll(" ", "").equalsIgnoreCase(
							tstStr.replaceAll(" ", "")))
				return temp;
		}
		return null;
	}

	/**
	 * 中文转拼音(全拼",不区分大小写",有数字转换成中文)与列表中的字符匹配
	 * 
	 * @param chList
	 *            中文字符串列表
	 * @param chStr
	 *            中英文数字
	 * @return 匹配得到的列表中字符串或者"null"(没有匹配)
	 */
	public String matchListStr(List<String> chList, String chStr) {

		String retStr = matchListStrSimple(chList, chStr);
		if (retStr != null)
			return retStr;

		// Every entry is converted in list order. The first entry with the same pinyin wins, so of
		// two homophones the earlier one is returned.
		ArrayList<String> pyList = new ArrayList<>();
		for (String tmpCh : chList) {
			pyList.add(chsToPinyin(tmpCh));
		}
		String pyStr = chsToPinyin(chStr);
		String tmpPy;
		for (Iterator<String> iterator = pyList.iterator(); iterator.hasNext();) {
			tmpPy = iterator.next();
			if (pyStr.equals(tmpPy)) {
				retStr = chList.get(pyList.indexOf(tmpPy));
				break;
			}
		}

		return retStr;
	}

	/**
	 * 阿拉伯数字转换成汉字拼音
	 * 
	 * @param nums
	 *            数字
	 * @return 字符串表示的拼音
	 */
	public String arabToPinyin(char[] nums) {
		String chStr = arabToChs(nums);
		return chStr == null ? null : chsToPinyin(chStr);
	}

	/**
	 * 阿拉伯数字转换成汉字
	 * 
	 * @param nums
	 *            数字
	 * @return 字符串表示的汉字
	 */
	public String arabToChs(char[] nums) {
		char[] chs = new char[] { '零', '一', '二', '三', '四', '五', '六', '七', '八',
				'九' };
		StringBuffer strBuffer = new StringBuffer();
		boolean prevZero = false;
		String s = null;
		int num;
		// Longer inputs are read digit by digit, e.g. "123456" gives "一二三四五六". Any non-digit gives
		// null.
		if (nums.length > 5) {
			for (char n : nums) {
				if (n < '0' || n > '9')
					return s;
				strBuffer.append(chs[n - '0']);
			}
			return strBuffer.toString();
		}
		try {
			num = Integer.valueOf(new String(nums));
		} catch (NumberFormatException e) {
			return s;
		}
		if (num == 0)
			return String.valueOf(chs[0]);
		// Walks positions from the highest down. prevZero collapses a run of zero digits into one
		// 零, e.g. 1005 gives "一千零五".
		for (int i = nums.length; i > 0; i--) {
			switch (i) {
			case 5:
				int temp = (num % 100000 / 10000);
				if (temp != 0 && temp < 10)
					strBuffer.append(chs[temp]).append('万');
				break;
			case 4:
				temp = (num % 10000 / 1000);
				if (temp != 0) {
					strBuffer.append(chs[temp]).append('千');
					prevZero = false;
				} else {
					if (!prevZero) {
						strBuffer.append('零');
						prevZero = true;
					}
				}
				break;
			case 3:
				temp = (num % 10000 % 1000 / 100);
				if (temp != 0) {
					strBuffer.append(chs[temp]).append('百');
					prevZero = false;
				} else {
					if (!prevZero) {
						strBuffer.append('零');
						prevZero = true;
					}
				}
				break;
			case 2:
				temp = (num % 10000 % 1000 % 100 / 10);
				if (temp != 0) {
					strBuffer.append(chs[temp]).append('十');
					prevZero = false;
				} else {
					if (!prevZero) {
						strBuffer.append('零');
						prevZero = true;
					}
				}
				break;
			case 1:
				temp = (num % 10000 % 1000 % 100 % 10);
				if (temp != 0)
					strBuffer.append(chs[temp]);
				break;
			}
		}
		// Drops the leading 一 for 10 to 19, so 15 gives "十五" rather than "一十五".
		if (num < 20 && num >= 10)
			strBuffer.delete(0, 1);
		// A leading zero digit, as in "05", would otherwise give "零五".
		if (strBuffer.length() > 0 && strBuffer.substring(0, 1).equals("零"))
			strBuffer.delete(0, 1);
		// Trailing zero digits, as in 100, would otherwise give "一百零".
		if (strBuffer.length() > 0 && strBuffer.substring(strBuffer.length() - 1).equals("零"))
			strBuffer.delete(strBuffer.length() - 1, strBuffer.length());
		s = strBuffer.toString();
		return s;
	}

	/**
	 * 将数组根据中英文与数字划分成集合
	 * 
	 * @param input
	 *            需要处理的字符数组
	 * @return 返回得到了字符集合
	 */
	public ArrayList<String> stringSort(char[] input) {
		// Splits the input into alternating runs of digits and non-digits, keeping their order,
		// e.g. "A12b3" gives ["A", "12", "b", "3"]. Empty input gives an empty list.
		StringBuffer wordBuffer = new StringBuffer();
		StringBuffer arabBuffer = new StringBuffer();
		ArrayList<String> wordList = new ArrayList<>();

		for (int i = 0; i < input.length; i++) {
			if (input[i] >= '0' && input[i] <= '9') {
				if (wordBuffer.length() != 0) {
					wordList.add(wordBuffer.toString());
					wordBuffer.delete(0, wordBuffer.length());
				}
				arabBuffer.append(input[i]);
				if (i == input.length - 1) { // 已经到末尾了
					wordList.add(arabBuffer.toString());
				}
			} else {
				if (arabBuffer.length() != 0) {
					wordList.add(arabBuffer.toString());
					arabBuffer.delete(0, arabBuffer.length());
				}
				wordBuffer.append(input[i]);
				if (i == input.length - 1) { // 已经到末尾了
					wordList.add(wordBuffer.toString());
				}
			}
		}

		return wordList;
	}
	public ArrayList<String> stringSort(String inputStr) {
		return stringSort(inputStr.toCharArray());
	}
	
}
