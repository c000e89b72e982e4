/*
 * Shows door locks and smart locks in a grid, filtered by the inherited floorId and roomId byte
 * arrays and headed by an add tile for permission levels 2 and 3. dataInit chains initAllFloor,
 * initAllRoom and initRoom to narrow the device list, and refresh reruns it and notifies
 * adapterHM. A tap opens the add screen or a lock screen. A long press opens a bottom menu under
 * request code 15. Results, installChange and four broadcast actions lead back to refresh, and the
 * receiver is active only between onStart and onStop.
 */
package com.telvator.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_SmartLock;
import com.telvator.view.activity.AddSecurityActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.DoorLockActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SecurityFragment extends HMFragment {

	@ViewInject(R.id.manage_gridview)
	private GridView gridView;
	private ManageAdapter adapterHM;
	/**
	 * Passed to adapterHM in onCreateView, then cleared and refilled by dataInit rather than
	 * reassigned.
	 */
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>();

	/**
	 * Permission level read in onCreate and on each Login broadcast; 2 or 3 adds the add tile.
	 */
	private byte perm;

	public static SecurityFragment newInstance(int resId) {
		SecurityFragment fragment = new SecurityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.telvator.fragment.Res_Id", resId);
        fragment.setArguments(bundle);
        return fragment;
    }

	public ArrayList<GridItem> getGridList() {
		return gridList;
	}
	/**
	 * Copies the given items into the existing list; adapterHM must already exist, so call this
	 * only after onCreateView.
	 */
	public void setGridList(ArrayList<GridItem> gridList) {
		this.gridList.clear();
		this.gridList.addAll(gridList);
		this.adapterHM.notifyDataSetChanged();
	}
	/**
	 * Add tile first when allowed. A first floorId byte of -1 skips all filtering; otherwise a
	 * first roomId byte of -1 filters by floor only, and any other value filters by floor and then
	 * by room.
	 */
	private void dataInit() {
		gridList.clear();
		if (2 == perm || 3 == perm) {
			gridList.add(new GridItem(getString(R.string.add_device)));
		}
    	switch(this.floorId[0]){
    	case -1:
    		gridList.addAll(initAllFloor());
    		break;
    	default:
    		switch(this.roomId[0]){
    		case -1:
    			gridList.addAll(initAllRoom(initAllFloor()));
    			break;
    		default:
    			gridList.addAll(initRoom(initAllRoom(initAllFloor())));
    			break;
    		}
    		break;
    	}
	}

	/**
	 * Collects all door locks and then all smart locks that pass isInFloorList, so door locks
	 * always come before smart locks in the grid.
	 */
	private ArrayList<GridItem> initAllFloor() {
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>();

		for (HR_DoorLock dl : DevInfoAction.get().getDoorLockList()) {
			if (isInFloorList(dl.getFloorId(), dl.getRoomId())) {

				cacheAllFloor.add(new GridItem(dl));

			}
		}

		for (HR_SmartLock dl : DevInfoAction.get().getSmartLockList()) {
			if (isInFloorList(dl.getFloorId(), dl.getRoomId())) {

				cacheAllFloor.add(new GridItem(dl));

			}
		}

		return cacheAllFloor;
	}

	/**
	 * Keeps items of type 11, 12 or 21 whose floor ID matches the whole floorId array; items of
	 * any other type are dropped.
	 */
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor) {
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();
		for (GridItem it : cacheAllFloor) {
			switch (it.getDevType()) {
			case 11:
			case 12:
			case 21:
				HR_BaseInfoDevice od = it.getBaseInfoDevice();
				if (AppUtils.equalBytes(floorId, od.getFloorId())) {
					cacheAllRoom.add(new GridItem(od));
				}
				break;
			default:
				break;
			}
		}
		return cacheAllRoom;
	}

	/**
	 * Further keeps items of type 11, 12 or 21 whose room ID matches roomId.
	 */
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom) {
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();
		for (GridItem gd : cacheAllRoom) {
			switch (gd.getDevType()) {
			case 11:
			case 12:
			case 21:
				HR_BaseInfoDevice od = gd.getBaseInfoDevice();
				if (AppUtils.equalBytes(roomId, od.getRoomId())) {
					cacheRoom.add(new GridItem(od));
				}
				break;
			default:
				break;
			}
		}
		return cacheRoom;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before the view is created, so that the first dataInit can decide on the add tile.
		perm = AppVariablesAction.get().getPerm();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		gridList.clear();
		dataInit();
		// Created after dataInit, so the grid first appears already filtered.
		adapterHM = new ManageAdapter(getActivity(), gridList,
				R.layout.hr_my_gridview_item, R.id.grid_view_item_img,
				R.id.grid_view_item_txt);
		gridView.setAdapter(adapterHM);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read before the connection check; when offline, only a toast appears.
		GridItem it = adapterHM.getList().get(position);
		if (!DisconnectedService.isConnected) {
			/**用户未连接网络**/
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		} else {
			// The add tile uses startActivity, so this path never reaches onActivityResult.
			if (it.isAddBtn()) {
				Intent intent = new Intent(getActivity(), AddSecurityActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			} else {
				// Type 11 opens DoorLockActivity with the device as an HR_DoorLock extra, and type
				// 21 with it as an HR_SmartLock extra; each cast needs the base device to be that
				// class. Type 12 and other types do nothing on a tap.
				switch(it.getDevType()){
				case 11:
					Intent sendIntent = new Intent(getActivity(), DoorLockActivity.class);
					sendIntent.putExtra("com.telvator.intent.activity.HR_DoorLock", (HR_DoorLock)it.getBaseInfoDevice());
					startActivity(sendIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
					break;
				case 21:
					Intent intent = new Intent(getActivity(), DoorLockActivity.class);
					intent.putExtra("com.telvator.intent.activity.HR_SmartLock", (HR_SmartLock)it.getBaseInfoDevice());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
					break;
				default:break;
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Defaults to true, so an offline long press still counts as handled.
		boolean result = true;
		if (!DisconnectedService.isConnected) {
			/**用户未连接网络**/
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		} else {
			GridItem it = adapterHM.getList().get(position);
			// Both lock types open the bottom menu with the GridItem under request 15; any other
			// type, type 12 included, returns false.
			switch(it.getDevType()){
			case 21:	//智能门锁
			case 11:	//单向门锁
				Intent sendIntent = new Intent(getActivity(), BottomMenuActivity.class);
				sendIntent.putExtra("com.telvator.intent.activity.GridItem", it);
				startActivityForResult(sendIntent, 15);
				getActivity().overridePendingTransition(R.anim.in_from_bottom, 0);
				break;
			default:result = false;break;
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->" + requestCode);
		MyPrint.out.println("resultCode-->" + resultCode);
		// Only request 15 with result code 12 rebuilds the grid; every other combination is only
		// logged.
		if(requestCode == 15){
			switch(resultCode){
			case 12:
				refresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public rebuild path; dataInit clears gridList itself before refilling it, and the adapter is
	 * notified afterwards.
	 */
	public void refresh(){
		dataInit();
		adapterHM.notifyDataSetChanged();
	}

	@Override
	public void installChange(byte[] floorId, byte[] roomId) {
		// Passes the new floorId and roomId to the base class, then rebuilds.
		super.installChange(floorId, roomId);
		refresh();
	}

	private BroadcastReceiver SecurityBroadcast = new BroadcastReceiver(){

		/***调用系统方法接收广播方式***/

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if("com.telvator.intent.broad.Exception".equals(action)){
				byte cmd = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] data = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Commands -125 and -115 pass the first byte of recvData to exceptionFrame, so the
				// array must hold at least one byte; other commands are ignored.
				switch(cmd){
				case -125:
				case -115:
					exceptionFrame(SecurityFragment.this.getActivity(),data[0]);
					break;
				default:break;
				}
			}


			else if("com.telvator.intent.broad.QueryDevInfo".equals(action)){
				// Rebuilds only after a successful device query.
				boolean success = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if(success){
					refresh();
				}
			}

			else if("com.telvator.intent.broad.DevDel".equals(action)){
				// A deletion rebuilds the grid only when delResult is true.
				boolean success = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				if(success){
					refresh();
				}
			}

			else if("com.telvator.intent.broad.Login".equals(action)){
				// Permission is read again before the rebuild so the add tile follows the newly
				// logged-in user.
				perm = AppVariablesAction.get().getPerm();
				refresh();
			}
		}
	};

	@Override
	public void onStart() {
		// Adds DevDel to the three actions used for scene panels; registered only while the
		// fragment is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		filter.addAction("com.telvator.intent.broad.DevDel");
		filter.addAction("com.telvator.intent.broad.Login");
		getActivity().registerReceiver(SecurityBroadcast, filter);
		super.onStart();
	}


	@Override
	public void onStop() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// the error is printed and stopping continues.
		try {
			getActivity().unregisterReceiver(SecurityBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
}
