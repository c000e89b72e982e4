/*
 * Shows the about screen: it inflates the layout, binds the three text views by xUtils injection,
 * applies ttf_2nd to them, and reports page resume and pause to the Umeng analytics agent.
 */
package com.telvator.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telvator.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * <b>包名：</b>com.telvator.view.activity<br>
 * <b>文件名：</b>AboutActivity.java<br>
 * <b>用途：</b> :关于<br>
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.about_text1)
	private TextView text1;
	@ViewInject(R.id.about_text2)
	private TextView text2;
	@ViewInject(R.id.about_text3)
	private TextView text3;
	
	private AboutActivity mActivity = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_about);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// inflated layout.
		ViewUtils.inject(mActivity);
		ttf_2nd(text1, text2, text3);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		//此处统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
