/*
 * Shows scene panel devices in a grid, filtered by the floor and room held in the inherited
 * floorInfo and roomInFloor fields, and headed by an add-device tile for some permission levels.
 * dataInit fills gridList by chaining initAllFloor, initAllRoom and initRoom, each one narrowing
 * the list before it. refresh reruns dataInit and notifies the ManageAdapter. Activity results for
 * request code 19, installChange and three broadcast actions all lead into refresh. The receiver
 * is registered in onStart and removed in onStop, so broadcasts update the grid only while the
 * fragment is started.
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
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.view.activity.AddDeviceActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ScenePanelFragment extends SMFragment {

	@ViewInject(R.id.manage_gridview)
	private GridView gridView;
	/**
	 * Passed to the adapter in onCreateView, and afterwards cleared and refilled by dataInit
	 * rather than reassigned.
	 */
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>();
	private ManageAdapter adapter;

	/**
	 * Permission level read in onCreate and again on each Login broadcast; values 2 and 3 put the
	 * add tile at the head of the grid.
	 */
	private byte perm;

	 /**
     * 该场景第一次显示，根据参数决定显示哪种场景
     * @param resId 参数
     */
    public static ScenePanelFragment newInstance(int resId) {
    	ScenePanelFragment fragment = new ScenePanelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.telvator.fragment.Res_Id", resId);
        fragment.setArguments(bundle);
        return fragment;
    }

	public ArrayList<GridItem> getGridList() {
		return gridList;
	}

	/**
	 * Replaces the contents of the backing list, not the list itself; call it only after
	 * onCreateView, because adapter is assigned there.
	 */
	public void setGridList(ArrayList<GridItem> gridList) {
		this.gridList.clear();
		this.gridList.addAll(gridList);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds gridList from scratch, with the add tile first when allowed. If the first byte of
	 * floorInfo's address is -1, no floor or room filter runs. Otherwise, if the first room ID
	 * byte is -1, only the floor filter runs. Any other value runs the floor filter and then the
	 * room filter.
	 */
	private void dataInit() {
		gridList.clear();
		if (2 == perm || 3 == perm) {
			gridList.add(new GridItem(getString(R.string.add_device)));
		}
    	switch(this.floorInfo.getDevAddr()[0]){
    	case -1:
    		gridList.addAll(initAllFloor());
    		break;
    	default:
    		switch(this.roomInFloor.getRoomId()[0]){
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
	 * Takes every scene panel from DevInfoAction that passes the inherited isInFloorList check;
	 * this is the widest list, and the other filters narrow it.
	 */
	private ArrayList<GridItem> initAllFloor() {
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>();

		for (HR_ScenePanel sp : DevInfoAction.get().getScenePanelList()) {
			if (isInFloorList(sp.getFloorId(), sp.getRoomId())) {
				cacheAllFloor.add(new GridItem(sp));
			}
		}
		return cacheAllFloor;
	}

	/**
	 * Keeps only items of device type 2 whose floor ID matches the first two bytes of floorInfo's
	 * address, and drops every other type. For example, an address starting 5, 1 is compared as
	 * the floor ID {5, 1}.
	 */
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor) {
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();
		for (GridItem it : cacheAllFloor) {
			switch (it.getDevType()) {
			case 2:
				HR_BaseInfoDevice od = it.getBaseInfoDevice();
				byte[] fiFloorId = new byte[2];
				System.arraycopy(this.floorInfo.getDevAddr(), 0, fiFloorId, 0, 2);
				if (AppUtils.equalBytes(fiFloorId, od.getFloorId())) {
					cacheAllRoom.add(new GridItem(od));
				}
				break;
			}
		}
		return cacheAllRoom;
	}

	/**
	 * Narrows the floor-filtered list to type 2 items whose room ID matches the full room ID of
	 * roomInFloor.
	 */
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom) {
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();
		for (GridItem gd : cacheAllRoom) {
			switch (gd.getDevType()) {
			case 2:
				HR_BaseInfoDevice od = gd.getBaseInfoDevice();
				if (AppUtils.equalBytes(this.roomInFloor.getRoomId(), od.getRoomId())) {
					cacheRoom.add(new GridItem(od));
				}
				break;
			}
		}
		return cacheRoom;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Read before the view is built, so that dataInit already knows whether to add the add
		// tile.
		perm = AppVariablesAction.get().getPerm();
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		gridList.clear();
		dataInit();
		// Built after dataInit, so the adapter starts with the filtered items already in place.
		adapter = new ManageAdapter(getActivity(), gridList,
				R.layout.hr_my_gridview_item, R.id.grid_view_item_img,
				R.id.grid_view_item_txt);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is looked up before the connection check; when offline, only a toast is shown
		// and nothing opens.
		GridItem it = adapter.getList().get(position);
		if (!DisconnectedService.isConnected) {
			/**用户未连接网络**/
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		} else {
			// Only the add tile responds to a plain tap. It opens AddDeviceActivity with the
			// current room ID and the two-byte floor ID under request code 19, so its result comes
			// back through onActivityResult.
			if (it.isAddBtn()) {
				Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
				byte[] rid = this.roomInFloor.getRoomId();
				byte[] fid = new byte[2];
				System.arraycopy(this.floorInfo.getDevAddr(), 0, fid, 0, 2);
				intent.putExtra("com.telvator.intent.activity.roomId", rid);
				intent.putExtra("com.telvator.intent.activity.floorId", fid);
				startActivityForResult(intent, 19);
				getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Starts as true, so a long press while offline is still reported as handled after the
		// toast.
		boolean result = true;
		if (!DisconnectedService.isConnected) {
			/**用户未连接网络**/
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		} else {
			GridItem it = adapter.getList().get(position);
			// Only type 2 items open the bottom menu, which receives the whole GridItem as an
			// extra; any other item returns false.
			switch(it.getDevType()){
			case 2:	//面板
				Intent intent = new Intent(getActivity(), BottomMenuActivity.class);
				intent.putExtra("com.telvator.intent.activity.GridItem", it);
				startActivityForResult(intent, 19);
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
		// Only request 19 with result code 12 or 21 rebuilds the grid; other codes leave it as it
		// is.
		if(requestCode == 19){
			switch(resultCode){
			case 12:
			case 21:
				refresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refresh(){
		gridList.clear();
		dataInit();
		adapter.notifyDataSetChanged();
	}

	@Override
    public void installChange(HR_FloorInfo fi,
			HRCum_RoomInFloor rif) {
		// Hands the new floor and room to the base class first, then rebuilds the grid.
		super.installChange(fi, rif);
		refresh();
	}


	private BroadcastReceiver ScenePanelBroadcast = new BroadcastReceiver(){

		/***调用系统方法接收广播方式***/

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if("com.telvator.intent.broad.Exception".equals(action)){
				// Only command -125 is acted on: the first byte of recvData goes to
				// exceptionFrame, so the array must hold at least one byte.
				byte cmd = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] data = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch(cmd){
				case -125:
					exceptionFrame(ScenePanelFragment.this.getActivity(),data[0]);
					break;
				default:break;
				}
			}


			else if("com.telvator.intent.broad.QueryDevInfo".equals(action)){
				// Rebuilds only when the query reports success.
				boolean success = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if(success){
					refresh();
				}
			}

			else if("com.telvator.intent.broad.Login".equals(action)){
				// Permission is read again before the rebuild, so a new login can add or remove
				// the add tile.
				perm = AppVariablesAction.get().getPerm();
				refresh();
			}
		}
	};


	@Override
	public void onStart() {
		// Registered here and unregistered in onStop, so these three actions reach the fragment
		// only while it is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		filter.addAction("com.telvator.intent.broad.Login");
		getActivity().registerReceiver(ScenePanelBroadcast, filter);
		super.onStart();
	}


	@Override
	public void onStop() {
		// Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
		// is not registered; the error is printed and onStop carries on.
		try {
			getActivity().unregisterReceiver(ScenePanelBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
}
