/*
 * Settings menu screen. In onCreate it reads the user's permission level, hides the parameter row
 * unless that level is 3, and registers a receiver for two network broadcasts. It then applies
 * fonts and click handling to the injected views. Each click opens a sub-screen, starts an update
 * check, or shows the exit dialog. While DisconnectedService reports no connection, only back,
 * exit and about react; every other row shows a "no network" toast. The receiver is unregistered
 * in onDestroy.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.DisconnectedService;
import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.UpdateUtil;
import com.telvator.model.action.AppVariablesAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetActivity extends BaseActivity {
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.network_title)
	private TextView network_title;
	@ViewInject(R.id.set_text_user)
	private TextView userText;
	@ViewInject(R.id.set_text_floor)
	private TextView floorText;
	@ViewInject(R.id.set_text_room)
	private TextView roomText;
	@ViewInject(R.id.set_text_device)
	private TextView deviceText;
	@ViewInject(R.id.set_text_voice)
	private TextView voiceText;
	@ViewInject(R.id.set_text_param)
	private TextView paramText;
	@ViewInject(R.id.set_text_hostver)
	private TextView hostverText;
	@ViewInject(R.id.set_text_about)
	private TextView aboutText;
	@ViewInject(R.id.set_text_update)
	private TextView updateText;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_title_ll01)
	LinearLayout layout01;
	@ViewInject(R.id.top_title_ll02)
	LinearLayout layout02;

	@ViewInject(R.id.set_user_manage)
	private RelativeLayout userLayout;
	@ViewInject(R.id.set_floor_manage)
	private RelativeLayout floorLayout;
	@ViewInject(R.id.set_room_manage)
	private RelativeLayout roomLayout;
	@ViewInject(R.id.set_device)
	private RelativeLayout deviceLayout;
	@ViewInject(R.id.set_voice)
	private RelativeLayout voiceLayout;
	@ViewInject(R.id.set_param)
	private RelativeLayout paramLayout;
	@ViewInject(R.id.set_host_version)
	private RelativeLayout hostverLayout;
	@ViewInject(R.id.set_update)
	private RelativeLayout updateLayout;
	@ViewInject(R.id.set_about)
	private RelativeLayout aboutLayout;

	@ViewInject(R.id.set_exit)
	private ImageButton exitButton;

	private SetActivity mActivity = SetActivity.this;

	/**
	 * Permission level loaded in onCreate. Only the value 3 keeps the system-parameter row
	 * visible.
	 */
	private byte perm;

	/**
	 * Needs both the injected views and perm to be set, so onCreate calls it only after
	 * ViewUtils.inject and the perm read.
	 */
	private void permSet() {
		if (perm != 3) {// 身份不为3时隐藏“系统参数配置”按钮
			paramLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_set);
		ViewUtils.inject(mActivity);

		perm = AppVariablesAction.get().getPerm();
		permSet();

		// These action strings must match the sent broadcasts exactly, because the receiver
		// compares them with equals.
		IntentFilter filter = new IntentFilter();
		filter.addAction("there is no network");
		filter.addAction("network re-link");
		// This registration is paired with unregisterReceiver in onDestroy. Dropping either side
		// would leak the receiver or throw.
		registerReceiver(receiver, filter);

		ttf_1st(backText, top_title, network_title);
		ttf_2nd(userText, floorText, roomText, deviceText, voiceText,
				paramText, hostverText, updateText, aboutText);

		// Every id handled in onClick belongs to one of these eleven views. A view missing here
		// would never reach its case.
		viewOnClick(back, exitButton, userLayout, floorLayout, roomLayout,
				deviceLayout, voiceLayout, paramLayout, hostverLayout,
				updateLayout, aboutLayout);
	}

	@Override
	public void onClick(View v) {
		// The connection flag is static and shared. For example, tapping the device row while
		// disconnected goes to the toast branch, while tapping about still opens AboutActivity.
		if (DisconnectedService.isConnected || v.getId() == R.id.top_back
				|| v.getId() == R.id.set_exit || v.getId() == R.id.set_about) {
			switch (v.getId()) {
			case R.id.top_back:
				finish();
				// Passing 0 means no enter animation; the closing screen slides out with the
				// right-hand hide animation.
				overridePendingTransition(0, R.anim.fragment_hide_in_right);
				break;
			case R.id.set_exit:
				myExitDialog(mActivity);
				break;
			case R.id.set_user_manage:
				Intent intent0 = new Intent(mActivity, SetUserActivity.class);
				startActivity(intent0);
				break;
			case R.id.set_floor_manage:
				Intent intent1 = new Intent(mActivity, SetFloorActivity.class);
				startActivity(intent1);
				break;
			case R.id.set_room_manage:
				Intent intent2 = new Intent(mActivity, SetRoomActivity.class);
				startActivity(intent2);
				break;
			case R.id.set_device:
				Intent intent3 = new Intent(mActivity, SetDeviceActivity.class);
				startActivity(intent3);
				break;
			case R.id.set_voice:
				Intent intent4 = new Intent(mActivity, SetVoiceActivity.class);
				startActivity(intent4);
				break;
			case R.id.set_param:
				Intent intent5 = new Intent(mActivity, SysParamActivity.class);
				intent5.putExtra("param", 0);
				startActivity(intent5);
				break;
			case R.id.set_host_version:
				Intent intent6 = new Intent(mActivity,
						SetHostInfoActivity.class);
				startActivity(intent6);
				break;

			case R.id.set_update:
				// The two flags are set before checkVersion so that this check runs with them.
				// Launching from settings therefore differs from any default check.
				UpdateUtil updateUtil = UpdateUtil.init(mActivity);
				updateUtil.setShowNotNewDialog(true);
				updateUtil.setSetUpdate(true);
				updateUtil.checkVersion();
				break;
			case R.id.set_about:
				Intent intent7 = new Intent(mActivity, AboutActivity.class);
				startActivity(intent7);

				break;
			default:
				break;
			}
		} else {
			MyToast.initBy(mActivity).showFast(R.string.nonetwork);
		}
	}

	/**
	 * Each of the two actions leaves exactly one title-bar layout visible. Any other action
	 * changes nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("there is no network".equals(action)) {
				layout01.setVisibility(View.GONE);
				layout02.setVisibility(View.VISIBLE);
			} else if ("network re-link".equals(action)) {
				layout01.setVisibility(View.VISIBLE);
				layout02.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy detaches the receiver while the activity is still
		// valid.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
