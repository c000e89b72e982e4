/*
 * Passes a tag and message to Android's Log only when AppUtils.isTest() was true at class load;
 * String.valueOf turns a null msg into "null".
 */
package com.telvator.control;

import android.util.Log;

import com.telvator.control.util.AppUtils;

/**
 * 日志输出，与MyPrint一样在正式版本中关闭
 */
public class MyLog {

	private static final boolean isLog = AppUtils.isTest();

	public static void e(String tag, String msg) {
		if (isLog)
			Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isLog)
			Log.d(tag, String.valueOf(msg));
	}
}
