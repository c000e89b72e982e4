/*
 * Shows the rooms of one floor at a time and lets the user add, rename or delete a room. On
 * create, the floor list is copied from DevInfoAction and the first floor's rooms are shown. A
 * popup list switches floors and sets spinnerSelect and current. Each room operation validates its
 * input in a dialog, starts the gif progress with a timeout code, and runs UpdataRoomThread, which
 * packs a fixed-layout byte frame and passes it to sentData. Replies arrive as broadcasts, and
 * this receiver is registered only between onStart and onStop. A successful reply triggers a
 * delayed reload from DevInfoAction, and a login broadcast re-reads the permissions.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.SetRoomAdapter;
import com.telvator.view.adapter.SetRoomSpinnerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Receives the gif progress callbacks so that a timed-out operation can show its message.
 */
public class SetRoomActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	@ViewInject(R.id.top_back)
	private LinearLayout		back;

	@ViewInject(R.id.top_title)
	private TextView			title;

	@ViewInject(R.id.top_back_text)
	private TextView			backText;

	@ViewInject(R.id.set_room_add_text)
	private TextView			addText;

	@ViewInject(R.id.set_room_at_floor_left)
	private TextView			floorLeft;

	@ViewInject(R.id.set_room_add_new)
	private LinearLayout		addRoom;											// 添加房间

	@ViewInject(R.id.set_room_at_floor_spinner)
	private RelativeLayout		floorLayout;										// 楼层选择

	@ViewInject(R.id.set_room_at_floor_spinner_text)
	private TextView			floorText;

	@ViewInject(R.id.set_room_at_floor_spinner_img)
	private ImageView			floorImg;

	private LinearLayout		floorSpinner;

	private PopupWindow			popupWindow;

	private ListView			floorShow;											// 点击后显示楼层名称

	private ListView			roomShow;											// 房间列表

	private SetRoomSpinnerAdapter		floorAdapter;										// 楼层名称的适配器
	private SetRoomAdapter		roomAdapter;										// 房间列表的适配器

	private MyGifProgress		gifProgress;

	private SetRoomActivity		mActivity	= this;

	/**
	 * These four lengths fix the frame layout in UpdataRoomThread: 1 perm byte + 1 op byte + 2
	 * floor address + 32 floor name + 2 room address + 32 room name = 70 bytes sent.
	 */
	private int					floorNameLen		= 32;
	private int					roomNameLen			= 32;
	private int					floorIdLen			= 2;
	private int					roomIdLen			= 2;

	/**
	 * Read from AppVariablesAction on create and on every login broadcast; it controls whether the
	 * add entry is shown and is the first byte of every frame.
	 */
	private byte				perm;
	/**
	 * Adding a room is allowed only while this is 0; it is also handed to the room adapter.
	 */
	private int					master;
	private ArrayList<HR_FloorInfo>			floorList	= new ArrayList<HR_FloorInfo>();									// 楼层集合
	private ArrayList<HRCum_RoomInFloor>	roomList	= new ArrayList<HRCum_RoomInFloor>();									// 房间集合
    /**
     * Index into floorAdapter that picks the floor used for add, edit and delete frames and for
     * the duplicate-name check; it starts at 0 to match the first floor shown on create.
     */
    private int                 spinnerSelect             = 0;  //点击spinner项时的位置
    /**
     * Set together with spinnerSelect in the popup; refreshNow uses it to choose which floor's
     * rooms to reload.
     */
    protected int current;  //点击房间时所在的楼层
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_set_room);

		// Permissions are read before permSet runs, because permSet decides the add entry's
		// visibility from perm.
		perm = AppVariablesAction.get().getPerm();
		master = AppVariablesAction.get().getMaster();
		findView();
		permSet();
		// 数据初始化
		floorList.clear();
		floorList.addAll(DevInfoAction.get().getFloorInfoList());
		floorAdapter = new SetRoomSpinnerAdapter(mActivity, floorList, R.layout.hr_myspinner_dropdown_items, R.id.myspinner_dropdown_items_txt);
		floorShow.setAdapter(floorAdapter);
		// With no floors, no room adapter is created and the floor selector is never wired for
		// clicks, so the popup cannot open.
		if (floorList.isEmpty()) {
			floorText.setText(R.string.not_add_floor);
		} else {
			floorText.setText(floorAdapter.getFloorName(0));
			// The floor selector gets its click handler only here, once at least one floor exists.
			viewOnClick(floorLayout);

			roomList.clear();
			roomList.addAll(floorAdapter.getItem(0).getRoomInFloors());
			roomAdapter = new SetRoomAdapter(mActivity, roomList, perm, master); // 初始化房间列表适配器
			roomShow.setAdapter(roomAdapter);
			roomShow.setItemsCanFocus(true);
		}
		viewOnClick(back, addRoom);
	}

    /**
     * Handles four broadcast actions: device exceptions, add/edit replies, delete results and
     * logins.
     */
    private BroadcastReceiver	roomBroadcast		= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Only these three commands stop the progress and pass the first payload byte to
				// exceptionFrame; any other command in an exception broadcast is ignored.
				switch (command) {
					case -0x7D:
					case -0x73:
					case -0x67:
						gifProgress.stop();
						exceptionFrame(mActivity, recvData[0]);
						break;
					default:
						break;
				}
			} else if ("com.telvator.intent.broad.AddEditFloor".equals(action)) {
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// The progress stops for any reply, but the reload and success toast happen only
				// when the first byte equals one of the op types this activity sends: 2 add, 3
				// delete, 5 edit.
				switch (recvData[0]) {
					case 2:
					case 3:
					case 5:
						refresh();
						MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
						break;
					default:
						break;
				}
			} else if ("com.telvator.intent.broad.DelFloor".equals(action)) {
				Bundle extras = intent.getExtras();
				boolean delResult = extras.getBoolean("com.telvator.intent.broad.delResult");
				// A false result leaves the progress running until its own timeout fires.
				if (delResult) {
					gifProgress.stop();
					MyToast.initBy(mActivity).showFast(R.string.other_room_del);
					refresh();
				}
			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				perm = AppVariablesAction.get().getPerm();
				master = AppVariablesAction.get().getMaster();
				// roomAdapter exists only when floors were present on create, hence the null
				// check.
				if (roomAdapter != null) {
					roomAdapter.setPerm(perm);
					roomAdapter.setMaster(master);
					roomAdapter.notifyDataSetChanged();
				}
				permSet();
			}
		}

		// Waits half a second on a worker thread, then runs refreshNow on the UI thread, because
		// list adapters and views must be touched from the main thread.
		private void refresh() {
			new Thread() {
				public void run() {
					try {
						sleep(500L);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								refreshNow();
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	};

	@Override
	protected void onStart() {
		// Registering here and unregistering in onStop means replies are only handled while the
		// activity is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.AddEditFloor");
		filter.addAction("com.telvator.intent.broad.DelFloor");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(roomBroadcast, filter);
		super.onStart();
	}

	/**
	 * Reloads floors from DevInfoAction and rebuilds the room list from the floor at index
	 * current, so current must still be a valid position after the reload.
	 */
	private void refreshNow() {
		floorList.clear();
		roomList.clear();
		floorList.addAll(DevInfoAction.get().getFloorInfoList());
		floorAdapter.notifyDataSetChanged();

		if (floorList.isEmpty()) {
			floorText.setText(R.string.not_add_floor);
		} else {
			roomList.addAll(floorAdapter.getItem(current).getRoomInFloors());
			roomAdapter.notifyDataSetChanged();
		}
		roomShow.setItemsCanFocus(true);
	}

	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws if the receiver is not registered; the exception is caught
			// and printed so that onStop still reaches super.
			unregisterReceiver(roomBroadcast);
		} catch (Exception eOnDestroy) {
			eOnDestroy.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		// Fills every @ViewInject field, so it must run before any of those views are used.
		ViewUtils.inject(mActivity);

		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title);

		ttf_2nd(addText, floorLeft, floorText);

		// The dropdown layout is inflated once here and reused as the content of every popup that
		// initPopup creates.
		floorSpinner = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.hr_myspinner_dropdown,
				(LinearLayout) findViewById(R.id.single_list_root));
		floorShow = (ListView) floorSpinner.findViewById(R.id.single_list_view);

		roomShow = (ListView) findViewById(R.id.set_room_list);
	}

	private void permSet() {
		// Only perm values 2 and 3 show the add-room entry.
		if (perm == 2 || perm == 3) {
			addRoom.setVisibility(View.VISIBLE);
		} else {
			addRoom.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the candidate name exactly, and case-sensitively, against every room of the floor
	 * at spinnerSelect, reading them from the adapter's floor object rather than from roomList.
	 */
	private boolean roomAlready(String roomName) {
		HR_FloorInfo fi = floorAdapter.getItem(spinnerSelect);
		for(HRCum_RoomInFloor rif : fi.getRoomInFloors()){
			if (roomName.equals(rif.getRoomName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
			case R.id.set_room_add_new:
				// With master not 0, the add request is refused with a warning toast and no dialog
				// is opened.
				if (master == 0) {
				if (floorAdapter.getList().isEmpty()) {
					MyToast.initBy(mActivity).showFast(R.string.not_add_floor);
					break;
				}
				// roomList holds the selected floor's rooms, so this caps each floor at 20 rooms.
				if (roomList.size() >= 20) {
					MyToast.initBy(mActivity).showFast(getString(R.string.add_room_count) + 20); // 房间数上限
					break;
				}
				final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
				// The dialog is shown before its window content is replaced, so the custom layout
				// takes the place of the default AlertDialog body.
				dlg.show();
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.hr_set_room_dialog);
				WindowManager.LayoutParams lp = window.getAttributes();
				// Width is 90% of the screen; for example, 1080 px wide gives Math.round(972.0) =
				// 972 px.
				lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
				window.setAttributes(lp);
				window.setGravity(Gravity.CENTER);
				// Clearing this flag lets the soft keyboard appear for the EditText inside an
				// AlertDialog.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				TextView topName = (TextView) window.findViewById(R.id.room_dialog_top);
				TextView roomLeft = (TextView) window.findViewById(R.id.room_dialog_name_left);
				final EditText roomEdit = (EditText) window.findViewById(R.id.room_dialog_name);
				Button commit = (Button) window.findViewById(R.id.room_dialog_btn_commit);
				commit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newRoomName = roomEdit.getText().toString();
						// An invalid or duplicate name shows a toast and keeps the dialog open;
						// only a name that passes both checks dismisses it and sends the add.
						if (CheckInputContent.checkDevname(newRoomName)) {
							if(roomAlready(newRoomName)){
								MyToast.initBy(mActivity).showShort(R.string.roomname_already_exists); //房间名重复
							}else{
								dlg.dismiss();
								addRoom(newRoomName);
							}
						} else {
							MyToast.initBy(mActivity).showShort(R.string.text_input_check);
						}
					}
				});
				Button cancel = (Button) window.findViewById(R.id.room_dialog_btn_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				ttf_3rd(topName, roomLeft, roomEdit, commit, cancel);
				} else {
					MyToast.initBy(mActivity).showShort(R.string.set_add_floorinfo_warning);break;
				}
				break;
			case R.id.set_room_at_floor_spinner:
				floorImg.setSelected(true);
				initPopup();
				break;
		}
	}

	/**
	 * Opens the same dialog layout as add, with a rename title and the room's current name
	 * prefilled, and sends an edit frame on a valid, non-duplicate name.
	 */
	public void editRoomAdapter(final HRCum_RoomInFloor rif) {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_set_room_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView topName = (TextView) window.findViewById(R.id.room_dialog_top);
		topName.setText(R.string.update_room_name);
		TextView roomLeft = (TextView) window.findViewById(R.id.room_dialog_name_left);
		final EditText roomEdit = (EditText) window.findViewById(R.id.room_dialog_name);
		roomEdit.setText(rif.getRoomName());
		Button commit = (Button) window.findViewById(R.id.room_dialog_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newRoomName = roomEdit.getText().toString();
				if (CheckInputContent.checkDevname(newRoomName)) {
					if(roomAlready(newRoomName)){
						MyToast.initBy(mActivity).showShort(R.string.roomname_already_exists); //房间名重复
					}else{
						dlg.dismiss();
						editRoom(rif, newRoomName);
					}
				} else {
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.room_dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(topName, roomLeft, roomEdit, commit, cancel);
	}

	/**
	 * Asks for confirmation, then sends a delete frame for the given room on the currently
	 * selected floor.
	 */
	public void delRoomAdapter(final HRCum_RoomInFloor rif) {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_commit_cancel_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);

		TextView text = (TextView) window.findViewById(R.id.cc_dialog_text);
		text.setVisibility(View.VISIBLE);
		text.setText(R.string.del_room_warning);
		TextView title = (TextView) window.findViewById(R.id.cc_dialog_title);
		Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				delRoom(rif);
			}
		});
		Button cancel = (Button) window.findViewById(R.id.cc_dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(text, title, commit, cancel);
	}

	/**
	 * Each operation starts the progress with its own timeout code before the frame thread starts,
	 * so a lost reply still ends in onGifProTimeout.
	 */
	private void addRoom(String newRoomName) {
		gifProgress.startNomal(TimeoutCodeNum.ADD_ROOM);
		// Add uses op type 2 and has no existing room object.
		new UpdataRoomThread(floorAdapter.getItem(spinnerSelect), newRoomName, (byte) 2).start();
	}

	private void delRoom(HRCum_RoomInFloor roomInFloor) {
		gifProgress.startNomal(TimeoutCodeNum.DEL_ROOM);
		// Delete uses op type 3.
		new UpdataRoomThread(floorAdapter.getItem(spinnerSelect), roomInFloor, (byte) 3).start();
	}

	private void editRoom(HRCum_RoomInFloor roomInFloor, String newRoomName) {
		gifProgress.startNomal(TimeoutCodeNum.EDIT_ROOM);
		// Edit uses op type 5 and carries both the existing room and the new name.
		new UpdataRoomThread(floorAdapter.getItem(spinnerSelect), roomInFloor, newRoomName, (byte) 5).start();
	}

    /**
     * A new popup is built on every tap on the floor selector and anchored below it.
     */
    private void initPopup(){
    	popupWindow = new PopupWindow(floorLayout);
    	popupWindow.setWidth(floorLayout.getWidth());     
    	// The cast covers only the dimension plus one, and the multiplication comes after; for
    	// example, 52.5 gives (int)53.5 = 53, then 53 * 4 = 212 px.
    	popupWindow.setHeight((int)(getResources().getDimension(R.dimen.height_15_200)+1)*4);				
    	// A background drawable is set so that setOutsideTouchable lets a touch outside the popup
    	// dismiss it.
    	popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setFocusable(true);
    	popupWindow.setContentView(floorSpinner); 
    	popupWindow.showAsDropDown(floorLayout, 0, 1);
    	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    		public void onDismiss() {
    			floorImg.setSelected(false);
    			floorLayout.setBackgroundResource(R.drawable.my_add_text);
    		}
    	});
    	// This listener is replaced on each popup. Choosing a floor sets spinnerSelect and current
    	// to the same index, swaps roomList to that floor's rooms, then dismisses the popup and
    	// drops the reference.
    	floorShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				spinnerSelect=arg2;
			    floorText.setText(floorAdapter.getList().get(arg2).getDevName());
			    roomList.clear();
			    current = arg2;
			   roomList.addAll(floorAdapter.getList().get(arg2).getRoomInFloors());
			   roomAdapter.notifyDataSetChanged();
               popupWindow.dismiss();;//手动强制消失
			   popupWindow = null;
			}
    	});
    }
    
	/**
	 * Builds one room-operation frame off the UI thread from the given floor, room and new name;
	 * the fields used depend on opType.
	 */
	public class UpdataRoomThread extends Thread {
		private HR_FloorInfo floorInfo; // 楼层信息
		private HRCum_RoomInFloor roomInFloor;// 房间聚合类
		private String newRoomName; // 新房间名
		private byte opType; // 操作类型

		public UpdataRoomThread(HR_FloorInfo floorInfo, String newRoomName, byte opType) {// 添加房间
			this.floorInfo = floorInfo;
			this.newRoomName = newRoomName;
			this.opType = opType;
		}

		public UpdataRoomThread(HR_FloorInfo floorInfo, HRCum_RoomInFloor roomInFloor, byte opType) { // 删除房间
			this.floorInfo = floorInfo;
			this.roomInFloor = roomInFloor;
			this.opType = opType;
		}

		public UpdataRoomThread(HR_FloorInfo floorInfo, HRCum_RoomInFloor roomInFloor, String newRoomName, byte opType) { // 修改房间信息
			this.floorInfo = floorInfo;
			this.roomInFloor = roomInFloor;
			this.newRoomName = newRoomName;
			this.opType = opType;
		}

		@Override
		public void run() {
			// Byte offsets are 0 perm, 1 opType, 2–3 floor address, 4–35 floor name, 36–37 room
			// address and 38–69 room name, so the buffer must hold at least 70 bytes.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH]; // 足够容纳2个字节+楼层地址+楼层名+房间地址+房间名
			int index = 0; // 下标从0开始
			tData[index++] = perm; // 权限信息
			tData[index++] = opType; // 操作类型
			System.arraycopy(floorInfo.getDevAddr(), 0, tData, index, floorIdLen); // 楼层地址
			index += floorIdLen;
			try {
				byte[] floor = new byte[floorNameLen];
				// The floor name is encoded as GBK and fitted into the 32-byte buffer through
				// AppUtils.getByte before it is copied into the frame.
				floor = AppUtils.getByte(floor, floorInfo.getDevName().getBytes("GBK"));
				System.arraycopy(floor, 0, tData, index, floorNameLen); // 楼层名称
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The index advances outside the try block, so the later fields keep their fixed
			// offsets even if encoding fails and the name bytes stay zero.
			index += floorNameLen; // 楼层名称
			switch (opType) {
				case 2:
					// Add has no room id yet, so both room address bytes are filled with 0xFF.
					for (int i = index; i < roomIdLen + index; i++) { //房间地址长度
						tData[i] = (byte) 0xff;
					}
					break;
				case 3:
					System.arraycopy(roomInFloor.getRoomId(), 0, tData, index, roomIdLen); // 房间ID
					break;
				case 5:
					System.arraycopy(roomInFloor.getRoomId(), 0, tData, index, roomIdLen);
					break;
			}
			index += roomIdLen;
			try {
				byte[] room = new byte[roomNameLen];
				switch (opType) {
					case 2:
						room = AppUtils.getByte(room, newRoomName.getBytes("GBK"));
						break;
					case 3:
						// Delete sends the room's existing name; add and edit send the new name.
						room = AppUtils.getByte(room, roomInFloor.getRoomName().getBytes("GBK"));
						break;
					case 5:
						room = AppUtils.getByte(room, newRoomName.getBytes("GBK"));
						break;
				}
				System.arraycopy(room, 0, tData, index, roomNameLen); // 房间名称
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			index += roomNameLen;
			// index is 70 here and is passed as the frame length, together with the floor's host
			// address and two fixed byte arguments.
			sentData(floorInfo.getHostAddr(), (byte) 0, (byte) 25, tData, index);
		}
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		// A started progress is only logged.
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// A timeout shows the message mapped to its code in TimeoutCodeNum's table.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(Integer.valueOf(timeoutCode)));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		// A cancelled progress is only logged; no pending frame is withdrawn.
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

}
