/*
 * Lets the user edit two device settings, a channel from 1 to 8 and an address from 1 to 255, and
 * send them to the host whose address is held by AppVariablesAction. When launched with the
 * "param" extra set to 0, it first sends a query frame on a worker thread and fills both fields
 * from the QuerySysParam broadcast reply. Commit checks the fields, then sends a set frame built
 * from perm, the host address, both numbers and the six otherParam bytes. Replies arrive only
 * through the receiver registered in onStart and removed in onStop.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SysParamActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	private SysParamActivity mActivity = this;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.sys_param_content_title)
	private TextView contentTitle;
	@ViewInject(R.id.sys_param_btn_commit)
	private Button commit;
	@ViewInject(R.id.sys_param_btn_cancel)
	private Button cancel;
	@ViewInject(R.id.sys_param_channel)
	private EditText channelEdit;
	@ViewInject(R.id.sys_param_channel_left)
	private TextView channelLeft;
	@ViewInject(R.id.sys_param_rfaddr)
	private EditText rfaddrEdit;
	@ViewInject(R.id.sys_param_rfaddr_left)
	private TextView rfaddrLeft;

	/**
	 * Launch mode from the "param" extra: 0 runs the initial query, and 1 makes a successful set
	 * open MainActivity instead of just closing.
	 */
	private int param;
	private int num1;
	private int num2;
	/**
	 * Copied from AppVariablesAction in onCreate and refreshed on every Login broadcast; it is the
	 * first byte of the set frame.
	 */
	private byte perm;
	private byte[] hostAddr;
	/**
	 * Six bytes sent after channel and address; they start as all 0xFF and are replaced by the
	 * last six bytes of a query reply, so a set sends back what the device reported.
	 */
	private byte[] otherParam;
	private MyGifProgress gifProgress;

	/**
	 * Bytes of hostAddr copied into each frame; hostAddr must hold at least four bytes or
	 * arraycopy throws.
	 */
	private int hostAddrLen = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_sys_param);

		perm = AppVariablesAction.get().getPerm();
		hostAddr = AppVariablesAction.get().getHostAddr();
		otherParam = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

		Intent paramIntent = getIntent();
		// The launching intent must carry extras, because getExtras returns null when it has none.
		param = paramIntent.getExtras().getInt("param");
		MyPrint.out.println("param :" + param);

		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		// 设置字体
		ttf_1st(backText, title);
		ttf_2nd(contentTitle, channelLeft, channelEdit, rfaddrLeft, rfaddrEdit, commit, cancel);
		// 绑定点击事件
		viewOnClick(back, commit, cancel);
		// param为0时先查询当前系统参数
		if (param == 0) {
			gifProgress.startShort(TimeoutCodeNum.SET_SYS_PARAM);
			new Thread(QuaryThread).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.sys_param_btn_commit:
			String txt1 = channelEdit.getText().toString();
			String txt2 = rfaddrEdit.getText().toString();
			// 不能为空
			if (TextUtils.isEmpty(txt1) || TextUtils.isEmpty(txt2))
				break;
			num1 = Integer.parseInt(txt1);
			num2 = Integer.parseInt(txt2);
			// 判断设置参数是否正确
			if (num1 > 8 || num1 < 1) {
				MyToast.initBy(mActivity).showShort(
						getString(R.string.sys_param_text_channel) + getString(R.string.sys_param_edit_channel));
				break;
			}
			if (num2 > 255 || num2 < 1) {
				MyToast.initBy(mActivity).showShort(
						getString(R.string.sys_param_text_rfaddr) + getString(R.string.sys_param_edit_rfaddr));
				break;
			}
			// 发送设置系统参数信息
			gifProgress.startNomal(TimeoutCodeNum.SET_SYS_PARAM);
			// num1 and num2 are assigned above before the thread starts, because SysThread reads
			// them from the fields.
			new Thread(SysThread).start();
			break;
		case R.id.sys_param_btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.telvator.intent.broad.Exception");
		myIntentFilter.addAction("com.telvator.intent.broad.SetSysParam");
		myIntentFilter.addAction("com.telvator.intent.broad.QuerySysParam");
		myIntentFilter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(SysParamBroadcast, myIntentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps onStop from failing in that case.
			unregisterReceiver(SysParamBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Builds a 5-byte payload of 0x00 followed by the first four hostAddr bytes (host 01 02 03 04
	 * gives 00 01 02 03 04) and passes it to sentData with 0x00 and 0x0B.
	 */
	private Runnable QuaryThread = new Runnable() {
		@Override
		public void run() {
			int len = 0;
			int index = 0;
			byte[] tData = new byte[1 + hostAddrLen];
			tData[index++] = 0x00;
			System.arraycopy(hostAddr, 0, tData, index, hostAddrLen);
			index += hostAddrLen;
			len = index;
			sentData(hostAddr, (byte) 0x00, (byte) 0x0B, tData, len);
		}
	};

	/**
	 * Builds a 14-byte payload of perm, 0x00, four hostAddr bytes, channel, address, then the six
	 * otherParam bytes; with channel 3 and address 200, bytes 6 and 7 are 0x03 and 0xC8.
	 */
	private Runnable SysThread = new Runnable() {
		@Override
		public void run() {
			int len = 0;
			int index = 0;
			byte[] tData = new byte[hostAddrLen + 2 + 8];
			tData[index++] = perm;
			tData[index++] = 0x00;
			System.arraycopy(hostAddr, 0, tData, index, hostAddrLen);
			index += hostAddrLen;
			tData[index++] = (byte) num1;
			tData[index++] = (byte) num2;
			System.arraycopy(otherParam, 0, tData, index, otherParam.length);
			index += otherParam.length;
			len = index;
			sentData(hostAddr, (byte) 0x00, (byte) 0x0A, tData, len);
		}
	};

	private BroadcastReceiver SysParamBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			byte[] recvData;
			if ("com.telvator.intent.broad.Exception".equals(action)) { // 异常返回
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (command) {
				// The spinner stops only for these two command bytes; other exception commands are
				// ignored here.
				case (byte) 0x8A:
				case (byte) 0x8B:
					gifProgress.stop();
					if (recvData != null && recvData.length > 0)
						exceptionFrame(mActivity, recvData[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.SetSysParam".equals(action)) { // 设置系统参数返回
				gifProgress.stop();
				// If param is 1, a successful set opens MainActivity. In any other mode it only
				// closes this screen with a slide-out animation.
				if (param == 1) {
					Intent mainIntent = new Intent(mActivity, MainActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					finish();
					overridePendingTransition(0, R.anim.fragment_hide_in_right);
				}
			} else if ("com.telvator.intent.broad.QuerySysParam".equals(action)) { // 查询系统参数返回
				gifProgress.stop();
				recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Values are read from the end of the reply. In a 10-byte reply, byte 2 is the
				// channel, byte 3 the address, and bytes 4 to 9 refill otherParam; & 0xFF shows a
				// byte unsigned, so 0xC8 displays as 200.
				if (recvData == null || recvData.length < 8)
					return;
				int length = recvData.length;
				channelEdit.setText((recvData[length - 8] & 0xFF) + "");
				rfaddrEdit.setText((recvData[length - 7] & 0xFF) + "");
				System.arraycopy(recvData, length - 6, otherParam, 0, otherParam.length);
			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				perm = AppVariablesAction.get().getPerm();
				// After a Login broadcast the screen stays open only if perm is 2 or 3.
				if (perm != 2 && perm != 3) {
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}
		}
	};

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
