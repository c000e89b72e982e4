/*
 * Shows sensor devices in a grid for the current floor and room selection, with an add entry first
 * for users whose permission value is 2 or 3. dataInit rebuilds gridList from DevInfoAction's
 * sensor list. It narrows the list by floor and then by room unless floorId or roomId starts with
 * 0xFF, and refresh reruns it and notifies the adapter. Taps open a detail activity per device
 * type and long presses open a bottom menu. The add screen and that menu both return through
 * request code 16, where result 12 or 21 triggers a refresh, and a receiver registered between
 * onStart and onStop refreshes after a successful device query or a login.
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
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.view.activity.AddDeviceActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.GasSensorActivity;
import com.telvator.view.activity.SolarSensorActivity;
import com.telvator.view.activity.TempdampSensorActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**设备管理--传感器界面*/
public class SensorFragment extends HMFragment {
	@ViewInject(R.id.manage_gridview)
	private GridView gridView;
	/**
	 * Permission level, read from AppVariablesAction in onCreate and again on each login
	 * broadcast; dataInit shows the add entry only for 2 or 3.
	 */
	private byte perm; 		//用户操作权限
	
	/**
	 * Created once and afterwards only cleared and refilled, never reassigned, so the instance
	 * handed to ManageAdapter in onCreateView stays the one that refresh and setGridList fill.
	 */
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>();
	private ManageAdapter adapterHM;
	/**
	 * Stores the resource id in the arguments under "com.telvator.fragment.Res_Id"; nothing in
	 * this class reads it back.
	 */
	public static SensorFragment newInstance(int Res_id)
	{
		SensorFragment mFragment = new SensorFragment();				
		Bundle bundle = new Bundle();
		bundle.putInt("com.telvator.fragment.Res_Id", Res_id);
		mFragment.setArguments(bundle);
		return mFragment;
	}	
	
	/***********************************************
	 ********************  GET/SET  ***************
	 ***********************************************/	
	public ArrayList<GridItem> getGridList() {
		return gridList;
	}

