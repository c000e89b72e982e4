/*
 * Shows up to twelve of the user's frequent devices in a grid and turns taps into device actions.
 * Each rebuild sorts FrequentAction's records and matches each one to a live device in
 * DevInfoAction by host address, device address and type, plus relay channel for relays.
 * initAllFloor, initAllRoom and initRoom narrow the result step by step, and the outcome is copied
 * into gridList, the same list the adapter draws from. Taps open a control screen or, for relays,
 * start DevRunThread to send a toggle frame; long presses open BottomMenuActivity. A receiver that
 * is live between onStart and onStop, plus the isStop flag and stopHandler, drives refreshes and
 * briefly blocks relay taps.
 */
package com.telvator.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.FrequentItem;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_CurtainCtrlDev;
import com.telvator.model.bean.device.HR_DimmingLight;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_Manipulator;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.activity.AirCtrlActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.CurtainCtrlActivity;
import com.telvator.view.activity.GasSensorActivity;
import com.telvator.view.activity.ManipulatorActivity;
import com.telvator.view.activity.RGBCtrlActivity;
import com.telvator.view.activity.SmartBedActivity;
import com.telvator.view.activity.SolarSensorActivity;
import com.telvator.view.activity.TVCtrlActivity;
import com.telvator.view.activity.TempdampSensorActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 常用控制界面：操作常用的设备
 */
public class UsualFragment extends HMFragment {

	/** UI */
	// 常用GridView控件
	@ViewInject(R.id.manage_gridview) private GridView gridView;
	// 常用 适配器
	private ManageAdapter adapterHM;

	/** 字段 */
	private int devAddrLen = 4;

	/** 数据 */
	private ArrayList<GridItem> gridList = new ArrayList<GridItem>();

	/**
	 * 正常模式的构造方法
	 * @param Res_Id 页面上的布局文件
	 * @return
	 */
	public static UsualFragment newInstance(int Res_Id){
		// The layout id goes into the argument Bundle rather than a field because Android keeps a
		// fragment's arguments when it re-creates the fragment.
		UsualFragment ntf = new UsualFragment();
		Bundle args = new Bundle();
		args.putInt("com.telvator.fragment.Res_Id", Res_Id);
		ntf.setArguments(args);
		return ntf;
	}

	/**
	 * Returns the live list that the adapter also holds, so a caller that changes it affects the
	 * grid at the next notify.
	 */
	public ArrayList<GridItem> getGridList() {
		return gridList;
	}

	/**
	 * Copies into the existing list instead of swapping the reference, because the adapter was
	 * built on this list instance. adapterHM is null until onCreateView has run, so this must not
	 * be called before then.
	 */
	public void setGridList(ArrayList<GridItem> gridList) {
		this.gridList.clear();
		this.gridList.addAll(gridList);
		adapterHM.notifyDataSetChanged();
	}

	/**
	 * 获得常用设备显示在界面上数据
	 */
	private void getFrequent(){
		// Clearing first keeps repeated refreshes from appending duplicates.
		gridList.clear();

		// The frequent records are sorted before filtering, so the twelve-item cap keeps the first
		// entries in that sorted order.
		FrequentAction.get().sortDevList();

		int i = 0;
		int min;
		// floorId and roomId are byte arrays from the superclass. A first byte of -1 skips the
		// matching filter: floor -1 uses only initAllFloor; a set floor with room -1 adds the
		// floor filter; both set add the room filter as well.
		switch(floorId[0]){
		case -1:
		{
			// 获得限制数量的楼层所在的设备
			ArrayList<GridItem> cacheAllFloor = initAllFloor();
			// Caps the grid at twelve cells. With 20 matches only the first 12 are shown; with 5,
			// all 5 are.
			min = Math.min(12, cacheAllFloor.size());
			for(i=0;i<min;i++){
				gridList.add(cacheAllFloor.get(i));
			}
		}
		break;

		default:
			switch(roomId[0]){
			case -1: 
			{
				// 获得限制数量的此楼层下所有房间的设备
				ArrayList<GridItem> cacheAllRoom = initAllRoom(initAllFloor());
				min = Math.min(12, cacheAllRoom.size());
				for(i=0;i<min;i++){
					gridList.add(cacheAllRoom.get(i));
				}
			}
			break;

			default: 
			{
				// 获得限制数量的此房间的设备
				ArrayList<GridItem> cacheRoom = initRoom(initAllRoom(initAllFloor()));
				min = Math.min(12, cacheRoom.size());
				for(i=0;i<min;i++){
					gridList.add(cacheRoom.get(i));
				}
			}
			break;
			}
			break;
		}

	}

