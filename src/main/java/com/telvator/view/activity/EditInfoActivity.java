/*
 * Lets the user rename a device and move it to another floor and room, sends the change to the
 * host, and waits for a matching reply broadcast. The GridItem from the launching intent picks
 * which model object is edited: an apply device for type -6, a relay channel or relay base for
 * types 1, 3, 4 and 20 (chosen by opType), or a base info device otherwise. A two-list popup picks
 * a floor and then a room; the floor stays in floorIdCache until a room click writes both into the
 * edited object. Commit checks permission and name, starts the progress dialog and runs
 * EditInfoThread, which packs a fixed 71-byte frame and sends it as command 12. The receiver stops
 * the progress, finishes with result 20 when the echoed address (and for relay channels the
 * sequence) matches, shows exception frames, and refreshes the permission after a login.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EditInfoActivity extends BaseActivity implements
		MyGifProgress.OnGifProListener {

	/**
	 * Self reference, used as the Context inside the anonymous listeners and the receiver, where
	 * plain this would be the inner object.
	 */
	private EditInfoActivity mActivity = this;
	
	/**
	 * Byte widths of the fields that EditInfoThread packs: address 4, name 32, install block 32.
	 * Room id and floor id take 2 bytes each inside the install block.
	 */
	private int devAddrLen = 4;
	private int devNameLen = 32;
	private int installLen = 32;
	private int floorIdLen = 2;
	private int roomIdLen = 2;
	
	private MyGifProgress gifProgress;
	/**
	 * Permission byte. It is read at creation and again on each Login broadcast, it gates the
	 * commit button, and it is sent as the first frame byte.
	 */
	private byte perm;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.edit_info_btn_commit)
	private Button commit;
	@ViewInject(R.id.edit_info_btn_cancel)
	private Button cancel;
	@ViewInject(R.id.edit_info_content_title)
	private TextView contentTitle;
	@ViewInject(R.id.edit_info_name_left)
	private TextView nameLeft;
	@ViewInject(R.id.edit_info_name)
	private EditText nameEdit;
	@ViewInject(R.id.edit_info_install_left)
	private TextView installLeft;
	@ViewInject(R.id.edit_info_install_spinner)
	private RelativeLayout installLayout;
	@ViewInject(R.id.edit_info_install_spinner_text)
	private TextView installText;
	@ViewInject(R.id.edit_info_install_spinner_img)
	private ImageView installImg;

	/**
	 * Dropdown content, inflated once in findView and reused as the content of every popup that
	 * initPopup creates.
	 */
	private LinearLayout installSpinner;
	private ListView leftShow;
	private ListView rightShow;

	private FloorInfoLeftListAdapter leftAdapter;
	private FloorInfoRightListAdapter rightAdapter;

	private PopupWindow installPop;

	/**
	 * Read from the intent only for device types 1, 3, 4 and 20, and otherwise left at 0. Value 1
	 * edits the relay channel in relayStatus, and value 2 edits relayBase.
	 */
	private int opType;
	private HR_ApplyDev applyDev;
	private HR_RelayBase relayBase;
	private HRCum_RelayStatus relayStatus;
	private HR_BaseInfoDevice otherDevice;
	private GridItem item;

	private ArrayList<HRCum_RoomInFloor> roomList = new ArrayList<HRCum_RoomInFloor>();

	/**
	 * Floor id picked in the left list, held until a room is clicked in the right list, which
	 * copies it into the edited object.
	 */
	private byte[] floorIdCache = new byte[floorIdLen];

	private void findView() {
		// Must run first, because every @ViewInject field below stays null until it does.
		ViewUtils.inject(mActivity);

		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title);
		ttf_2nd(commit, cancel, contentTitle, nameLeft, nameEdit, installLeft,
				installText);

		viewOnClick(back, commit, cancel);

		installSpinner = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.hr_install_spinner_dropdown,
				(LinearLayout) findViewById(R.id.install_spinner_root));
		leftShow = (ListView) installSpinner
				.findViewById(R.id.install_spinner_left);
		rightShow = (ListView) installSpinner
				.findViewById(R.id.install_spinner_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_edit_info);

		perm = AppVariablesAction.get().getPerm();
		findView();

		Intent getIntent = getIntent();
		// The intent extras must carry the GridItem; without them this line throws before anything
		// is shown.
		item = (GridItem) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.GridItem");
		switch (item.getDevType()) {
		case -6:
			applyDev = item.getApplyDev();
			nameEdit.setText(applyDev.getDevName());
			installText.setText(InstallInfo
					.getFloorName(mActivity, applyDev.getFloorId())
					+ "  ┊  "
					+ InstallInfo.getRoomName(mActivity, applyDev.getFloorId(),
							applyDev.getRoomId()));
			break;
		case 1:
		case 3:
		case 4:
		case 20:
			opType = getIntent.getExtras().getInt(
					"com.telvator.intent.activity.opType");
			switch (opType) {
			case 1:
				relayBase = item.getRelayBase();
				relayStatus = item.getRelayStatus();
				nameEdit.setText(relayStatus.getElecName());
				installText.setText(InstallInfo.getFloorName(mActivity,
						relayStatus.getFloorId())
						+ "  ┊  "
						+ InstallInfo.getRoomName(mActivity,
								relayStatus.getFloorId(),
								relayStatus.getRoomId()));
				// Cleared here, but overwritten below with the first floor's id whenever the floor
				// list is non-empty. The zeros remain only when no floors exist, and then the
				// popup can never open.
				for (int i = 0; i < floorIdCache.length; i++) {
					floorIdCache[i] = 0x00;
				}
				break;
			case 2:
				relayBase = item.getRelayBase();
				nameEdit.setText(relayBase.getDevName());
				installText.setText(InstallInfo.getFloorName(mActivity,
						relayBase.getFloorId())
						+ "  ┊  "
						+ InstallInfo.getRoomName(mActivity,
								relayBase.getFloorId(), relayBase.getRoomId()));
				for (int i = 0; i < floorIdCache.length; i++) {
					floorIdCache[i] = 0x00;
				}
				break;
			}
			break;
		default:
			otherDevice = item.getBaseInfoDevice();
			nameEdit.setText(otherDevice.getDevName());
			installText.setText(InstallInfo.getFloorName(mActivity,
					otherDevice.getFloorId())
					+ "  ┊  "
					+ InstallInfo.getRoomName(mActivity,
							otherDevice.getFloorId(), otherDevice.getRoomId()));
			break;
		}

		// With no floors the label shows a notice and installLayout gets no click handler, so the
		// adapters stay null and initPopup is never reached.
		if (DevInfoAction.get().getFloorInfoList().isEmpty()) {
			installText.setText(R.string.not_add_floorinfo);
		} else {
			leftAdapter = new FloorInfoLeftListAdapter(mActivity,
					DevInfoAction.get().getFloorInfoList(),
					R.layout.hr_install_spinner_items,
					R.id.install_spinner_items_txt);
			leftShow.setAdapter(leftAdapter);
			// The right list starts with the first floor's rooms, and the floor cache with that
			// floor. A click on the left list replaces them.
			roomList.addAll(leftAdapter.getList().get(0).getRoomInFloors());
			System.arraycopy(leftAdapter.getList().get(0).getDevAddr(), 0, floorIdCache, 0, floorIdLen);
			rightAdapter = new FloorInfoRightListAdapter(mActivity, roomList,
					R.layout.hr_install_spinner_items,
					R.id.install_spinner_items_txt);
			rightShow.setAdapter(rightAdapter);
			viewOnClick(installLayout);
		}
	}

	@Override
	protected void onStart() {
		// The receiver listens only between onStart and onStop, so replies that arrive while the
		// screen is stopped are not handled here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.EditDevInfo");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(EditInfoBroadcast, filter);
		super.onStart();
	}
	
	private void finishForResult() {
		// Result code 20 tells the caller that the host confirmed the edit.
		setResult(20);
		finish();
	}
	
	@Override
	protected void onStop() {
		// Absorbs the exception that unregisterReceiver throws if the receiver is not registered,
		// so onStop still reaches super.
		try {
			unregisterReceiver(EditInfoBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	private BroadcastReceiver EditInfoBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte(
						"com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");
				// Only these three command codes end the progress and show the exception frame;
				// any other command is ignored.
				switch (command) {
				case -125:
				case -116:
				case -115:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.EditDevInfo".equals(action)) {
				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");
				byte[] checkAddr = new byte[devAddrLen];
				// Reply layout as read here: byte 0 is the relay sequence, byte 1 is the device
				// type, and bytes 2 to 5 are the device address.
				System.arraycopy(recvData, 2, checkAddr, 0, devAddrLen);
				// Stopped before any address check, so every EditDevInfo reply ends the progress,
				// even one for another device; only a match also toasts and finishes.
				gifProgress.stop();
				switch (recvData[1]) {
				// This type only stops the progress, with no toast and no finish.
				case -3:
					break;
				case -6:
					if (AppUtils.equalBytes(checkAddr, item.getApplyDev().getDevAddr())) {
						MyToast.initBy(mActivity).showFast(
								R.string.operation_succeeds);
						finishForResult();
					}
					break;
				case 1:
				case 3:
				case 4:
				case 20:
					// Sequences 0..2 finish only when both the sequence and the address match this
					// channel. Any other sequence finishes only when the address matches.
					switch (recvData[0]) {
					// Example: a reply with byte 0 equal to 1 finishes only if this channel's
					// relaySeq is 1 and the addresses match.
					case 0:
					case 1:
					case 2:
						if (recvData[0] == item.getRelayStatus().getRelaySeq()
								&& AppUtils.equalBytes(checkAddr, item.getRelayBase()
										.getDevAddr())) {
							MyToast.initBy(mActivity).showFast(
									R.string.operation_succeeds);
							finishForResult();
						}
						break;
					default:
						if (AppUtils.equalBytes(checkAddr, item.getRelayBase()
								.getDevAddr())) {
							MyToast.initBy(mActivity).showFast(
									R.string.operation_succeeds);
							finishForResult();
						}
						break;
					}
					break;
				default:
					if (AppUtils.equalBytes(checkAddr, item.getBaseInfoDevice()
							.getDevAddr())) {
						MyToast.initBy(mActivity).showFast(
								R.string.operation_succeeds);
						finishForResult();
					}
					break;
				}
			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				// Refreshed so that a commit after a new login uses the current permission.
				perm = AppVariablesAction.get().getPerm();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
		case R.id.edit_info_btn_cancel:
			finish();
			break;

		case R.id.edit_info_install_spinner:
			installImg.setSelected(true);
			initPopup();
			break;

		case R.id.edit_info_btn_commit:
			// Only permission values 2 and 3 may send; any other value shows a toast and sends
			// nothing.
			if (perm == 2 || perm == 3) {
				if (CheckInputContent
						.checkDevname(nameEdit.getText().toString())) {
					// The progress starts before the thread does; if no reply stops it in time,
					// onGifProTimeout shows the message for USER_DEVINFO.
					gifProgress.startNomal(TimeoutCodeNum.USER_DEVINFO);
					switch (item.getDevType()) {
					case -6:
						new EditInfoThread(applyDev).start();
						break;
					case 1:
					case 3:
					case 4:
					case 20:
						switch (opType) {
						case 1:
							new EditInfoThread(relayStatus, relayBase).start();
							break;
						case 2:
							new EditInfoThread(relayBase).start();
							break;
						}
						break;
					default:
						new EditInfoThread(otherDevice).start();
						break;
					}
				} else {
					MyToast.initBy(mActivity).showFast(R.string.text_input_check);
				}
			} else {
				MyToast.initBy(mActivity).showFast(R.string.wifi_not_connect);
			}
			break;
		}
	}

	/**
	 * Each constructor snapshots ids from one model object. The channel constructor fills relaySeq
	 * and the child ids, and the others fill roomId and floorId. run builds one frame from these
	 * fields and reads perm, opType and the name field of the activity.
	 */
	private class EditInfoThread extends Thread {
		private byte relaySeq;
		private byte[] hostAddr;
		private byte[] devAddr;
		private byte[] floorId;
		private byte devType;
		private byte[] roomId;
		private byte[] childFloorId;
		private byte[] childRoomId;

		public EditInfoThread(HRCum_RelayStatus relayStatus, HR_RelayBase relayBase) {
			this.relaySeq = relayStatus.getRelaySeq();
			this.childRoomId = relayStatus.getRoomId();
			this.childFloorId = relayStatus.getFloorId();
			this.devType = relayBase.getDevType();
			this.hostAddr = relayBase.getHostAddr();
			this.devAddr = relayBase.getDevAddr();
		}

		public EditInfoThread(HR_RelayBase relayBase) {
			this.devType = relayBase.getDevType();
			this.hostAddr = relayBase.getHostAddr();
			this.devAddr = relayBase.getDevAddr();
			this.roomId = relayBase.getRoomId();
			this.floorId = relayBase.getFloorId();
		}

		public EditInfoThread(HR_ApplyDev applyDev) {
			this.devType = applyDev.getDevType();
			this.hostAddr = applyDev.getHostAddr();
			this.devAddr = applyDev.getDevAddr();
			this.roomId = applyDev.getRoomId();
			this.floorId = applyDev.getFloorId();
		}

		public EditInfoThread(HR_BaseInfoDevice otherDevice) {
			this.devType = otherDevice.getDevType();
			this.hostAddr = otherDevice.getHostAddr();
			this.devAddr = otherDevice.getDevAddr();
			this.roomId = otherDevice.getRoomId();
			this.floorId = otherDevice.getFloorId();
		}

		@Override
		public void run() {
			// 1 + 2 + 4 + 32 + 32 = 71 bytes: perm at 0, sequence byte at 1, type at 2, address at
			// 3 to 6, name at 7 to 38, install block at 39 to 70.
			byte[] tData = new byte[1 + 2 + devAddrLen + devNameLen + installLen];

			int index = 0;

			// 权限信息
			tData[index++] = perm;

			// 继电器地址
			switch (devType) {
			// Byte 1 carries the channel sequence for opType 1 and -1 for a relay base or any
			// non-relay type.
			case 1:
			case 3:
			case 4:
			case 20:
				switch (opType) {
				case 1:
					tData[index++] = relaySeq;
					break;
				case 2:
					tData[index++] = -1;
					break;
				default:
					// Any other opType skips byte 1, which keeps the array's zero.
					index++;
					break;
				}
				break;
			default:
				tData[index++] = -1;
				break;
			}

			// 设备类型
			tData[index++] = devType;

			// 设备MAC地址;
			System.arraycopy(devAddr, 0, tData, index, devAddrLen);
			index += devAddrLen;

			// 设备名称
			String devName = nameEdit.getText().toString();
			byte[] devNames = new byte[devNameLen];
			try {
				// The name is GBK-encoded into the 32-byte field. If GBK is not supported,
				// devNames keeps its freshly allocated zero bytes.
				devNames = AppUtils.getByte(devNames, devName.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(devNames, 0, tData, index, devNameLen);
			index += devNameLen;

			// 设备安装
			switch (devType) {
			case 1:
			case 3:
			case 4:
			case 20:
				switch (opType) {
				case 1:
					// Room id goes at bytes 39 to 40 and floor id at 41 to 42; the rest of the
					// block stays zero, and index moves past the whole 32 bytes.
					System.arraycopy(childRoomId, 0, tData, index, roomIdLen);
					System.arraycopy(childFloorId, 0, tData, index + roomIdLen,
							floorIdLen);
					index += installLen;
					// Every branch sends the full 71-byte frame to the device's host as command
					// 12.
					sentData(hostAddr, (byte) 0, (byte) 12,
							tData, tData.length);
					break;
				case 2:
					System.arraycopy(roomId, 0, tData, index, roomIdLen);
					System.arraycopy(floorId, 0, tData, index + roomIdLen,
							floorIdLen);
					index += installLen;
					sentData(hostAddr, (byte) 0, (byte) 12,
							tData, tData.length);
					break;
				// With an unknown opType the whole install block stays zero.
				default:
					index += installLen;
					sentData(hostAddr, (byte) 0, (byte) 12,
							tData, tData.length);
					break;
				}
				break;
			default:
				System.arraycopy(roomId, 0, tData, index, roomIdLen);
				System.arraycopy(floorId, 0, tData, index + roomIdLen,
						floorIdLen);
				index += installLen;
				sentData(hostAddr, (byte) 0, (byte) 12,
						tData, tData.length);
				break;
			}
		}

	}

	private void initPopup() {
		// A new popup is built on each click and set to null after a room is chosen, so no popup
		// state carries over between openings.
		installPop = new PopupWindow(installLayout);
		installPop.setWidth(installLayout.getWidth());
		// Room for four rows, each one dimension unit plus 1 pixel and truncated: a dimension of
		// 30.5 gives (int) 31.5 = 31, and 31 × 4 = 124 pixels.
		installPop.setHeight((int) (getResources().getDimension(
				R.dimen.height_15_200) + 1) * 4);
		// An empty background drawable, which older platform versions need before outside touches
		// will dismiss the popup.
		installPop.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		installPop.setOutsideTouchable(true);
		installPop.setFocusable(true);
		installPop.setContentView(installSpinner);
		installPop.showAsDropDown(installLayout, 0, 1);
		installPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				installImg.setSelected(false);
			}
		});

		leftShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The first two bytes of the clicked floor's address serve as its floor id; the
				// room list is refilled for that floor.
				System.arraycopy(leftAdapter.getList().get(arg2).getDevAddr(),
						0, floorIdCache, 0, floorIdLen);
				roomList.clear();
				roomList.addAll(leftAdapter.getList().get(arg2)
						.getRoomInFloors());
				rightAdapter.notifyDataSetChanged();
			}
		});

		rightShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A room click writes the cached floor and that room into whichever object
				// onCreate chose, updates the label and closes the popup.
				switch (item.getDevType()) {
				case -6:
					applyDev.setFloorId(floorIdCache);
					applyDev.setRoomId(rightAdapter.getList().get(arg2)
							.getRoomId());
					installText.setText(InstallInfo.getFloorName(mActivity,
							applyDev.getFloorId())
							+ "  ┊  " + rightAdapter.getRoomName(arg2));
					break;
				case 1:
				case 3:
				case 4:
				case 20:
					switch (opType) {
					case 1:
						relayStatus.setFloorId(floorIdCache);
						relayStatus.setRoomId(rightAdapter.getList().get(arg2)
								.getRoomId());
						installText.setText(InstallInfo.getFloorName(mActivity,
								relayStatus.getFloorId())
								+ "  ┊  " + rightAdapter.getRoomName(arg2));
						// The relay branches dismiss and return here, because a break would leave
						// only the inner switch and fall into the default case. An unknown opType
						// closes the popup without changing anything.
						installPop.dismiss();
						installPop = null;
						return;
					case 2:
						relayBase.setFloorId(floorIdCache);
						relayBase.setRoomId(rightAdapter.getList().get(arg2)
								.getRoomId());
						installText.setText(InstallInfo.getFloorName(mActivity,
								relayBase.getFloorId())
								+ "  ┊  " + rightAdapter.getRoomName(arg2));
						installPop.dismiss();
						installPop = null;
						return;
					default:
						installPop.dismiss();
						installPop = null;
						return;
					}
				default:
					otherDevice.setFloorId(floorIdCache);
					otherDevice
							.setRoomId(rightAdapter.getList().get(arg2).getRoomId());
					installText.setText(InstallInfo.getFloorName(mActivity,
							otherDevice.getFloorId())
							+ "  ┊  " + rightAdapter.getRoomName(arg2));
					break;
				}
				installPop.dismiss();
				installPop = null;
			}
		});
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The toast text comes from TimeoutCodeNum's table, keyed by the code passed to
		// startNomal.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

}
