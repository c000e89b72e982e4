/*
 * Runs a numeric keypad screen that builds a password and sends it to a door lock or a smart lock,
 * then toasts the device's reply. The keypad grid appends digits to textCache and viewTxt
 * together; the star key sends and the pound key erases. A send runs on a worker thread that packs
 * device type, the 4-byte address and password bytes into a frame for sentData, while gifProgress
 * shows a busy indicator. Replies come back as broadcasts that stop the indicator and pick a
 * message from the reply bytes, and the receiver is registered only between onStart and onStop.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyLog;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_SmartLock;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.DoorLockAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class DoorLockActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	private DoorLockActivity mActivity = this;
	private DoorLockAdapter lockAdapter;
	/**
	 * Holds the digits typed so far. Every keypad edit updates this and viewTxt together, and the
	 * send threads read the password from here.
	 */
	private StringBuilder textCache;
	private MyGifProgress gifProgress;
	/**
	 * Both the door and smart frames copy exactly this many address bytes, so getDevAddr() must
	 * return at least 4 bytes.
	 */
	private int devAddrLen = 4;
	/**
	 * Width of each password field in the door-lock and admin-password frames. The typed digits
	 * are placed into a zeroed buffer of this size.
	 */
	private int passwordLen = 16;
	private int[] images;
	private HR_DoorLock doorLock;
	private HR_SmartLock smartLock;

	@ViewInject(R.id.top_back)
	private LinearLayout back;// 返回
	@ViewInject(R.id.top_back_text)
	private TextView backText;// 返回
	@ViewInject(R.id.top_title)
	private TextView title;// 标题
	@ViewInject(R.id.security_doorlock_textview)
	private EditText viewTxt;
	@ViewInject(R.id.security_doorlock_gridview)
	private GridView gridView;

	/**
	 * Keypad images in grid order: positions 0–8 are digits 1–9, 9 is star, 10 is zero and 11 is
	 * pound. The click switch depends on this order.
	 */
	private void dataInit() {
		images = new int[] { R.drawable.security_selector_1,
				R.drawable.security_selector_2, R.drawable.security_selector_3,
				R.drawable.security_selector_4, R.drawable.security_selector_5,
				R.drawable.security_selector_6, R.drawable.security_selector_7,
				R.drawable.security_selector_8, R.drawable.security_selector_9,
				R.drawable.security_selector_star,
				R.drawable.security_selector_0,
				R.drawable.security_selector_pound };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_door_lock);
		Intent getIntent = getIntent();
		// Both extras are read, and either may be null. The null checks below decide which lock
		// this screen drives.
		doorLock = (HR_DoorLock) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_DoorLock");
		smartLock = (HR_SmartLock) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_SmartLock");
		/* 注册注解 */
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		ttf_1st(backText, title);
		ttf_2nd(viewTxt);

		if (doorLock != null) {
			title.setText(doorLock.getDevName());
			MyLog.d("设备地址", Arrays.toString(doorLock.getDevAddr()));
		}

		// If both extras are present, the smart lock's name replaces the door lock's name in the
		// title.
		if (smartLock != null) {
			title.setText(smartLock.getDevName());
			MyLog.d("智能设备地址", Arrays.toString(smartLock.getDevAddr()));
		}

		viewOnClick(back);
		// Without focus the system keyboard never opens, so the grid is the only way to edit the
		// text.
		viewTxt.setFocusable(false);
		viewTxt.setSelected(false);
		textCache = new StringBuilder();
		dataInit();
		lockAdapter = new DoorLockAdapter(mActivity,
				R.layout.hr_doorlock_gridview_item,
				R.id.doorlock_grid_view_item, images);
		gridView.setAdapter(lockAdapter);
		// Color.blue(0xaabbcc) returns 0xCC (204). As a color int that is 0x000000CC, whose alpha
		// is zero, so the selector draws as transparent.
		gridView.setSelector(new ColorDrawable(Color.blue(0xaabbcc)));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: tapping position 4 appends 5. Position 10 appends 0.
				switch (position) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					textCache.append(position + 1);
					viewTxt.append(String.valueOf(position + 1));
					break;
				// Star submits. An empty entry only shows a prompt and sends nothing.
				case 9:
					if (TextUtils.isEmpty(textCache.toString())) {
						MyToast.initBy(mActivity).showFast(
								R.string.input_password);
					} else {
						// The door path applies only to a door lock of type 11 and accepts 6 to 16
						// digits, which fits the 16-byte field.
						if (doorLock != null
								&& doorLock.getDevType() == 11) {
							if (textCache.toString().length() >= 6
									&& textCache.toString().length() <= 16) {
								// This exact entry and the one checked next are answered locally
								// with a toast, and no frame is sent.
								if (textCache.toString().equals("39026922")) {
									MyToast.initBy(mActivity).showShort(
											R.string.error_incorrect_password);
									break;
								}
								if (textCache.toString().equals("1234567890")) {
									MyToast.initBy(mActivity).showLong(
											R.string.please_change_the_default_password);
									break;
								}
								// The busy indicator starts before the thread does. A reply
								// broadcast stops it, and if none arrives the timeout callback
								// shows the message for DOORLOCK.
								gifProgress.startNomal(TimeoutCodeNum.DOORLOCK);
								new Thread(DoorLockThread).start();
							} else {
								MyToast.initBy(mActivity).showShort(
										R.string.please_enter_a_six_to_sixteen_digit_new_password);
							}
						} else {
							// Every other case takes the smart-lock path, which allows 6 to 12
							// digits to match its 12-byte password field.
							if (textCache.toString().length() >= 6
									&& textCache.toString().length() <= 12) {
								gifProgress
										.startNomal(TimeoutCodeNum.SMARTLOCK);
								new Thread(SmartLockThread).start();
							} else {
								MyToast.initBy(mActivity).showShort(
										R.string.please_enter_a_six_to_twelve_digit_new_password);
							}
						}
					}
					break;
				case 10:
					textCache.append(0);
					viewTxt.append(String.valueOf(0));
					break;
				// Pound removes only the last digit. viewTxt is rebuilt from textCache so the two
				// stay equal.
				case 11:
					if (!TextUtils.isEmpty(textCache.toString())) {
						textCache.delete(textCache.length() - 1,
								textCache.length());
						viewTxt.setText(textCache.toString());
					}
					break;
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Long-pressing star opens the admin password dialog, except for a smart lock of
				// type 21.
				case 9:
					if (smartLock != null
							&& smartLock.getDevType() == 21) {
						break;
					} else {
						final AlertDialog dlg = new AlertDialog.Builder(
								mActivity).create();
						dlg.show();
						dlg.setCanceledOnTouchOutside(false);
						Window window = dlg.getWindow();
						// 设置窗口里的内容,重要一步啊
						window.setContentView(R.layout.hr_door_password_dialog);
						WindowManager.LayoutParams lp = window.getAttributes();
						// The dialog is set to 90% of the screen width, for example 972 px on a
						// 1080 px wide display.
						lp.width = Math.round(getResources()
								.getDisplayMetrics().widthPixels * .9f);
						window.setAttributes(lp);
						// 设置窗口在屏幕中显示位置
						window.setGravity(Gravity.CENTER);
						// 允许对话框中的输入框弹出软键盘
						window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						final EditText adminText = (EditText) window
								.findViewById(R.id.admin_password_edit);
						final EditText newText = (EditText) window
								.findViewById(R.id.new_password_edit);
						Button commit = (Button) window
								.findViewById(R.id.door_password_btn_commit);
						Button cancel = (Button) window
								.findViewById(R.id.door_password_btn_cancel);
						commit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String adminPass = adminText.getText()
										.toString();
								String newPass = newText.getText().toString();
								// Only a new password accepted by checkDoorpass is sent. The admin
								// password is not checked here.
								if (CheckInputContent.checkDoorpass(newPass)) {
									dlg.dismiss();
									gifProgress
											.startNomal(TimeoutCodeNum.UPDATE_ADMIN_DOORPASS);
									new UpdatePassThread(adminPass, newPass)
											.start();
								} else {
									MyToast.initBy(mActivity).showShort(
											R.string.door_pass_error);
								}
							}
						});
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
					}
					break;
				// Long-pressing pound clears the whole entry.
				case 11:
					if (!TextUtils.isEmpty(textCache.toString())) {
						textCache.delete(0, textCache.length());
						viewTxt.setText(textCache.toString());
					}
					break;
				}
				return true;
			}
		});
	}

	/* 门锁需要输入密码 */
	private Runnable DoorLockThread = new Runnable() {
		@Override
		public void run() {
			// Frame is 4+1+16+1 = 22 bytes: type at 0, address at 1–4, password at 5–20 and
			// command 0x24 at 21.
			byte[] tData = new byte[devAddrLen + 1 + passwordLen + 1];
			int index = 0;
			// (1)设备类型 type
			tData[index] = doorLock.getDevType();
			index++;
			// (2)设备地址 4byte
			System.arraycopy(doorLock.getDevAddr(), 0, tData, index, devAddrLen);
			// Jumps to offset 5, past the type byte and the address.
			index = devAddrLen + 1;
			// (3)密码
			byte[] pass = new byte[passwordLen];
			String s = textCache.toString();
			try {
				// If GBK is unsupported, pass stays all zeros and is still sent.
				pass = AppUtils.getByte(pass, s.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(pass, 0, tData, index, passwordLen);
			index = index + passwordLen;
			// (4)命令数据
			tData[index] = 0x24;
			index++;
			// index is 22 here, so all 22 bytes are sent with command byte 40.
			sentData(doorLock.getHostAddr(), (byte) 0,
					(byte) 40, tData, index);
		}
	};

	/* 智能锁：密码按设备地址异或后发送 */
	private Runnable SmartLockThread = new Runnable() {
		@Override
		public void run() {
			// Frame is 20 bytes: type at 0, address at 1–4, bytes 0x03,0x00,0x00 at 5–7 and the
			// masked password at 8–19.
			byte[] tData = new byte[devAddrLen + 1 + 1 + 2 + 12];
			int index = 0;
			// (1)设备类型 type
			tData[index] = smartLock.getDevType();
			index++;
			// (2) 设备地址 4byte
			System.arraycopy(smartLock.getDevAddr(), 0, tData, index,
					devAddrLen);
			index = devAddrLen + 1;
			// (3)密码 2+12BYTE
			tData[index] = 0x03;
			index++;
			tData[index] = 0x00;
			index++;
			tData[index] = 0x00;
			index++;
			byte[] pass = new byte[12];
			String s = textCache.toString();
			try {
				pass = AppUtils.getByte(pass, s.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Each password byte is XORed with the address bytes in turn. For example, byte 5 uses
			// address byte 1, because 5 % 4 = 1.
			for (int j = 0; j < pass.length; j++) {
				pass[j] = (byte) (pass[j] ^ smartLock.getDevAddr()[j % 4]);
			}
			System.arraycopy(pass, 0, tData, index, 12);
			index = index + 12;

			// index is 20, so the whole frame goes out with command 0x34.
			sentData(smartLock.getHostAddr(), (byte) 0, (byte) 0x34, tData,
					index);
		}
	};

	/**
	 * Sends the admin-password change. The constructor always sets opType to 3, which selects the
	 * branch that appends the new password.
	 */
	private class UpdatePassThread extends Thread {
		private String adminPass;
		private String newPass;
		private byte opType;// 操作类型
		private byte passId;

		public UpdatePassThread(String adminPass, String newPass) {
			this.adminPass = adminPass;
			this.opType = 3;
			this.newPass = newPass;
		}

		@Override
		public void run() {
			// The buffer is sized TCP_DATA_LENGTH, but only the first index bytes are passed to
			// sentData.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;
			// (1)操作密码
			tData[index++] = AppVariablesAction.get().getPerm();
			// (2)设备类型 type
			tData[index++] = doorLock.getDevType();
			// (3) 设备地址 4byte
			System.arraycopy(doorLock.getDevAddr(), 0, tData, index,
					devAddrLen);
			// Offset 6 is past the permission byte, the type byte and the 4 address bytes. The
			// admin password then fills bytes 6–21.
			index = devAddrLen + 2;
			// (4) 管理员密码
			byte[] oldpass = new byte[passwordLen];
			try {
				oldpass = AppUtils.getByte(oldpass, adminPass.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(oldpass, 0, tData, index, passwordLen);
			index = index + passwordLen;
			// (5)命令数据
			tData[index++] = opType;
			switch (opType) {
			case 0X01:
			case 0X02:
				tData[index++] = passId;
				break;
			case 0X03:
				break;
			default:
				sentData(doorLock.getHostAddr(), (byte) 0,
						(byte) 21, tData, index);
				return;
			}
			// (6)新密码
			byte[] newpass = new byte[passwordLen];
			try {
				newpass = AppUtils.getByte(newpass, newPass.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(newpass, 0, tData, index, passwordLen);
			index = index + passwordLen;
			// With opType 3, the new password fills bytes 23–38 and 39 bytes are sent with command
			// 21.
			sentData(doorLock.getHostAddr(), (byte) 0,
					(byte) 21, tData, index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	/*--------------------------------广播动作-----------------------------*/
	private BroadcastReceiver DoorLockBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent
						.getExtras()
						.getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent
						.getExtras()
						.getByteArray("com.telvator.intent.broad.recvData");
				// Any broadcast this receiver handles ends the busy indicator, whether it reports
				// success or failure.
				gifProgress.stop();
				switch (command) {
				case (byte) 0x95:// 异常回复帧
					exceptionFrame(mActivity, recvData[0]);
					break;
				case (byte) 0xA8:
					// For command 0xA8, a 1-byte reply of 0x07 means a wrong password. A 6-byte
					// reply carries its code in byte 5, and any other length is reported as code
					// 0x0A.
					switch (recvData.length) {
					case 1:
						switch (recvData[0]) {
						case 0x07:// 密码错误
							MyToast.initBy(mActivity).showShort(
									R.string.error_incorrect_password);
							break;
						default:
							exceptionFrame(mActivity, recvData[0]);
							break;
						}
						break;
					case 6:
						exceptionFrame(mActivity, recvData[5]);
						break;
					default:
						exceptionFrame(mActivity, (byte) 0x0A);
						break;
					}
					break;
				}
			} else if ("com.telvator.intent.broad.DoorLock".equals(action)) {
				byte command = intent
						.getExtras()
						.getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent
						.getExtras()
						.getByteArray("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				String str1 = "";
				String str2 = "";
				switch (command) {
				case 2: {
					// Bit 0 of recvData[6] gives the door state: 0 means closed and 1 means open.
					switch (recvData[6 + 0] & 0x01) {
					case 0:
						if (doorLock != null) {
							str1 = "\"" + doorLock.getDevName() + "\""
									+ getString(R.string.doorlock_closed);
						}
						break;
					case 1:
						if (doorLock != null) {
							str1 = "\"" + doorLock.getDevName() + "\""
									+ getString(R.string.doorlock_opened);
						}
						break;
					}
					// This extracts bit 1. For example, 0x03 gives (0x03 & 0x03) >> 1 = 1, which
					// adds the low-battery line, while 0x01 gives 0.
					switch ((recvData[6 + 0] & 0x03) >> 1) {
					case 1:
						str2 = "\n"
								+ getString(R.string.doorlock_low_battery);
						break;
					}
					if (doorLock != null) {
						MyToast.initBy(mActivity).showShort(str1 + str2);
					}
				}
					break;

				default:
					break;
				}
			} else if ("com.telvator.intent.broad.SmartLock".equals(action)) {
				intent.getExtras()
						.getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent
						.getExtras()
						.getByteArray("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// Byte 8 of a smart-lock reply is the result code. Codes outside 3–9 show nothing.
				switch (recvData[8]) {
				case 0x03:
					MyToast.initBy(mActivity).showShort("操作成功");
					break;
				case 0x04:
					MyToast.initBy(mActivity).showShort("密码错误");
					break;
				case 0x05:
					MyToast.initBy(mActivity).showShort("密钥错误");
					break;
				case 0x06:
					MyToast.initBy(mActivity).showShort("非法用户");
					break;
				case 0x07:
					MyToast.initBy(mActivity).showShort("授权失效");
					break;
				case 0x08:
					MyToast.initBy(mActivity).showShort("操作失败");
					break;
				case 0x09:
					MyToast.initBy(mActivity).showShort("未配对");
					break;
				}
			} else if ("com.telvator.intent.broad.UpdateDoorpass"
					.equals(action)) {
				byte[] recvData = intent
						.getExtras()
						.getByteArray("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// The last reply byte is the result: 0 means success, 1 means a wrong admin
				// password and 2 means the device was not found.
				switch (recvData[recvData.length - 1]) {
				case 0:
					MyToast.initBy(mActivity).showShort(
							R.string.operation_succeeds);
					break;
				case 1:
					MyToast.initBy(mActivity).showShort(
							R.string.door_admin_pass_error);
					break;
				case 2:
					MyToast.initBy(mActivity).showShort(
							R.string.device_not_find);
					break;
				}
			}
		}
	};

	@Override
	protected void onStart() {
		// The receiver listens only while the activity is started. Replies that arrive after
		// onStop are not shown here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.DoorLock");
		filter.addAction("com.telvator.intent.broad.SmartLock");
		filter.addAction("com.telvator.intent.broad.UpdateDoorpass");
		registerReceiver(DoorLockBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// unregisterReceiver throws if the receiver is not registered. Catching it lets onStop
		// still reach super.onStop().
		try {
			unregisterReceiver(DoorLockBroadcast);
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
		// The toast text is looked up in TimeoutCodeNum's table using the code given to
		// startNomal.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

}
