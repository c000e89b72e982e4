/*
 * Small conversions for formatting numbers, parsing delay input and parsing dates.
 */
package com.telvator.control.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据处理
 */
public class DataUtil {

	/**
	 * 小于10，在前面添0
	 */
	public static String twoDigitFormatter(int i){
		// 7 gives "07", 123 gives "123", and -5 gives "-5".
		return String.format(Locale.getDefault(), "%02d", i);
	}

	/**
	 * 绑定延时输入转数值：空输入为0，不是数字时返回null
	 */
	public static Float parseDelay(String text) {
		try {
			// Null or "" gives 0, "1.5" gives 1.5, and "abc" gives null, so callers must check for
			// null.
			return TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 字符串转Date
	 * @param timeStr 日期字符串
	 * @param format 需要转换的格式 例如：yyyy/MM/dd HH:mm:ss
	 * @return 返回日期对象
	 */
	public static Date getDateFromString(String timeStr, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Date date = null;
		try {
			// A string that cannot be parsed is logged and null is returned.
			date = dateFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
