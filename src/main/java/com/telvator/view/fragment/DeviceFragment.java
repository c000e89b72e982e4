/*
 * Builds a grid of controllable devices for the floor and room currently selected (the inherited
 * floorId and roomId) and acts on taps there. dataInit narrows the device lists from DevInfoAction
 * in up to three passes (all floors, then one floor, then one room) into gridList, which the
 * adapter displays. A tap opens a device's control screen, or for relay-type items sends a switch
 * frame from a background thread while a progress indicator runs. A long press opens a bottom
 * menu. Activity results and broadcasts, registered in onStart and removed in onStop, trigger a
 * rebuild.
 */
package com.telvator.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvator.DisconnectedService;
import com.telvator.R;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_CurtainCtrlDev;
import com.telvator.model.bean.device.HR_DimmingLight;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_Manipulator;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.activity.AddApplyActivity;
import com.telvator.view.activity.AddDeviceActivity;
import com.telvator.view.activity.AirCtrlActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.CurtainCtrlActivity;
import com.telvator.view.activity.ManipulatorActivity;
import com.telvator.view.activity.RGBCtrlActivity;
import com.telvator.view.activity.SmartBedActivity;
import com.telvator.view.activity.TVCtrlActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class DeviceFragment extends HMFragment {

	@ViewInject(R.id.manage_gridview)
	private GridView gridView; //展示界面
	/**
	 * Number of address bytes copied into a control frame; with the type byte and two trailing
	 * bytes, each frame is 7 bytes.
	 */
	private int devAddrLen = 4; //设备地址长度

	private ManageAdapter adapterHM; //用GridView展示的适配器 
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>(); //展示数据

	/**
	 * User permission level, read in onCreate and again on a Login broadcast; levels 2 and 3 get
	 * the two add buttons at the top of the grid.
	 */
	private byte perm; //权限
	
	/**
	 * 布局中传参
	 * 
	 * @param resId
	 * @return
	 */
	public static DeviceFragment newInstance(int resId) {
		// The resource id is stored in the arguments bundle under a fixed key, so it survives
		// fragment re-creation.
		DeviceFragment f = new DeviceFragment();

		Bundle args = new Bundle();
		args.putInt("com.telvator.fragment.Res_Id", resId);
		f.setArguments(args);
		return f;
	}

	/**
	 * 获取网格集合
	 * 
	 * @return
	 */
	public ArrayList<GridItem> getGridList() {
		return gridList;
	}

	/**
	 * Copies into the existing list rather than replacing the reference, because adapterHM was
	 * built around gridList. It needs adapterHM, so it must not run before onCreateView.
	 */
	public void setGridList(ArrayList<GridItem> gridList) {
		this.gridList.clear();
		this.gridList.addAll(gridList);
		adapterHM.notifyDataSetChanged();
	}

	/**
	 * gridView里的数据初始化
	 */
	private void dataInit() {
		// The add buttons are added first so they always occupy the first grid positions, ahead of
		// any device.
		gridList.clear();
		if (2 == perm
				|| 3 == perm) {
			gridList.add(new GridItem(getString(R.string.add_device)));
			gridList.add(new GridItem(getString(R.string.add_apply)));
		}
		
		// A first floor byte of -1 means all floors. Otherwise the all-floors result is narrowed
		// to the selected floor, and then to the room unless the first room byte is -1.
		switch (floorId[0]) {
		case -1: // 显示全部楼层
			gridList.addAll(initAllFloor());
			break;
		default:
			switch (roomId[0]) {
			case -1: // 显示全部房间(指定楼层下)
				gridList.addAll(initAllRoom(initAllFloor()));
				break;
			default: // 显示指定房间
				gridList.addAll(initRoom(initAllRoom(initAllFloor())));
				break;
			}
			break;
		}
	}

	/**
	 * 展示全部楼层
	 */
	private ArrayList<GridItem> initAllFloor() {

		// Relay devices add one item per relay status, so a panel with three channels gives three
		// grid items. Other devices add one item each. Each is kept only if isInFloorList accepts
		// its floor and room ids.
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>(); 
		for (HR_RelayBase RB : DevInfoAction.get().getRelayBaseList()) {
			for (HRCum_RelayStatus RS : RB.getRelayStates()) {
				if (isInFloorList(RS.getFloorId(), RS.getRoomId())) {
					cacheAllFloor.add(new GridItem(RB, RS));
				}
			}
		}

		for (HR_RGBLight HRGBL : DevInfoAction.get().getRGBLightList()) {
			if (isInFloorList(HRGBL.getFloorId(), HRGBL.getRoomId())) {
				cacheAllFloor.add(new GridItem(HRGBL));
			}
		}

		for (HR_ElectricalBase HEB : DevInfoAction.get().getElectricalBaseList()) {
			if (isInFloorList(HEB.getFloorId(), HEB.getRoomId())) {
				cacheAllFloor.add(new GridItem(HEB));
			}
		}

		for (HR_SmartBed HSB : DevInfoAction.get().getSmartBedList()) {
			if (isInFloorList(HSB.getFloorId(), HSB.getRoomId())) {
				cacheAllFloor.add(new GridItem(HSB));
			}
		}

		for (HR_DimmingLight HDL : DevInfoAction.get().getDimmingLightList()) {
			if (isInFloorList(HDL.getFloorId(), HDL.getRoomId())) {
				cacheAllFloor.add(new GridItem(HDL));
			}
		}

		for (HR_ApplyDev HAD : DevInfoAction.get().getApplyDevList()) {
			if (isInFloorList(HAD.getFloorId(), HAD.getRoomId())) {
				cacheAllFloor.add(new GridItem(HAD));
			}
		}
		
		return cacheAllFloor;
	}

	/**
	 *展示指定楼层下房间里所有的房间
	 */
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor) {

		// Compares the whole floorId array with each item's floor bytes. Items whose type matches
		// no case are dropped, so such items show only in the all-floors view.
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>(); 
		for (GridItem gi : cacheAllFloor) {
			switch (gi.getDevType()) {
			case 1:
			case 3:
			case 4:
			case 20:
				// Relay types 1, 3, 4 and 20 keep their floor and room on the per-channel status,
				// not on the relay base.
				HR_RelayBase RB = gi.getRelayBase();
				HRCum_RelayStatus RS = gi.getRelayStatus();
				if (AppUtils.equalBytes(floorId, RS.getFloorId())) {
					cacheAllRoom.add(new GridItem(RB, RS));
				}
				break;

			case 5:
			case 8:
			case 17:
			case 18:
			case 19:
				HR_BaseInfoDevice OD = gi.getBaseInfoDevice();
				if (AppUtils.equalBytes(floorId, OD.getFloorId())) {
					cacheAllRoom.add(new GridItem(OD));
				}
				break;

			case -6:
				HR_ApplyDev HAD = gi.getApplyDev();
				if (AppUtils.equalBytes(floorId, HAD.getFloorId())) {
					cacheAllRoom.add(new GridItem(HAD));
				}
				break;
			}
		}
		
		return cacheAllRoom;
	}

	/**
	 * 展示指定房间
	 */
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom) {
		
		// Same type dispatch as initAllRoom, but it matches the room bytes; the input has already
		// been narrowed to the selected floor.
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>(); 
		for (GridItem gi : cacheAllRoom) {
			switch (gi.getDevType()) {
			case 1:
			case 3:
			case 4:
			case 20:
				HR_RelayBase RB = gi.getRelayBase();
				HRCum_RelayStatus RS = gi.getRelayStatus();
				if (AppUtils.equalBytes(roomId, RS.getRoomId())) {
					cacheRoom.add(new GridItem(RB, RS));
				}
				break;

			case 5:
			case 8:
			case 17:
			case 18:
			case 19:
				HR_BaseInfoDevice OD = gi.getBaseInfoDevice();
				if (AppUtils.equalBytes(roomId, OD.getRoomId())) {
					cacheRoom.add(new GridItem(OD));
				}
				break;

			case -6:
				HR_ApplyDev HAD = gi.getApplyDev();
				if (AppUtils.equalBytes(roomId, HAD.getRoomId())) {
					cacheRoom.add(new GridItem(HAD));
				}
				break;
			}
		}
		
		return cacheRoom;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Permission is read before super.onCreate, so it is set before any later lifecycle step
		// builds the grid.
		perm = AppVariablesAction.get().getPerm();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		gridList.clear();
		// gridList must be filled before the adapter is built around it, so the first layout
		// already shows the filtered devices.
		dataInit();
		adapterHM = new ManageAdapter(getActivity(), gridList,
				R.layout.hr_my_gridview_item, R.id.grid_view_item_img,
				R.id.grid_view_item_txt);
		gridView.setAdapter(adapterHM);
		// A transparent selector hides the default press highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalScrollBarEnabled(false);

		// The fragment itself handles both tap and long-press events for the grid.
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GridItem item = adapterHM.getList().get(position);

		// A taps while offline only shows a toast; no screen is opened and nothing is sent.
		if (!DisconnectedService.isConnected) {
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		} else {
			if (item.isAddBtn()) {
				// The two add buttons are told apart by comparing their label with the string
				// resources. Request code 14 matches the check in onActivityResult, which
				// refreshes the grid on certain result codes.
				if (item.getAddBtnName().equals(getString(R.string.add_device))) {
					Intent intent = new Intent(getActivity(),
							AddDeviceActivity.class);
					intent.putExtra("com.telvator.intent.activity.roomId", roomId);
					intent.putExtra("com.telvator.intent.activity.floorId",
							floorId);
					startActivityForResult(intent, 14);
					getActivity().overridePendingTransition(
							R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
				} else if (item.getAddBtnName().equals(
						getString(R.string.add_apply))) {
					Intent intent = new Intent(getActivity(),
							AddApplyActivity.class);
					intent.putExtra("com.telvator.intent.activity.floorId",
							floorId);
					intent.putExtra("com.telvator.intent.activity.roomId", roomId);
					startActivityForResult(intent, 14);
					getActivity().overridePendingTransition(
							R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
				}
			} else {
				Intent intent;
				switch (item.getDevType()) {

				case -6:
					HR_ApplyDev HAD = item.getApplyDev();
					// Only element types 2 (TV) and 3 (air) open a screen; any other type of this
					// item does nothing on tap.
					switch (HAD.getElecType()) {
					case 2:
						intent = new Intent(getActivity(), TVCtrlActivity.class);
						intent.putExtra(
								"com.telvator.intent.activity.HR_ApplyDev", HAD);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.fragment_show_in_right,
								R.anim.fragment_hide_in_left);
						// Records the click for the frequently-used list; the second argument is
						// the relay sequence, 0 for devices without channels.
						FrequentAction.get().addDevClick(HAD, (byte) 0);
						break;
					case 3:
						intent = new Intent(getActivity(), AirCtrlActivity.class);
						intent.putExtra(
								"com.telvator.intent.activity.HR_ApplyDev", HAD);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.fragment_show_in_right,
								R.anim.fragment_hide_in_left);
						FrequentAction.get().addDevClick(HAD, (byte) 0);
						break;
					}
					break;

				case 1:
				case 3:
				case 4:
				case 20:
					// isStop is true for 500 ms after a state frame with D7 set to 1. A tap in
					// that window shows the too-busy toast instead of sending a command.
					if (isStop) {
						stopHandler
								.sendEmptyMessage(2);
					} else {
						switch (item.getDevType()) {
						case 1:
							// The timeout code chosen here is passed back to onGifProTimeout,
							// which looks up its message; type 20 passes the literal 50.
							gifProgress.startShort(TimeoutCodeNum.SWITCHPANEL_CTRL);
							break;
						case 3:
							gifProgress.startShort(TimeoutCodeNum.SOCKETPANEL_CTRL);
							break;
						case 4:
							gifProgress.startShort(TimeoutCodeNum.RELAYBOX_CTRL);
							break;
						case 20:
							gifProgress.startShort(50);
							break;
						}
						// The frame is built and sent off the main thread, from the same item the
						// user tapped.
						new DevRunThread(item).start();
					}
					break;

				case 5:
					HR_RGBLight HRL = (HR_RGBLight) item.getBaseInfoDevice();
					intent = new Intent(getActivity(), RGBCtrlActivity.class);
					intent.putExtra("com.telvator.intent.activity.HR_RGBLight",
							HRL);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
					FrequentAction.get().addDevClick(HRL, (byte) 0);
					break;
					
				case 17:
					HR_Manipulator m = (HR_Manipulator) item.getBaseInfoDevice();
					intent = new Intent(getActivity(),ManipulatorActivity.class);
					intent.putExtra("com.telvator.intent.broad.Manipulator",m);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
					FrequentAction.get().addDevClick(m,(byte)0);
					break;

				case 8:
					HR_CurtainCtrlDev HCCD = (HR_CurtainCtrlDev) item.getBaseInfoDevice();
					intent = new Intent(getActivity(),CurtainCtrlActivity.class);
					intent.putExtra("com.telvator.intent.activity.HR_CurtainCtrlDev", HCCD);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
					FrequentAction.get().addDevClick(HCCD,(byte)0);
					break;
					
				case 18:
					HR_SmartBed HSB = (HR_SmartBed) item.getBaseInfoDevice();
					intent = new Intent(getActivity(),SmartBedActivity.class);
					intent.putExtra("com.telvator.intent.activity.HR_SmartBed",HSB);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right,
							R.anim.fragment_hide_in_left);
					FrequentAction.get().addDevClick(HSB,(byte)0);
					break;
					
				case 19:
					HR_DimmingLight HDL = (HR_DimmingLight) item.getBaseInfoDevice();
					// Dimming lights open no control screen on tap; the click is only recorded.
					FrequentAction.get().addDevClick(HDL,(byte)0);
					break;

				}
			}
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!DisconnectedService.isConnected) {
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
			return true;
		} else {
			Intent intent;
			GridItem item = adapterHM.getList().get(position);
			
			// Returning true consumes the long press so no click follows. Types not listed return
			// false, and the add buttons fall into this case.
			switch (item.getDevType()) {
			case 4: //继电器盒子
			case 3: //插座面板
			case 19: //调光灯
			case 1: //继电器面板
			case 20: //方向面板
			case 5: //RGB
			case 8: //窗帘电机
			case 17: //机械手
			case 18: //智能床
			case -6: //扫一扫
				
				intent = new Intent(getActivity(),
						BottomMenuActivity.class);
				intent.putExtra("com.telvator.intent.activity.GridItem", item);
				// Uses the same request code 14 as the add screens, so menu actions that return
				// 12, 21 or 22 refresh the grid.
				startActivityForResult(intent, 14);
				getActivity().overridePendingTransition(R.anim.in_from_bottom, 0);
				return true;
				default:
					return false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->" + requestCode);
		MyPrint.out.println("resultCode-->" + resultCode);
		// Only results from screens started with request code 14 are checked; codes 12, 21 and 22
		// rebuild the grid, and all other codes leave it as it is.
		if (requestCode == 14) {
			switch (resultCode) {
			// 需要刷新列表的返回码
			case 12:
			case 21:
			case 22:
				refresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 刷新数据 
	 */
	private void refresh(){
		// Rebuilds gridList in place, then tells the adapter, which still holds the same list
		// object.
		dataInit();		
		adapterHM.notifyDataSetChanged();
	}

	@Override
	public void installChange(byte[] floorId, byte[] roomId) {
		super.installChange(floorId, roomId);
		// Refresh runs after the superclass call, so dataInit sees whatever floor and room state
		// that call updates.
		refresh();
	}

	/**
	 * Set only by the RefreshState handler and cleared by message 1 on stopHandler; read in
	 * onItemClick to block relay taps.
	 */
	private boolean isStop = false;
	/**
	 * Message 1 ends the busy window started in the broadcast receiver. Message 2 shows the
	 * too-busy toast for a blocked relay tap.
	 */
	private Handler stopHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isStop = false;
				break;
			case 2:
				MyToast.initBy(getActivity()).showFast(
						R.string.operation_too_busy);
				break;
			}
			return false;
		}
	});

	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.RefreshState");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		filter.addAction("com.telvator.intent.broad.AddEditFloor");
		filter.addAction("com.telvator.intent.broad.DelFloor");
		filter.addAction("com.telvator.intent.broad.DevDel");
		filter.addAction("com.telvator.intent.broad.ApplyDel");
		filter.addAction("com.telvator.intent.broad.Login");
		filter.addAction("refresh gridview data");
		// The receiver is registered here and removed in onStop, so broadcasts only update the
		// grid while the fragment is started.
		getActivity().registerReceiver(RoomBroadcast, filter);
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			// The try block catches the exception unregisterReceiver throws if the receiver is not
			// currently registered.
			getActivity().unregisterReceiver(RoomBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private BroadcastReceiver RoomBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telvator.intent.broad.Exception".equals(action)) {

				Bundle exceptionBundle = intent.getExtras();
				byte command = exceptionBundle
						.getByte("com.telvator.intent.broad.command");
				byte[] recvData = exceptionBundle
						.getByteArray("com.telvator.intent.broad.recvData");
				// These command codes stop the progress indicator and pass the first byte of
				// recvData to exceptionFrame, so recvData must hold at least one byte.
				switch (command) {

				case -125:
				case -115:
				case -98:
				case -96:
				case -95:
				case -32:
					gifProgress.stop();
					exceptionFrame(getActivity(),recvData[0]);
					break;

				}

			} else if ("com.telvator.intent.broad.RefreshState".equals(action)) {

				Bundle sbBundle = intent.getExtras();
				int frameSnD7 = sbBundle
						.getInt("com.telvator.intent.broad.frameSnD7");
				// getInt returns 0 when the extra is absent, so a frame without it takes the plain
				// refresh path.
				switch (frameSnD7) {
				case 0:
					refresh();
					break;

				case 1:
					gifProgress.stop();
					refresh();
					// After a D7=1 state frame, relay taps are blocked until message 1 arrives 500
					// ms later.
					isStop = true;
					stopHandler.sendEmptyMessageDelayed(
							1, 500L);
					break;

				}

			} else if ("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
				Bundle sbBundle = intent.getExtras();
				boolean result = sbBundle
						.getBoolean("com.telvator.intent.broad.result");
				// Only a successful device query changes the grid.
				if (result) {
					refresh();
				}

			} else if ("com.telvator.intent.broad.DevDel".equals(action)) {
				Bundle adBundle = intent.getExtras();
				boolean delResult = adBundle
						.getBoolean("com.telvator.intent.broad.delResult");
				if (delResult) {
					refresh();
				}

			} else if ("com.telvator.intent.broad.ApplyDel".equals(action)) {
				Bundle adBundle = intent.getExtras();
				boolean delResult = adBundle
						.getBoolean("com.telvator.intent.broad.delResult");
				if (delResult) {
					refresh();
				}

			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				// Permission is reread before the refresh because it decides whether the add
				// buttons are shown.
				perm = AppVariablesAction.get().getPerm();
				refresh();

			} else if ("refresh gridview data".equals(action)) {
				dataInit();
				refresh();

			}
		}
	};

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The timeout code passed to startShort in onItemClick picks the message shown here.
		MyToast.initBy(getActivity()).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	/**
	 * Builds and sends one relay switch frame for a single channel of the tapped item, then
	 * records the click.
	 */
	private class DevRunThread extends Thread {

		private GridItem item;

		public DevRunThread(GridItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			HR_RelayBase rb = item.getRelayBase();
			HRCum_RelayStatus rs = item.getRelayStatus();

			int len = 0;
			// Layout: device type, devAddrLen address bytes, a switch count fixed at 0, and one
			// relay mask byte. Len ends at 7 and is passed as the frame length.
			byte[] tData = new byte[devAddrLen + 1 + 2];

			// 设备类型
			tData[len++] = rb.getDevType();
			// 设备地址
			System.arraycopy(rb.getDevAddr(), 0, tData, len, devAddrLen);
			// Len now points past the address, at the switch-count byte.
			len += devAddrLen;
			// 开关数目 固定0
			tData[len++] = 0;
			// 开关组数据
			byte effRelay = rb.getEffRelay();
			byte relaySeq = rs.getRelaySeq();
			// Each channel takes two bits of effRelay at position relaySeq*2. The two bits are
			// read, 2 is added, the result is shifted back into place, and the byte is inverted.
			// For relaySeq 1 and effRelay 4: 4>>2=1, 1&3=1, 1+2=3, 3<<2=12, 255^12=243, binary
			// 11110011.
			tData[len++] = (byte) (255 ^ (((((((effRelay >> (relaySeq * 2))) & 3)) + 2) << (relaySeq * 2))));

			// 32 is kept for any device type not listed below; type 4 sets the same value
			// explicitly.
			byte functionCid = 32;

			switch (rb.getDevType()) {

			case 1:
				functionCid = 30;
				break;
			case 3:
				functionCid = 33;
				break;
			case 4:
				functionCid = 32;
				break;
			case 20:
				functionCid = 50;
				break;
			}

			// Sent to the relay's host address, with len covering the 7 bytes written above.
			sentData(rb.getHostAddr(),
					(byte) 0, functionCid,
					tData, len);

			// The click is recorded with the channel's relay sequence, so each channel of a relay
			// device is counted on its own.
			FrequentAction.get().addDevClick(rb, rs.getRelaySeq());
		}

	}

}
