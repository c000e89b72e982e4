/*
 * Shows a screen for adding a door-sensor binding action, with back, commit and cancel controls
 * registered for clicks.
 */
package com.telvator.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加门磁绑定动作
 */
public class AddSecurityActivity extends BaseActivity {

	private AddSecurityActivity mActivity = this;
	
	// top
	@ViewInject(R.id.top_back) private LinearLayout back;
	@ViewInject(R.id.top_back_text) private TextView backText;
	@ViewInject(R.id.top_title) private TextView title;
	
	@ViewInject(R.id.add_security_btn_commit) private Button commit;
	@ViewInject(R.id.add_security_btn_cancel) private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_add_security);
		ViewUtils.inject(mActivity);
		ttf_1st(backText,title);
		viewOnClick(back,commit,cancel);
	}
	
	/**
	 * Only the back and cancel ids are handled; both close the screen without setting a result,
	 * and any other click does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
		case R.id.add_security_btn_cancel:
			finish();
			break;
		}
	}
}
