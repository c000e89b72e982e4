/*
 * Shows a TV remote in which each button maps to a one-byte key code, and sends that code as an
 * infrared command for the HR_ApplyDev passed in the launching intent. Each press first looks the
 * code up in the device's learned-key list. An unknown code only shows a toast; a known one starts
 * the progress spinner and a TVThread that builds the frame and sends it to the device's host.
 * Results come back as broadcasts, received only between onStart and onStop, which stop the
 * spinner and report success, failure or an exception.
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
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HRCum_IRStudyStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TVCtrlActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	private TVCtrlActivity mActivity = this;
	private MyGifProgress gifProgress;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	// 以下是电视遥控器
	@ViewInject(R.id.tvctrl_gridlayout_mute)
	private ImageButton muteImageBtn; // mute
	@ViewInject(R.id.tvctrl_gridlayout_stby)
	private ImageButton stbyImageBtn; // stby
	@ViewInject(R.id.tvctrl_gridlayout_menu)
	private ImageButton menuImageBtn; // menu

	@ViewInject(R.id.tvctrl_gridlayout_left)
	private ImageButton leftImageBtn; // left
	@ViewInject(R.id.tvctrl_gridlayout_up)
	private ImageButton upImageBtn; // up
	@ViewInject(R.id.tvctrl_gridlayout_down)
	private ImageButton downImageBtn; // down
	@ViewInject(R.id.tvctrl_gridlayout_right)
	private ImageButton rightImageBtn; // right
	@ViewInject(R.id.tvctrl_gridlayout_ok)
	private ImageButton okBtn; // ok

	@ViewInject(R.id.tvctrl_gridlayout_1)
	private ImageButton button1; // 1
	@ViewInject(R.id.tvctrl_gridlayout_2)
	private ImageButton button2; // 2
	@ViewInject(R.id.tvctrl_gridlayout_3)
	private ImageButton button3; // 3
	@ViewInject(R.id.tvctrl_gridlayout_4)
	private ImageButton button4; // 4
	@ViewInject(R.id.tvctrl_gridlayout_5)
	private ImageButton button5; // 5
	@ViewInject(R.id.tvctrl_gridlayout_6)
	private ImageButton button6; // 6
	@ViewInject(R.id.tvctrl_gridlayout_7)
	private ImageButton button7; // 7
	@ViewInject(R.id.tvctrl_gridlayout_8)
	private ImageButton button8; // 8
	@ViewInject(R.id.tvctrl_gridlayout_9)
	private ImageButton button9; // 9
	@ViewInject(R.id.tvctrl_gridlayout_chselect)
	private ImageButton channelSelectionBtn; // 信号源
	@ViewInject(R.id.tvctrl_gridlayout_0)
	private ImageButton button0; // 0
	@ViewInject(R.id.tvctrl_gridlayout_return)
	private ImageButton returnImageBtn; // return

	@ViewInject(R.id.tvctrl_gridlayout_vadd)
	private ImageButton buttonVadd; // V+
	@ViewInject(R.id.tvctrl_gridlayout_vsub)
	private ImageButton buttonVsub; // V-
	@ViewInject(R.id.tvctrl_gridlayout_chadd)
	private ImageButton buttonCHadd; // CH+
	@ViewInject(R.id.tvctrl_gridlayout_chsub)
	private ImageButton buttonCHsub; // CH-

	/**
	 * Device read from the intent in onCreate. It supplies the title, element type, device
	 * address, host address and learned-key list used for every frame.
	 */
	private HR_ApplyDev applyDev;
	/**
	 * Bytes copied from getDevAddr and getLibDevModel into each frame; both arrays must hold at
	 * least these counts or arraycopy throws.
	 */
	private int applyIdLen = 2;
	private int libDevModelLen = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_tvctrl);

		Intent getIntent = getIntent();
		// The extra must be present and must be an HR_ApplyDev, since getExtras returns null
		// without extras and the cast fails otherwise.
		applyDev = (HR_ApplyDev) getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_ApplyDev");

		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		// 设置字体
		ttf_1st(backText, title);
		// 标题显示设备名称
		title.setText(applyDev.getDevName());
		// 绑定点击事件
		viewOnClick(back, muteImageBtn, stbyImageBtn, menuImageBtn, button1, button2, button3, button4, button5,
				button6, button7, button8, button9, returnImageBtn, button0, channelSelectionBtn, buttonVadd,
				buttonVsub, buttonCHadd, buttonCHsub, okBtn, leftImageBtn, rightImageBtn, upImageBtn, downImageBtn);
	}

	@Override
	public void onClick(View arg0) {
		// Every case except the back button passes a fixed key code to IRSend, which sends it only
		// if the device has a learned entry with that code.
		switch (arg0.getId()) {
		case R.id.top_back: // 返回键
			finish();
			break;
		case R.id.tvctrl_gridlayout_mute: // mute静音键
			IRSend((byte) 0x0F);
			break;
		case R.id.tvctrl_gridlayout_stby: // stby电源待机键
			IRSend((byte) 0x0A);
			break;
		case R.id.tvctrl_gridlayout_menu: // 功能菜单键
			IRSend((byte) 0x0B);
			break;

		// Digit keys send their own value as the code, so 1 to 9 send 0x01 to 0x09 and 0 sends
		// 0x00.
		case R.id.tvctrl_gridlayout_1: // 数字键1
			IRSend((byte) 0x01);
			break;
		case R.id.tvctrl_gridlayout_2: // 数字键2
			IRSend((byte) 0x02);
			break;
		case R.id.tvctrl_gridlayout_3: // 数字键3
			IRSend((byte) 0x03);
			break;
		case R.id.tvctrl_gridlayout_4: // 数字键4
			IRSend((byte) 0x04);
			break;
		case R.id.tvctrl_gridlayout_5: // 数字键5
			IRSend((byte) 0x05);
			break;
		case R.id.tvctrl_gridlayout_6: // 数字键6
			IRSend((byte) 0x06);
			break;
		case R.id.tvctrl_gridlayout_7: // 数字键7
			IRSend((byte) 0x07);
			break;
		case R.id.tvctrl_gridlayout_8: // 数字键8
			IRSend((byte) 0x08);
			break;
		case R.id.tvctrl_gridlayout_9: // 数字键9
			IRSend((byte) 0x09);
			break;
		case R.id.tvctrl_gridlayout_chselect: // 频道选择键
			IRSend((byte) 0x27);
			break;
		case R.id.tvctrl_gridlayout_0: // 数字键0
			IRSend((byte) 0x00);
			break;
		case R.id.tvctrl_gridlayout_return: // 返回键
			IRSend((byte) 0x0C);
			break;
		// 数字键组结束

		case R.id.tvctrl_gridlayout_vadd: // 音量加键
			// Volume up and down and channel up and down use the consecutive codes 0x11 to 0x14.
			IRSend((byte) 0x11);
			break;
		case R.id.tvctrl_gridlayout_vsub: // 音量减键
			IRSend((byte) 0x12);
			break;
		case R.id.tvctrl_gridlayout_chadd: // 频道加键
			IRSend((byte) 0x13);
			break;
		case R.id.tvctrl_gridlayout_chsub: // 频道减键
			IRSend((byte) 0x14);
			break;
		// 音量频道调节键结束

		case R.id.tvctrl_gridlayout_left: // 左键
			// Direction codes are left 0x15, right 0x16, up 0x17 and down 0x18, so the cases here
			// are not in numeric order.
			IRSend((byte) 0x15);
			break;
		case R.id.tvctrl_gridlayout_up: // 上键
			IRSend((byte) 0x17);
			break;
		case R.id.tvctrl_gridlayout_ok: // 中间键
			IRSend((byte) 0x0D);
			break;
		case R.id.tvctrl_gridlayout_down: // 下键
			IRSend((byte) 0x18);
			break;
		case R.id.tvctrl_gridlayout_right: // 右键
			IRSend((byte) 0x16);
			break;
		// 方向键结束
		}
	}

	@Override
	protected void onStart() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		// Both actions must be registered for the spinner to stop on a reply before its timeout.
		myIntentFilter.addAction("com.telvator.intent.broad.Exception");
		myIntentFilter.addAction("com.telvator.intent.broad.IRSend");
		registerReceiver(IRBroadcast, myIntentFilter);
		super.onStart();
	}

	/** 取消监听广播消息 */
	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch lets onStop continue.
			unregisterReceiver(IRBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/** 广播接收返回 */
	private BroadcastReceiver IRBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) { // 异常返回
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (command) {
				// Only exception command 0xA4 stops the spinner and shows the error for its first
				// data byte; other commands leave the spinner running until its timeout.
				case (byte) 0xA4:
					gifProgress.stop();
					if (recvData != null && recvData.length > 0)
						exceptionFrame(mActivity, recvData[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.IRSend".equals(action)) { // 红外功能码操作返回
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// The spinner stops before the length check, so even an empty or too-short reply
				// ends it.
				gifProgress.stop();
				if (recvData == null || recvData.length < 2)
					return;
				// A result is shown only when the first two bytes are 0x02 0x02. Then a last byte
				// of 0 shows success, 1 shows failure and any other value shows nothing. A 2-byte
				// reply 02 02 has last byte 0x02 and so shows no toast.
				switch (recvData[0]) {
				case 0x02:
					if (recvData[1] == 0x02)
						switch (recvData[recvData.length - 1]) {
						case 0:
							MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
							break;
						case 1:
							MyToast.initBy(mActivity).showFast(R.string.operation_failure);
							break;
						}
					break;
				}
			}
		}
	};

	/**
	 * Looks up the learned entry for keyCode and, only if one exists, starts the short spinner and
	 * a new TVThread for this press.
	 */
	private void IRSend(byte keyCode) {
		// 是否已学习
		HRCum_IRStudyStatus iss = getIRStudyStatus(keyCode);
		if (iss == null) {
			MyToast.initBy(mActivity).showFast(R.string.apply_btn_not_study);
		} else {
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_NORMAL);
			new TVThread(keyCode, iss).start();
		}
	}

	/**
	 * Carries one key code and its learned entry to a worker thread, so each press builds its own
	 * frame.
	 */
	private class TVThread extends Thread {
		private byte keyCode;
		private HRCum_IRStudyStatus iss;

		public TVThread(byte keyCode, HRCum_IRStudyStatus iss) {
			this.keyCode = keyCode;
			this.iss = iss;
		}

		@Override
		public void run() {
			int index = 0;
			// Builds a 10-byte payload: 0x00, 0x02, element type, two device-address bytes, key
			// code, library type, two library-model bytes, then the op number. Volume up, for
			// example, puts 0x11 at index 5.
			byte[] tData = new byte[applyIdLen + 3 + 2 + libDevModelLen + 1];
			tData[index++] = 0x00;
			tData[index++] = 0x02;
			tData[index++] = applyDev.getElecType();
			System.arraycopy(applyDev.getDevAddr(), 0, tData, index, applyIdLen);
			index += applyIdLen;
			tData[index++] = keyCode;
			tData[index++] = iss.getLibType();
			System.arraycopy(iss.getLibDevModel(), 0, tData, index, libDevModelLen);
			index += libDevModelLen;
			tData[index++] = iss.getOpNum();
			// The frame goes to the device's own host address with the bytes 0x00 and 0x24, and
			// its full length is passed.
			sentData(applyDev.getHostAddr(), (byte) 0x00, (byte) 0x24, tData, tData.length);
		}
	};

	/**
	 * Linear search that returns the first entry whose key code equals keyCode, or null if none
	 * matches; the list from getIrStudyStatus must not be null.
	 */
	private HRCum_IRStudyStatus getIRStudyStatus(byte keyCode) {
		for (HRCum_IRStudyStatus iss : applyDev.getIrStudyStatus())
			if (keyCode == iss.getKeyCode())
				return iss;
		return null;
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The toast text is looked up by timeout code in TimeoutCodeNum's table.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

}
