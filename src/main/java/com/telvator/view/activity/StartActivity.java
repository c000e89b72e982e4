/*
 * Launch screen that picks the first screen to show. When the stored version is lower than the
 * package's version code, it saves the new version and opens FirstActivity. Otherwise it shows the
 * layout, clears the IR code library and parses each line of the asset brand.txt on its own
 * thread. Once the activity is resumed, a 2.5-second timer sorts the library and opens
 * LoginActivity. Pausing cancels the timer, and resuming starts it again.
 */
package com.telvator.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telvator.R;
import com.telvator.control.MyPrint;
import com.telvator.control.util.SharedPreferencesUtil;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.action.IRCodeLibAction;
import com.telvator.model.bean.ircodelib.AirCodeLib;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartActivity extends Activity {
	private Context mContext = this;
	private StaticHandler mHandler = new StaticHandler(this);

	/**
	 * Here it serves only for postDelayed and removeCallbacks of mRunnable. handleMessage does
	 * nothing beyond the default.
	 */
	public static class StaticHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public StaticHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TTFUtil.init(this);
		if (isFirstUse()) {
			Intent intent = new Intent(this, FirstActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fragment_show_in_left, R.anim.fragment_hide_in_right);
			finish();
		} else {
			setContentView(R.layout.hr_activity_start);

			// Empties the shared singleton before this launch's parse threads add entries to it.
			IRCodeLibAction.getInstance().clear();
			readFile();
		}
	}

	// 读取文件
	private void readFile() {
		try {
			InputStreamReader is = new InputStreamReader(mContext.getAssets().open("brand.txt"), "UTF8");
			BufferedReader read = new BufferedReader(is);

			String lineTxt = null;
			while ((lineTxt = read.readLine()) != null) {
				// One thread per line, so the lines may be added in any order; mRunnable sorts the
				// list later.
				new SaveCodeLibThread(lineTxt).start();
			}
			read.close();
		} catch (IOException e) {
			MyPrint.out.println("读取文件内容出错");
			e.printStackTrace();
		}
	}

	// 存储文件内容
	private class SaveCodeLibThread extends Thread {
		private String lineTxt;

		public SaveCodeLibThread(String lineTxt) {
			this.lineTxt = lineTxt;
		}

		@Override
		public void run() {
			// Expected format: id---name---types. For example, "12---Name---1,5-7" gives id 12 and
			// types "1", "005", "006", "007". Lines that do not split into exactly three parts are
			// skipped. An id with no digits makes parseInt throw, which ends that thread.
			String[] cache = lineTxt.split("-{3}");

			if (cache.length == 3) {
				Integer brandId = Integer.parseInt(getNumStr(cache[0]));// 品牌ID
				String brandName = cache[1];// 品牌名称
				ArrayList<String> brandType = getBrandType(cache[2]);// 品牌类型码

				IRCodeLibAction.getInstance().initAirCodeLib(new AirCodeLib(brandId, brandName, brandType));
			}
		}
	}

	// 正则表达式获得数字
	private String getNumStr(String content) {
		// Strips every non-digit, so "ab12c" becomes "12".
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(content);
		return m.replaceAll("").trim();
	}

	// 得到全部的id
	private ArrayList<String> getBrandType(String content) {
		ArrayList<String> brandType = new ArrayList<String>();
		String[] cache = content.split(",");
		if (cache.length > 0) {
			for (int i = 0; i < cache.length; i++) {
				brandType.addAll(getTypeZone(cache[i]));
			}
			return brandType;
		} else {
			return brandType;
		}
	}

	// 连续的id
	private ArrayList<String> getTypeZone(String content) {
		ArrayList<String> typeZone = new ArrayList<String>();
		// A part without "-" is kept verbatim, with no padding. "a-b" expands to the inclusive
		// range of zero-padded numbers, and is empty if start > end. Three or more pieces add
		// nothing.
		String[] cache = content.split("-");
		// 不是区间
		if (cache.length == 1) {
			typeZone.add(cache[0]);
		} else if (cache.length == 2) {
			int start = Integer.parseInt(getNumStr(cache[0]));// 起始值
			int end = Integer.parseInt(getNumStr(cache[1]));// 终止值

			for (int i = start; i <= end; i++) {
				typeZone.add(getTypeNumStr(i));
			}
		}

		return typeZone;
	}

	// 将int转换为String
	private String getTypeNumStr(int input) {
		// Pads to three digits: 7 gives "007" and 42 gives "042". 1000 or more gives an empty
		// string.
		String outStr = "";
		if (input < 10) {
			outStr = "00" + input;
		} else if (input < 100) {
			outStr = "0" + input;
		} else if (input < 1000) {
			outStr = "" + input;
		}
		return outStr;
	}

	private boolean isFirstUse() {
		boolean flag = false;

		String version = SharedPreferencesUtil.getFirstUse(mContext);

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int curVersion = info.versionCode;

			// The current version is saved before returning true, so the guide shows once per
			// version increase. If the stored text does not parse, the catch leaves flag false and
			// nothing is saved.
			if (Integer.parseInt(version) < curVersion) {
				SharedPreferencesUtil.saveFirstUse(mContext, Integer.toString(curVersion));
				flag = true;
			} else {
				flag = false;
			}
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The delay starts again on each resume. removeCallbacks in onPause keeps a paused launch
		// screen from opening login in the background.
		mHandler.postDelayed(mRunnable, 2500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mHandler.removeCallbacks(mRunnable);
	}
	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			IRCodeLibAction.getInstance().sortAirCodeLibList();
			
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
