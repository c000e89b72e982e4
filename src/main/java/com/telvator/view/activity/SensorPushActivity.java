/*
 * Shows a sensor alarm in a centered popup window that turns the screen on, keeps it on, and
 * appears over the lock screen. In onCreate it first clears earlier push screens through the
 * shared MyApp, then sets window flags, inflates the layout, sizes the window, injects the views,
 * fills the title from the intent, and registers itself with MyApp. onDestroy removes it from
 * MyApp again.
 */
package com.telvator.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.MyApp;
import com.telvator.R;
import com.telvator.control.util.TTFUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 弹窗形式的报警信息界面
 */
public class SensorPushActivity extends Activity {

	@ViewInject(R.id.sensor_warning_dialog_title)
	private TextView title;
	@ViewInject(R.id.sensor_warning_dialog_content)
	private TextView content;
	// 全局内容提供者
	public MyApp mApp = MyApp.getInstance();
	// 记录自身的内容
	private SensorPushActivity mActivity = SensorPushActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 移除之前的推送界面
		mApp.removeAllPush();
		// 设置窗口参数
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕并保持常亮
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.hr_sensor_warning_dialog);
		
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes a third of the screen height and 90% of its width. For example, a
		// 1080×1920 display gives a 972×640 window.
		p.height = getResources().getDisplayMetrics().heightPixels / 3;
		p.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9F);
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		
		// Injection must come after setContentView, because it looks up title and content in the
		// inflated layout; before that call they are still null.
		ViewUtils.inject(mActivity);
		
		title.setTypeface(TTFUtil.tf_2nd);
		content.setTypeface(TTFUtil.tf_2nd);
		
		Intent getIntent = getIntent();
		Bundle extra = getIntent.getExtras();
		// The starting intent must carry extras, because getExtras returns null when there are
		// none, and this line would then throw.
		String push = extra.getString("com.telvator.intent.activity.wanning_push");

		title.setText(
				"\"" + push + "\"" + 
		        getString(R.string.sensor_warning_title));
		
		 mApp.addSensor(mActivity);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.removeActivity(mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
