/*
 * Screen that sends open, stop or close commands to one curtain device passed in through the
 * intent and waits for the host's reply. A tap starts a timed progress GIF and a thread that
 * builds a seven-byte payload for command 0x25 and passes it to sentData. The receiver is live
 * between onStart and onStop. It stops the progress on an exception frame for 0xA5, or on a reply
 * whose type and address match this device. After a match, isStop is set for 500 ms so further
 * taps only show a busy toast.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_CurtainCtrlDev;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CurtainCtrlActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@ViewInject(R.id.curtain_open_img)
	private ImageView curtainOpenImg;
	@ViewInject(R.id.curtain_stop_img)
	private ImageView curtainStopImg;
	@ViewInject(R.id.curtain_close_img)
	private ImageView curtainCloseImg;

	private CurtainCtrlActivity mActivity = this;

	private HR_CurtainCtrlDev curtainCtrlDev;

	private MyGifProgress gifProgress;

	/**
	 * Addresses are taken as four bytes both when building payloads and when matching replies.
	 */
	private int devAddrLen = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_curtain_ctrl);

		Intent getIntent = getIntent();
		// The device must arrive as a Serializable extra under this key; without extras getExtras
		// returns null and this line throws.
		curtainCtrlDev = (HR_CurtainCtrlDev) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_CurtainCtrlDev");

		// Fills the @ViewInject fields from the layout set above, so it must precede the font and
		// click setup that use them.
		ViewUtils.inject(mActivity);

		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title);
		title.setText(curtainCtrlDev.getDevName());

		/* 设置View监听状态 */
		viewOnClick(back, curtainOpenImg, curtainStopImg, curtainCloseImg);
	}

	@Override
	public void onClick(View arg0) {
		// Open sends state 0x01, stop 0x02 and close 0x00; while isStop is set, each button only
		// posts message 2 for the busy toast.
		switch (arg0.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.curtain_open_img:
			if (isStop) {
				stopHandler.sendEmptyMessage(2);
			} else {
				curtainCtrl(curtainCtrlDev, (byte) 0x01);
			}
			break;
		case R.id.curtain_stop_img:
			if (isStop) {
				stopHandler.sendEmptyMessage(2);
			} else {
				curtainCtrl(curtainCtrlDev, (byte) 0x02);
			}
			break;
		case R.id.curtain_close_img:
			if (isStop) {
				stopHandler.sendEmptyMessage(2);
			} else {
				curtainCtrl(curtainCtrlDev, (byte) 0x00);
			}
			break;
		}
	}

	private void curtainCtrl(HR_CurtainCtrlDev ccd, byte devState) {
		gifProgress.startShort(TimeoutCodeNum.CURTAIN_CTRL);
		new CurtainCtrlThread(curtainCtrlDev, devState).start();
	}

	private class CurtainCtrlThread extends Thread {

		private HR_CurtainCtrlDev ccd;
		private byte devState;

		public CurtainCtrlThread(HR_CurtainCtrlDev ccd, byte devState) {
			this.ccd = ccd;
			this.devState = devState;
		}

		@Override
		public void run() {
			// Layout is type(1), address(4), 0x00, state(1), seven bytes in all. Example: type
			// 0x10, address 01 02 03 04, open gives 10 01 02 03 04 00 01, and byteIndex ends at 7,
			// which becomes dataLen. getDevAddr must hold at least four bytes or arraycopy throws.
			byte[] tData = new byte[devAddrLen + 1 + 2];

			int byteIndex = 0;
			tData[byteIndex++] = ccd.getDevType();
			System.arraycopy(ccd.getDevAddr(), 0, tData, byteIndex, devAddrLen);
			byteIndex += devAddrLen;
			tData[byteIndex++] = (byte) 0x00;
			tData[byteIndex++] = devState;

			// Sent with frame number 0 and command 0x25 to the device's host address.
			sentData(ccd.getHostAddr(), (byte) 0x00, (byte) 0x25, tData, byteIndex);
		}
	}

	private BroadcastReceiver CurtainCtrlBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (command) {
				case (byte) 0xA5:
					// Clears the progress before the error toast; the first data byte is passed as
					// the code, or 0 when there is no data.
					gifProgress.stop();
					exceptionFrame(mActivity,
							(recvData != null && recvData.length > 0) ? recvData[0] : (byte) 0);
					break;
				}
			} else if ("com.telvator.intent.broad.CurtainCtrl".equals(action)) {
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// A reply needs at least the type byte plus four address bytes, e.g. five bytes,
				// for the match below.
				if (recvData == null || recvData.length < 1 + devAddrLen) {
					return;
				}

				byte[] checkAddr = new byte[devAddrLen];
				System.arraycopy(recvData, 1, checkAddr, 0, devAddrLen);
				// Only a reply for this exact device counts; replies for other curtains leave the
				// progress running.
				if ((curtainCtrlDev.getDevType() == recvData[0])
						&& (AppUtils.equalBytes(curtainCtrlDev.getDevAddr(), checkAddr))) {
					gifProgress.stop();
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					isStop = true;
					// Message 1 arrives after 500 ms and clears isStop, blocking new commands for
					// half a second after a confirmed reply.
					stopHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		}
	};

	/**
	 * Read and written only on the main thread, where clicks, the receiver and stopHandler all
	 * run.
	 */
	private boolean isStop = false;

	private Handler stopHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isStop = false;
				break;
			case 2:
				MyToast.initBy(mActivity).showFast(R.string.operation_too_busy);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.CurtainCtrl");
		// Replies are handled only while the screen is started; onStop removes this receiver
		// again.
		registerReceiver(CurtainCtrlBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// unregisterReceiver throws if the receiver is not registered; the catch keeps onStop from
		// failing in that case.
		try {
			unregisterReceiver(CurtainCtrlBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The code passed to startShort in curtainCtrl keys the table of messages shown on
		// timeout.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
}
