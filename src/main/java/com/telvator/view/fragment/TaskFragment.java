/*
 * Builds and shows a grid of task items for whichever floor and room the base class currently
 * holds in floorInfo and roomInFloor. dataInit picks the tasks by chaining initAllFloor,
 * initAllRoom and initRoom, or initSpecial, and appends them to gridList. gridList is the same
 * list the adapter was built on. Every reload therefore clears it, refills it and notifies the
 * adapter. Reloads happen on a time-picker confirm, on result code 12 from the bottom menu, on a
 * floor or room change, and on matching broadcasts. The broadcasts are received only between
 * onStart and onStop.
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
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.telvator.view.widget.picker.TimePickerDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TaskFragment extends SMFragment{
	@ViewInject(R.id.manage_gridview)
	private GridView gridView;
	/**
	 * Created in onCreateView, so setGridList and refresh must not run before the view exists.
	 */
	private ManageAdapter adapter;
	/**
	 * Read in onCreate and re-read on a Login broadcast; a value of 2 or 3 puts the add-task
	 * button at the head of the grid.
	 */
	private byte perm;
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>();
	public static TaskFragment newInstance(int devID_HByte) {
		TaskFragment taskFragment = new TaskFragment();
		Bundle args = new Bundle();
		// The value goes into the fragment's arguments under this key; nothing in this class reads
		// it back.
		args.putInt("com.telvator.fragment.Res_Id", devID_HByte);
		taskFragment.setArguments(args);
		return taskFragment;
	}
	public ArrayList<GridItem> getGridList() {
		return gridList;
	}
	public void setGridList(ArrayList<GridItem> gridList) {
		// The contents are copied into the existing list because the adapter keeps a reference to
		// it. If the list from getGridList is passed in, clear empties it before addAll, leaving
		// the grid empty.
		this.gridList.clear();
		this.gridList.addAll(gridList);
		this.adapter.notifyDataSetChanged();
	}
	/**
	 * Only appends, so each caller clears gridList first. The choice rests on first bytes. If the
	 * floor address starts with -1, initSpecial is used. Otherwise a room id starting with -1
	 * gives every room on the floor, and any other room id narrows to that one room.
	 */
	private void dataInit(){
		if (2 == perm || 3 == perm)	
			gridList.add(new GridItem(this.getString(R.string.add_task)));					
		switch (this.floorInfo.getDevAddr()[0]) {
			case -1:
				gridList.addAll(initSpecial());
				break;
			default:
				switch (this.roomInFloor.getRoomId()[0]) {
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
	private ArrayList<GridItem> initSpecial(){
		ArrayList<GridItem> cacheSpecial = new ArrayList<GridItem>();
		// If the current user's controlled floor id starts with -1, every task is listed.
		// Otherwise, and also when no user info is found, the floor filter applies.
		HR_UserInfo ui = getCurrentUserInfo(AppVariablesAction.get().getCurrentUsername());			
		if(ui!=null && (ui.getCtrlFloorId()[0] == -1))
			for (HR_Task t : DevInfoAction.get().getTaskList())
				cacheSpecial.add(new GridItem(t));
		else 
			cacheSpecial.addAll(initAllFloor());
		return cacheSpecial;	
	}
	private ArrayList<GridItem> initAllFloor(){
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>();	
		for (HR_Task t : DevInfoAction.get().getTaskList())
			if(isInFloorList(t.getDevName()))
				cacheAllFloor.add(new GridItem(t));
		return cacheAllFloor;
	}
	/**
	 * Keeps only items whose device type is -4 and whose task name begins with the name of some
	 * room on the current floor. A task is added once per matching room. With rooms "Bed" and
	 * "Bedroom", the task "Bedroom lamp" is added twice.
	 */
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor){
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();
		for (GridItem item : cacheAllFloor) {
			switch(item.getDevType()){
			case -4:
				HR_Task t = item.getTask();
				String devName = t.getDevName();
				for(int i=0;i<this.floorInfo.getRoomInFloors().size();i++){
					String roomName = this.floorInfo.getRoomInFloors().get(i).getRoomName();
					// task names start with the name of their room
					if(devName.length() >= roomName.length()){
						if(devName.substring(0, roomName.length()).equals(roomName))
							cacheAllRoom.add(new GridItem(t));
					}		
				}
				break;
			default:
				break;
			}
		}
		return cacheAllRoom;
	}
	/**
	 * Same prefix test as initAllRoom, but only against the selected room's name. For room "Hall",
	 * "Hall light" stays and "Kitchen fan" is dropped.
	 */
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom){	
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();	
		for (GridItem item : cacheAllRoom) {			
			switch(item.getDevType()){
			case -4:
				HR_Task t = item.getTask();
				String devName = t.getDevName();
				String roomName = this.roomInFloor.getRoomName();
				if(devName.length() >= roomName.length())
				{
					if(devName.substring(0, roomName.length()).equals(roomName))
						cacheRoom.add(new GridItem(t));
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
		// perm is set before the base onCreate runs, so it already holds a value by the time
		// onCreateView calls dataInit.
		perm = AppVariablesAction.get().getPerm();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// gridView is assigned nowhere in this class except through its ViewInject annotation, so
		// it must be filled by the time it is used below.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Cleared because the fragment object keeps gridList when its view is recreated, and
		// dataInit only appends.
		gridList.clear();
		dataInit();
		adapter = new ManageAdapter(this.getActivity(), gridList, R.layout.hr_my_gridview_item ,R.id.grid_view_item_img, R.id.grid_view_item_txt);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		final GridItem item = adapter.getList().get(position);
		// Without a connection only a toast is shown. With one, only the add button reacts, by
		// opening the time picker; other items do nothing on a short tap.
		if(!DisconnectedService.isConnected)
		{
			MyToast.initBy(this.getActivity()).showFast(R.string.nonetwork);
		}
		else{
			if(item.isAddBtn())
			{
				TimePickerDialog timePicker = new TimePickerDialog(this.getActivity());
				timePicker.setOnConfirmListener(new TimePickerDialog.OnConfirmListener() {				
					@Override
					public void onConfirm() {
						refresh();
					}
				});
				timePicker.show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true after the toast marks the long press as handled.
		if(!DisconnectedService.isConnected)
		{
			MyToast.initBy(this.getActivity()).showFast(R.string.nonetwork);
			return true;
		}
		else {
			final GridItem item = adapter.getList().get(position);		
			switch(item.getDevType()){		
				// Only device type -4 opens the bottom menu, with the item passed as an extra and
				// request code 18, which onActivityResult matches. Other types return false, so
				// the long press is left unhandled.
				case -4:
					Intent sendIntent = new Intent(getActivity(), BottomMenuActivity.class);
					sendIntent.putExtra("com.telvator.intent.activity.GridItem",item);
					startActivityForResult(sendIntent, 18);
					getActivity().overridePendingTransition(R.anim.in_from_bottom,0);	
					break;
				default:
					return false;
			}
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->"+requestCode);
		MyPrint.out.println("resultCode-->"+resultCode);
		// Only request 18 with result 12 reloads the grid. Every path still calls the base
		// onActivityResult exactly once.
		switch (requestCode) {
		case 18:
			switch (resultCode) {
			case 12:
				refresh();
				super.onActivityResult(requestCode, resultCode, data);
				return;	
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void refresh(){
		gridList.clear();
		dataInit();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void installChange(HR_FloorInfo floorInfo, HRCum_RoomInFloor roomInFloor) {
		// The base class takes the new floor and room first, so the refresh that follows filters
		// against them.
		super.installChange(floorInfo, roomInFloor);
		refresh();	
	}	
	private BroadcastReceiver TaskBroadcast = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telvator.intent.broad.Exception".equals(action))
			{
				byte command =  intent.getExtras().getByte("com.telvator.intent.broad.command");
				final byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch(command)
				{
				// Only command -125 is acted on, passing the first byte of the received data to
				// exceptionFrame; other commands are ignored.
				case -125:	
					exceptionFrame(getActivity(), recvData[0]);
					break;
				}
			}
			else if("com.telvator.intent.broad.QueryDevInfo".equals(action))
			{
				final boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if(result)
				{
					refresh();
				}						
			}
			else if("com.telvator.intent.broad.Login".equals(action))
			{
				// perm is re-read before refresh so the add button follows the newly logged-in
				// user's permission.
				perm = AppVariablesAction.get().getPerm();
				refresh();
			}
		}
	};	
	@Override
	public void onStart() {	
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		filter.addAction("com.telvator.intent.broad.Login");
		getActivity().registerReceiver(TaskBroadcast, filter);
		super.onStart();
	}
	@Override
	public void onStop() {
		// unregisterReceiver throws if the receiver is not registered, so the error is caught and
		// printed rather than stopping onStop.
		try {
			getActivity().unregisterReceiver(TaskBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		super.onStop();
	}
}