	/**
	 * 获取常用设备中位于楼层列表内的设备
	 * @return
	 */
	private ArrayList<GridItem> initAllFloor(){
		// 此楼层的所有设备
		ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>();

		// Each frequent record picks the device list that matches its type. Every device in that
		// list whose host address, device address and type all match, and that passes
		// isInFloorList, becomes a GridItem. If two devices match one record, both are added. A
		// record with a type not listed here adds nothing.
		for(FrequentItem fi : FrequentAction.get().getDevList()){
			switch(fi.getDevType()){
			// 智能床
			case 18: {
				ArrayList<HR_SmartBed> sb_AllFloor = DevInfoAction.get().getSmartBedList();
				for(HR_SmartBed sb : sb_AllFloor){
					if(AppUtils.equalBytes(sb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(sb.getDevAddr(), fi.getDevAddr())){
							if(sb.getDevType() == fi.getDevType()){
								if(isInFloorList(sb.getFloorId(), sb.getRoomId())){
									cacheAllFloor.add(new GridItem(sb));
								}
							}
						}
					}
				}
			}
			break;
			// 电器
			case 8: case 17: {
				// Types 8 and 17 are both looked up in the electrical list and share this branch.
				ArrayList<HR_ElectricalBase> eb_AllFloor = DevInfoAction.get().getElectricalBaseList();
				for(HR_ElectricalBase eb : eb_AllFloor){
					if(AppUtils.equalBytes(eb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(eb.getDevAddr(), fi.getDevAddr())){
							if(eb.getDevType() == fi.getDevType()){
								if(isInFloorList(eb.getFloorId(), eb.getRoomId())){
									cacheAllFloor.add(new GridItem(eb));
								}
							}
						}
					}
				}
			}
			break;

			// 场景
			case -6: {
				// Scenes (type -6) are matched against the apply-device list. Their floor and room
				// come from the apply device itself.
				ArrayList<HR_ApplyDev> ad_AllFloor = DevInfoAction.get().getApplyDevList();
				for(HR_ApplyDev ad : ad_AllFloor){
					if(AppUtils.equalBytes(ad.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(ad.getDevAddr(), fi.getDevAddr())){
							if(ad.getDevType() == fi.getDevType()){
								if(isInFloorList(ad.getFloorId(), ad.getRoomId())){
									cacheAllFloor.add(new GridItem(ad));
								}
							}
						}
					}
				}
			}
			break;

			// 继电器类
			case 20: case 1: case 3: case 4: {
				// Relay devices are expanded per channel, so one device can give several cells,
				// one for each frequent record naming a different relay sequence.
				ArrayList<HR_RelayBase> rb_AllFloor = DevInfoAction.get().getRelayBaseList();
				for(HR_RelayBase rb : rb_AllFloor){
					// The address and type checks sit inside the channel loop, so they are re-run
					// for each channel. The floor and room tested belong to the channel status,
					// not the device.
					ArrayList<HRCum_RelayStatus> rs_AllFloor = rb.getRelayStates();//获得当前设备的各路继电器状态
					for(HRCum_RelayStatus rs : rs_AllFloor){
						if(AppUtils.equalBytes(rb.getHostAddr(), fi.getHostAddr())){
							if(AppUtils.equalBytes(rb.getDevAddr(), fi.getDevAddr())){
								if(rb.getDevType() == fi.getDevType()){
									if(rs.getRelaySeq() == fi.getRelaySeq()){
										if(isInFloorList(rs.getFloorId(), rs.getRoomId())){
											cacheAllFloor.add(new GridItem(rb,rs));
										}
									}
								}
							}
						}
					}
				}
			}
			break;

			// RGB小夜灯
			case 5: {
				// The RGB light branch has the same four checks as the smart bed branch, against
				// the RGB light list.
				ArrayList<HR_RGBLight> rgb_AllFloor = DevInfoAction.get().getRGBLightList();
				for(HR_RGBLight rgb : rgb_AllFloor){
					if(AppUtils.equalBytes(rgb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(rgb.getDevAddr(), fi.getDevAddr())){
							if(rgb.getDevType() == fi.getDevType()){
								if(isInFloorList(rgb.getFloorId(), rgb.getRoomId())){
									cacheAllFloor.add(new GridItem(rgb));
								}
							}
						}
					}
				}
			}
			break;

			// 调光灯
			case 19: {
				// The dimming light branch uses the same matching, against the dimming light list.
				ArrayList<HR_DimmingLight> dl_AllFloor = DevInfoAction.get().getDimmingLightList();
				for(HR_DimmingLight dl : dl_AllFloor){
					if(AppUtils.equalBytes(dl.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(dl.getDevAddr(), fi.getDevAddr())){
							if(dl.getDevType() == fi.getDevType()){
								if(isInFloorList(dl.getFloorId(), dl.getRoomId())){
									cacheAllFloor.add(new GridItem(dl));
								}
							}
						}
					}
				}
			}
			break;

			// 气体传感器
			case 14: {
				// Types 13, 14, 15 and 16 all search the same sensor-base list with identical
				// bodies. Only the type compared against the record differs.
				ArrayList<HR_SensorBase> sb_AllFloor = DevInfoAction.get().getSensorBaseList();
				for(HR_SensorBase sb : sb_AllFloor){
					if(AppUtils.equalBytes(sb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(sb.getDevAddr(), fi.getDevAddr())){
							if(sb.getDevType() == fi.getDevType()){
								if(isInFloorList(sb.getFloorId(), sb.getRoomId())){
									cacheAllFloor.add(new GridItem(sb));
								}
							}
						}
					}
				}
			}
			break;

			// 温湿度
			case 15: {
				ArrayList<HR_SensorBase> sb_AllFloor = DevInfoAction.get().getSensorBaseList();
				for(HR_SensorBase sb : sb_AllFloor){
					if(AppUtils.equalBytes(sb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(sb.getDevAddr(), fi.getDevAddr())){
							if(sb.getDevType() == fi.getDevType()){
								if(isInFloorList(sb.getFloorId(), sb.getRoomId())){
									cacheAllFloor.add(new GridItem(sb));
								}
							}
						}
					}
				}
			}
			break;

			// 光伏传感
			case 13: {
				ArrayList<HR_SensorBase> sb_AllFloor = DevInfoAction.get().getSensorBaseList();
				for(HR_SensorBase sb : sb_AllFloor){
					if(AppUtils.equalBytes(sb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(sb.getDevAddr(), fi.getDevAddr())){
							if(sb.getDevType() == fi.getDevType()){
								if(isInFloorList(sb.getFloorId(), sb.getRoomId())){
									cacheAllFloor.add(new GridItem(sb));

								}
							}
						}
					}
				}
			}
			break;

			// 传感器类
			case 16: {
				ArrayList<HR_SensorBase> sb_AllFloor = DevInfoAction.get().getSensorBaseList();
				for(HR_SensorBase sb : sb_AllFloor){
					if(AppUtils.equalBytes(sb.getHostAddr(), fi.getHostAddr())){
						if(AppUtils.equalBytes(sb.getDevAddr(), fi.getDevAddr())){
							if(sb.getDevType() == fi.getDevType()){
								if(isInFloorList(sb.getFloorId(), sb.getRoomId())){
									cacheAllFloor.add(new GridItem(sb));
								}
							}
						}
					}
				}
			}
			break;
			}
		}

		// Keeps the order in which frequent records were visited, which is the order sortDevList
		// left them in.
		return cacheAllFloor;
	}

