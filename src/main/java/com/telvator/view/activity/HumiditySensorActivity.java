/*
 * Shows a humidity sensor screen that sets its layout, styles the title bar and closes when the
 * back area is tapped.
 */
package com.telvator.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 湿度传感器界面
 */
public class HumiditySensorActivity extends BaseActivity {

	private HumiditySensorActivity mActivity = this;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_humidity_sensor);
		ViewUtils.inject(mActivity);
		ttf_1st(backText, title);

		// Registering the back area routes its taps to onClick, which finishes the activity.
		viewOnClick(back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