	/**
	 * Copies the given items into the existing list instead of replacing it, then notifies
	 * adapterHM, so onCreateView must already have created the adapter.
	 */
	public void setGridList(ArrayList<GridItem> gridList) {	
		this.gridList.clear();		
		this.gridList.addAll(gridList);
		this.adapterHM.notifyDataSetChanged();
	}
	/***********************************************
	 *****************  程序初始化  *****************
	 ***********************************************/	
	private void dataInit(){
		// Clearing first makes each call a full rebuild; without it every refresh would append
		// another copy of the items.
		gridList.clear();
		if (2 == perm || 3 == perm ) // 管理员-- 添加
		{	//添加
			gridList.add(new GridItem(getString(R.string.add_sensor)));												
		}
		// A first byte of 0xFF in floorId or roomId selects all floors or all rooms, and each
		// narrower case filters the wider list. Example: floorId[0]=0x01 and roomId[0]=0xFF gives
		// the floor-filtered list, and a specific roomId filters that result again by room.
		switch (floorId[0]){
		case (byte) 0xFF:							//全部楼层
			gridList.addAll(initAllFloor());
			break;	
		default: //某一楼层			
			switch (roomId[0]){
			case (byte) 0xFF:	//全部房间
				gridList.addAll(initAllRoom(initAllFloor()));
				break;
			default: //某一房间
				gridList.addAll(initRoom(initAllRoom(initAllFloor())));	
				break;			
			}
			break;
		}				
		
	}
	//全部楼层-所有设备
	private ArrayList<GridItem> initAllFloor(){					
		// Keeps each sensor from DevInfoAction whose floor and room ids isInFloorList accepts,
		// wrapping it in a GridItem.
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>(); 		
		for (HR_SensorBase sb : DevInfoAction.get().getSensorBaseList()) {
			if ( isInFloorList(sb.getFloorId(), sb.getRoomId()) ){
				cacheAllFloor.add(new GridItem(sb));					
			}	
		}
		return cacheAllFloor;
	}
	//某一楼层-所有房间
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor){
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();
		//从上一级楼层整理子集房间
		for (GridItem item : cacheAllFloor) {
			// Keeps only items of device types 13 to 16 whose floor id matches floorId byte by
			// byte, rebuilding each as a new GridItem from its device; other types are dropped.
			switch (item.getDevType()) {	
			case 13:				
			case 14:
			case 15: 	
			case 16: {
				HR_BaseInfoDevice od = item.getBaseInfoDevice();
				if (AppUtils.equalBytes(floorId, od.getFloorId() ) ){
					cacheAllRoom.add(new GridItem(od));
				}								
			}
				break;
			default://默认				
				break;
			}	
		}
		return cacheAllRoom;	
	}
	//某一房间-所有设备
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom){		
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();
		// Same filter as initAllRoom but on roomId; because the input has already passed the floor
		// filter, the results match both floor and room.
		for (GridItem item : cacheAllRoom) {
			switch (item.getDevType()) {
			case 13:				
			case 14:
			case 15:
			case 16:{
				HR_BaseInfoDevice od = item.getBaseInfoDevice();
				if (AppUtils.equalBytes(roomId, od.getRoomId())){
					cacheRoom.add(new GridItem(od));
				}
			}
				break;
			default:
				break;
			}	
		}
		return cacheRoom;	
	}

	/***********************************************
	 *****************  界面处理函数  ***************
	 ***********************************************/	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Permission is loaded here so that dataInit in onCreateView can decide whether to show
		// the add entry.
		perm = AppVariablesAction.get().getPerm();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);	
		gridList.clear();
		dataInit();
	
        // 将设备列表传入Adapter		
        adapterHM = new ManageAdapter(getActivity(), gridList, R.layout.hr_my_gridview_item,	
				R.id.grid_view_item_img,R.id.grid_view_item_txt);
		gridView.setAdapter(adapterHM); 
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 不显示默认选中的背景
		gridView.setVerticalScrollBarEnabled(false);
		
		// The fragment handles both kinds of click itself, through onItemClick and
		// onItemLongClick.
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return view;
	}	
	
	/***********************************************
	 *****************  Item 事件处理  **************
	 ***********************************************/	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		GridItem item = adapterHM.getList().get(position);
		// While DisconnectedService reports no connection, nothing opens and a short toast is
		// shown instead.
		if (!DisconnectedService.isConnected){//网络未连接
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		}else {
			if (item.isAddBtn()) {// 添加Btn监听点击事件
						// The add screen gets zero-filled two-byte room and floor ids and is
						// started with request code 16, so its result reaches onActivityResult.
						Intent addIntent = new Intent(getActivity(), AddDeviceActivity.class);
			   	    	addIntent.putExtra("com.telvator.intent.activity.roomId", new byte[2]);
			   	    	addIntent.putExtra("com.telvator.intent.activity.floorId", new byte[2]);
			   	    	startActivityForResult(addIntent, 16);
			   	    	getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			}else{
				// Types 13, 14 and 15 cast the item's device to its sensor class, open the
				// matching detail activity with it as an extra and record the click through
				// FrequentAction with 0 as the second argument; type 16 and any other type do
				// nothing on a plain tap.
				switch (item.getDevType()) {
				case 13 :{//太阳辐射
					HR_SolarSensor ds =(HR_SolarSensor) item.getBaseInfoDevice();
					Intent dsIntent = new Intent(getActivity(), SolarSensorActivity.class);
					dsIntent.putExtra("com.telvator.intent.activity.HR_SolarSensor", ds);
					startActivity(dsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);					
					FrequentAction.get().addDevClick(ds, (byte)0);
				}
					break;
				case 14   :{//气体探测
					HR_GasSensor gs =(HR_GasSensor) item.getBaseInfoDevice();
					Intent gsIntent = new Intent(getActivity(), GasSensorActivity.class);
					gsIntent.putExtra("com.telvator.intent.activity.HR_GasSensor", gs);
					startActivity(gsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);							
					FrequentAction.get().addDevClick(gs, (byte)0);
				}
					break;
				case 15 :{//温湿度探头
					HR_TempdampSensor aqs =(HR_TempdampSensor) item.getBaseInfoDevice();
					Intent aqsIntent = new Intent(getActivity(), TempdampSensorActivity.class);
					aqsIntent.putExtra("com.telvator.intent.activity.HR_TempDampSensor", aqs);
					startActivity(aqsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
					FrequentAction.get().addDevClick(aqs, (byte)0);
				}
					break;					
				default:
					break;
				}	
			}				
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {		
		// Starts true, so the event counts as handled when offline; only item types outside 13 to
		// 16 return false.
		boolean isTrue = true;
		if (!DisconnectedService.isConnected){//网络未连接
			MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
		}else {
			GridItem item = adapterHM.getList().get(position);	
			switch (item.getDevType()) {
			case 13			:	
			case 14			:	
			case 15		:	
			case 16					:{	
				
				// The whole GridItem goes to the bottom menu under request code 16, the same code
				// as the add screen, so either screen returning 12 or 21 causes a refresh.
				Intent sendIntent = new Intent(getActivity(), BottomMenuActivity.class);
				sendIntent.putExtra("com.telvator.intent.activity.GridItem", item);
				startActivityForResult(sendIntent, 16);
				getActivity().overridePendingTransition(R.anim.in_from_bottom, 0); 
			}
				break;
			default:
				isTrue = false;
				break;
			}	
		}
		return isTrue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->"+requestCode);
		MyPrint.out.println("resultCode-->"+resultCode);
		// Only request code 16 is handled: result 12 or 21 triggers refresh, and any other result
		// leaves the grid as it is.
		if ( requestCode == 16 ){
			switch (resultCode) {
			case 12	:	
			case 21		:	refresh(); break;
			default:												break;
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/***********************************************
	 *****************  应用层逻辑处理  *************
	 ***********************************************/		
	public void refresh(){
		// Rebuilds gridList in place and notifies the adapter; it runs after activity results,
		// selection changes and broadcasts.
		dataInit();
		adapterHM.notifyDataSetChanged();		
	}
	@Override
	public void installChange(byte[] floorId, byte[] roomId) {		
		// The base handler runs before refresh, so anything it updates is in place when dataInit
		// reads floorId and roomId.
		super.installChange(floorId, roomId);
		this.refresh();		
	}
	/***********************************************
	 *****************  广播接收函数  ***************
	 ***********************************************/	
    private BroadcastReceiver SensorBroadcast = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			if ("com.telvator.intent.broad.Exception".equals(action) ){
				// For the Exception broadcast, only command -125 is handled, by passing the first
				// byte of recvData to exceptionFrame; other commands are ignored.
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte [] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				
				switch (command) {				
				case -125	:
					exceptionFrame(getActivity(), recvData[0]); break;

				default:break;
				}
			}else if ("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
				boolean result =  intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				// A failed device query leaves the grid unchanged.
				if (result) {					
					refresh();
				}				
			}else if ("com.telvator.intent.broad.Login".equals(action)) {
				// Permission is reloaded before refresh so the add entry follows the level of the
				// newly logged-in user.
				perm = AppVariablesAction.get().getPerm();	
				refresh();
			}
		}
	};

	/***********************************************
	 *****************  Activity 生命周期------广播注册/反注册  *************
	 ***********************************************/
	@Override
	public void onStart() {
		// Registered in onStart and removed in onStop, so these broadcasts reach the fragment only
		// while it is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		filter.addAction("com.telvator.intent.broad.Login");
		getActivity().registerReceiver(SensorBroadcast,filter);
		super.onStart();
	}
	
	@Override
	public void onStop() {	
		// Wrapped so that an exception from unregistering, such as when the receiver is not
		// registered, is printed instead of interrupting onStop.
		try {getActivity().unregisterReceiver(SensorBroadcast);} catch (Exception e) {e.printStackTrace();}
		super.onStop();
	}

}