	/**
	 * 获取当前楼层下的设备
	 * @param cacheAllFloor
	 * @return
	 */
	private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor){
		// Keeps only items whose floor id bytes equal the selected floorId. Each kept item is
		// rebuilt as a new GridItem from the same device objects rather than reused.
		ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();

		for(GridItem item : cacheAllFloor){
			switch(item.getDevType()){
			case 1:
			case 3:
			case 4:
			case 20:
			{
				HR_RelayBase rb = item.getRelayBase();
				HRCum_RelayStatus rs = item.getRelayStatus();
				// For relay cells the floor is read from the channel status, so channels of one
				// device can end up on different floors.
				if(AppUtils.equalBytes(floorId, rs.getFloorId())){
					cacheAllRoom.add(new GridItem(rb,rs));
				}
			}
			break;

			// Type 5 falls through into the generic device group; its floor is read from the base
			// device info.
			case 5:
				// 设备类
			case 8:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			{
				HR_BaseInfoDevice od = item.getBaseInfoDevice();
				if(AppUtils.equalBytes(floorId, od.getFloorId())){
					cacheAllRoom.add(new GridItem(od));
				}
			}
			break;

			// 场景
			case -6: {
				HR_ApplyDev ad = item.getApplyDev();
				if(AppUtils.equalBytes(floorId, ad.getFloorId())){
					cacheAllRoom.add(new GridItem(ad));
				}
			}
			}
		}

		return cacheAllRoom;
	}

	/**
	 * 初始化当前房间下所有的设备
	 * @param cacheAllRoom
	 * @return
	 */
	private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom){
		// Same filtering as initAllRoom, but compares against roomId. Because it is fed the
		// floor-filtered list, a cell must match both floor and room.
		ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();

		for(GridItem item : cacheAllRoom){
			switch(item.getDevType()){
			case 1:
			case 3:
			case 4:
			case 20:
			{
				HR_RelayBase rb = item.getRelayBase();
				HRCum_RelayStatus rs = item.getRelayStatus();
				// Relay cells again use the channel status's room, not the device's.
				if(AppUtils.equalBytes(roomId, rs.getRoomId())){
					cacheRoom.add(new GridItem(rb,rs));
				}
			}
			break;

			case 5:
				// 设备类
			case 8:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17: //机器人
			case 18:
			case 19:
			{
				HR_BaseInfoDevice od = item.getBaseInfoDevice();
				if(AppUtils.equalBytes(roomId, od.getRoomId())){
					cacheRoom.add(new GridItem(od));
				}
			}
			break;

			// 场景
			case -6: {
				HR_ApplyDev ad = item.getApplyDev();
				if(AppUtils.equalBytes(roomId, ad.getRoomId())){
					cacheRoom.add(new GridItem(ad));
				}
			}
			}
		}

		return cacheRoom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// gridView is used right after super returns, so its view binding must already be done by
		// then.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		gridList.clear();
		// The list is filled before the adapter is built, so the first draw already has data.
		getFrequent();

		// 初始化适配器
		adapterHM = new ManageAdapter(getActivity(), gridList, R.layout.hr_my_gridview_item, R.id.grid_view_item_img, R.id.grid_view_item_txt);
		gridView.setAdapter(adapterHM);
		// 设置GridView
		gridView.setSelector(new ColorDrawable(0));//将选择器设置为透明、不显示系统自带的点击时颜色变化
		gridView.setVerticalScrollBarEnabled(false);//设置垂直滚动条不可见
		// 设置监听
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no connection the tap only shows a toast; nothing is opened, sent or recorded.
		if(!DisconnectedService.isConnected){						// 连接的状态判断
			MyToast.initBy(getActivity()).
			showFast(R.string.nonetwork);	// 提示
		}else{
			// Reads from the adapter's list, which is gridList, so position lines up with what is
			// drawn.
			GridItem item = adapterHM.getList().get(position);
			switch(item.getDevType()){
				// 场景
				case -6:
					HR_ApplyDev ad = item.getApplyDev();
					// Only apply-device element types 2 and 3 open a screen and are recorded. Any
					// other element type does nothing.
					switch(ad.getElecType()){
						case 2:
							// 电视
							Intent tvIntent = new Intent(getActivity(),
									TVCtrlActivity.class);
							tvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", ad);
							startActivity(tvIntent);
							getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
							// 开始保存常用设备记录
							FrequentAction.get().addDevClick(ad, (byte)0);
							break;
						case 3:
							// 空调
							Intent airIntent = new Intent(getActivity(),
									AirCtrlActivity.class);
							airIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", ad);
							startActivity(airIntent);
							getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
							// 开始保存常用设备记录
							FrequentAction.get().addDevClick(ad, (byte)0);
							break;
					}
					break;
				// 继电器
				case 1:	// 86型开关面板
				case 3:	// 网络控制插座面板
				case 4:	// 网络继电器
				case 20:	// 继电器类
					// isStop is true for 500 ms after a relay state refresh and 1500 ms after a
					// scene operation. During that window a relay tap only posts message 2, which
					// shows a busy toast.
					if(isStop){
						stopHandler.sendEmptyMessage(2);
						break;
					}
					// The progress animation timeout is chosen per relay type; type 20 uses the
					// literal value 50.
					switch(item.getDevType()){
					case 1:	// 86型开关面板
						gifProgress.startShort(TimeoutCodeNum.SWITCHPANEL_CTRL);
						break;
					case 3:	// 网络控制插座面板
						gifProgress.startShort(TimeoutCodeNum.SOCKETPANEL_CTRL);
						break;
					case 4:	// 网络继电器
						gifProgress.startShort(TimeoutCodeNum.RELAYBOX_CTRL);
						break;
					case 20:	// 继电器类
						gifProgress.startShort(50);
						break;
					}
					// The frame is built and sent on a new thread, so the click handler returns at
					// once.
					new DevRunThread(item).start();
					break;
				// RGB小夜灯
				case 5:
					// The casts in these branches rely on the device type matching the stored
					// subclass. A mismatch would throw ClassCastException.
					HR_RGBLight rgb = (HR_RGBLight) item.getBaseInfoDevice();
					Intent rgbIntent = new Intent(getActivity(), RGBCtrlActivity.class);
					rgbIntent.putExtra("com.telvator.intent.activity.HR_RGBLight", rgb);
					startActivity(rgbIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(rgb, (byte)0);
					break;
				// 窗帘
				case 8:
					HR_CurtainCtrlDev ccd = (HR_CurtainCtrlDev) item.getBaseInfoDevice();
					Intent curtainIntent = new Intent(getActivity(), CurtainCtrlActivity.class);
					curtainIntent.putExtra("com.telvator.intent.activity.HR_CurtainCtrlDev", ccd);
					startActivity(curtainIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(ccd, (byte)0);
					break;
				case 13:
					HR_SolarSensor ds = (HR_SolarSensor) item.getBaseInfoDevice();
					Intent dsIntent = new Intent(getActivity(), SolarSensorActivity.class);
					dsIntent.putExtra("com.telvator.intent.activity.HR_SolarSensor", ds);
					startActivity(dsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(ds, (byte)0);
					break;
				case 14:
					HR_GasSensor gs = (HR_GasSensor) item.getBaseInfoDevice();
					Intent gsIntent = new Intent(getActivity(), GasSensorActivity.class);
					gsIntent.putExtra("com.telvator.intent.activity.HR_GasSensor", gs);
					startActivity(gsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(gs, (byte)0);
					break;
				case 15:
					HR_TempdampSensor aqs = (HR_TempdampSensor) item.getBaseInfoDevice();
					Intent aqsIntent = new Intent(getActivity(), TempdampSensorActivity.class);
					aqsIntent.putExtra("com.telvator.intent.activity.HR_TempDampSensor", aqs);
					startActivity(aqsIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(aqs, (byte)0);
					break;
					// 机器人
				case 17:
					HR_Manipulator m = (HR_Manipulator) item.getBaseInfoDevice();
					Intent mIntent = new Intent(getActivity(), ManipulatorActivity.class);
					// The manipulator extra uses a key in the broad namespace, unlike the other
					// screens; the receiving activity must read that same key.
					mIntent.putExtra("com.telvator.intent.broad.Manipulator", m);
					startActivity(mIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(m, (byte)0);
					break;
				// 智能床
				case 18:
					HR_SmartBed sb = (HR_SmartBed) item.getBaseInfoDevice();
					Intent sbIntent = new Intent(getActivity(), SmartBedActivity.class);
					sbIntent.putExtra("com.telvator.intent.activity.HR_SmartBed", sb);
					startActivity(sbIntent);
					getActivity().overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);//进入动画
					FrequentAction.get().addDevClick(sb, (byte)0);
					break;
				// 调光灯
				case 19:
					// The dimming light is only recorded as a click; no screen is opened and
					// nothing is sent.
					HR_DimmingLight dl = (HR_DimmingLight) item.getBaseInfoDevice();
					FrequentAction.get().addDevClick(dl, (byte)0);
					break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no ordinary click follows it, even when only
		// a toast is shown.
		if(!DisconnectedService.isConnected){						// 连接的状态判断
			MyToast.initBy(getActivity()).
			showFast(R.string.nonetwork);	// 提示
			return true;
		}else{
			GridItem item = adapterHM.getList().get(position);
			switch(item.getDevType()){
				case -6://场景
				case 1:		//86型开关面板
				case 3:		//网路插座
				case 4:		//继电器盒
				case 19://调光灯
				case 5:		//RGB灯
				case 8:		//窗帘
				case 17:		//机器人
				case 18:		//智能床
				case 13:		//光伏传感器
				case 14:		//气体传感器
				case 15:		//温湿度
				case 16:		//传感器类
				case 20://继电器类
					// Every handled type, relays and scenes included, opens the same bottom menu
					// with the whole GridItem as its extra.
					Intent sendIntent = new Intent(getActivity(), BottomMenuActivity.class);
					sendIntent.putExtra("com.telvator.intent.activity.GridItem", item);

					// Request code 13 is the one onActivityResult checks for.
					startActivityForResult(sendIntent, 13);
					getActivity().
					overridePendingTransition(R.anim.in_from_bottom, 0);	// 动画
					return true;
			}
		}
		// Types not listed fall through to false, which leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->"+requestCode);
		MyPrint.out.println("resultCode-->"+resultCode);
		// Only result code 12 from request 13 rebuilds the grid; any other result is just logged.
		if(requestCode == 13){
			switch(resultCode){
			case 12:
				refresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 刷新界面
	 */
	private void refresh(){
		// Rebuilds gridList in place and then notifies. This needs adapterHM, so it must not run
		// before onCreateView.
		getFrequent();
		adapterHM.notifyDataSetChanged();
	}

	@Override
	public void installChange(byte[] floorId, byte[] roomId) {
		// super runs first, so any floor and room state it updates is in place before refresh
		// filters on floorId and roomId.
		super.installChange(floorId, roomId);
		refresh();
	}

	/** 广播 */
	private BroadcastReceiver UsualBroadcast = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if("com.telvator.intent.broad.Exception".equals(action)){// 异常回报广播
				// For the listed command bytes the progress stops and exceptionFrame receives the
				// first byte of recvData, so that array must hold at least one byte. Other
				// commands are ignored.
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte [] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch(command){
					case -125:	// 窗帘
					case -95:	// 情景面板
					case -96:	// RGB
					case -97:	// 继电器类
					case -98:	// 继电器
					case -115:	// 继电器盒
						gifProgress.stop();	// 停止进度动画
						exceptionFrame(getActivity(), recvData[0]);
						break;
				}
			}else if("com.telvator.intent.broad.RefreshState".equals(action)){// 实时状态刷新广播
				// A value of 0 refreshes silently. A value of 1 also stops the progress and blocks
				// relay taps for 500 ms through isStop and message 1. Other values do nothing.
				int frameSnD7 = intent.getExtras().getInt("com.telvator.intent.broad.frameSnD7");
				switch(frameSnD7){
				case 0:// 不用提示操作成功
					refresh();//刷新
					break;
				case 1:
					gifProgress.stop();	// 停止进度动画
					refresh();
					isStop = true;
					stopHandler.sendEmptyMessageDelayed(1, 500);
					break;
				}
			}else if("com.telvator.intent.broad.SceneCtrl".equals(action)){// 操作广播
				// A scene operation always counts as success here, and relay taps are blocked for
				// 1500 ms, longer than the 500 ms after a state refresh.
				gifProgress.stop();	// 停止进度动画
				MyToast.initBy(getActivity()).
				showFast(R.string.operation_succeeds);// 提示
				isStop = true;
				stopHandler.sendEmptyMessageDelayed(1, 1500);
			}else if("com.telvator.intent.broad.QueryDevInfo".equals(action)){// 获取设备信息广播
				// A failed query leaves the grid as it was.
				boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if(result){
					refresh();
				}
			}else if("com.telvator.intent.broad.DevDel".equals(action)){// 设备删除广播
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				if(delResult){
					refresh();
				}
			}else if("com.telvator.intent.broad.SceneDel".equals(action)){// 场景删除广播
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				if(delResult){
					refresh();
				}
			}else if("com.telvator.intent.broad.ApplyDel".equals(action)){// 应用设备删除广播
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				if(delResult){
					refresh();
				}
			}else if("refresh gridview data".equals(action)){// 界面刷新
				refresh();
			}

		}  
	};

	/** 判断 */
	private boolean isStop = false;// 是否停止
	/**
	 * The handler is created when the fragment is constructed, normally on the main thread, so
	 * isStop is changed on the same thread the receiver and the click handler read it on. Message
	 * 1 clears isStop; message 2 shows the busy toast.
	 */
	private Handler stopHandler = new Handler(new Handler.Callback() {	// 关闭继电器状态处理
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: 
				isStop = false;
				break;
			case 2:
				MyToast.initBy(getActivity()).
				showFast(R.string.operation_too_busy);// 提示
				break;
			default:
				break;
			}
			return false;
		}
	}   );

	/** 广播监听 */
	@Override
	public void onStart() {
		/** 注册广播 */
		IntentFilter mFilter = new IntentFilter();
		// The receiver is registered in onStart and removed in onStop, so broadcasts only reach
		// this grid while the fragment is started.
		mFilter.addAction("com.telvator.intent.broad.Exception");
		mFilter.addAction("com.telvator.intent.broad.RefreshState");
		mFilter.addAction("com.telvator.intent.broad.SceneCtrl");
		mFilter.addAction("com.telvator.intent.broad.QueryDevInfo");
		mFilter.addAction("com.telvator.intent.broad.DevDel");
		mFilter.addAction("com.telvator.intent.broad.SceneDel");
		mFilter.addAction("com.telvator.intent.broad.ApplyDel");
		mFilter.addAction("refresh gridview data");
		getActivity().registerReceiver(UsualBroadcast, mFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		try{
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is caught here so that onStop still reaches super.
			getActivity().unregisterReceiver(UsualBroadcast);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 设备运行线程
	 * @ClassName: DevRunThread
	 * @Description: 设备运行线程
	 */
	private class DevRunThread extends Thread{
		/**
		 * Holds the tapped relay cell. run reads both the relay base and the channel status from
		 * it, so it must be a relay-type item.
		 */
		private GridItem item;
		/**
		 * 构造方法
		 */
		public DevRunThread(GridItem item){
			this.item = item;
		}

		@Override
		public void run() {
			HR_RelayBase rb = item.getRelayBase();
			HRCum_RelayStatus rs = item.getRelayStatus();

			int index = 0;
			// With devAddrLen 4 the frame is 7 bytes: type, four address bytes, master address,
			// relay state.
			byte[] tData = new byte[devAddrLen + 1 + 2];
			// 设备类型:1字节 , 设备地址:devAddrLen字节 , 主控地址:1字节 , 继电器开关状态:1字节
			tData[index++] = rb.getDevType();
			// Copies exactly devAddrLen bytes, so the device address must be at least that long.
			System.arraycopy(rb.getDevAddr(), 0, tData, index, devAddrLen);
			index += devAddrLen;
			tData[index++] = 0;// 主控地址

			byte effRelay = rb.getEffRelay();
			byte relaySeq = rs.getRelaySeq();
			// Each channel has a 2-bit field in effRelay. For relaySeq 1 and effRelay 0b00000100,
			// the field is (4>>2)&3 = 1; 1+2 = 3; 3<<2 = 0b1100; the complement gives 0xF3. For
			// relaySeq 0 and effRelay 0, the field is 0; 0+2 = 2; the complement gives 0xFD.
			tData[index++] = (byte)~((((effRelay >> (relaySeq*2)) & 3) + 2) << (relaySeq*2));// 继电器开关状态

			// Command bytes by type: 1→0x1E, 3→0x21, 4→0x20, 20→0x32. Any other type keeps the
			// 0x20 default.
			byte command = 0x20;
			switch(rb.getDevType()){
			case 1:
				command = 0x1E;
				break;
			case 3:
				command = 0x21;
				break;
			case 4:
				command = 0x20;
				break;
			case 20:
				command = 0x32;
				break;
			}
			// index is 7 at this point, so the whole frame is passed to the inherited sentData
			// together with the device's host address.
			sentData(rb.getHostAddr(), (byte) 0, command, tData, index);

			/*记录常用使用*/
			FrequentAction.get().addDevClick(rb, rs.getRelaySeq());
		}

	}


}
