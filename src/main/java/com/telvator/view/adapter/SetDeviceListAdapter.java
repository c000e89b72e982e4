/*
 * Shows device rows of several kinds in one list for the device settings screen, each with edit
 * and delete icons that call back into SetDeviceActivity. getView takes the GridItem at the
 * position and chooses where to read from by its device type: the apply record for -6, relay
 * status for types 1, 3, 4 and 20, base device info for any other. From that record it fills the
 * icon, the name and the floor and room text. The perm byte decides whether the edit and delete
 * icons appear. Child views are found by fixed indexes into the two id arrays.
 */
package com.telvator.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyPrint;
import com.telvator.model.action.DevName;
import com.telvator.model.action.ImgAction;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.view.activity.SetDeviceActivity;

import java.util.ArrayList;

/**
 * 设备列表适配器
 */
public class SetDeviceListAdapter extends BaseAdapter {

	private SetDeviceActivity activity;
	private ArrayList<GridItem> list;
	/**
	 * viewID is read as 0 head icon, 1 name, 2 floor and room text, 3 edit icon, 4 delete icon;
	 * layoutID as 0 drag area, 1 edit area, 2 delete area. Shorter arrays make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] viewID, layoutID;
	private int layout;
	/**
	 * 0x02 and 0x03 show the edit and delete icons with their handlers; any other value hides
	 * both.
	 */
	private byte perm;

	
	public SetDeviceListAdapter(SetDeviceActivity activity,
								ArrayList<GridItem> list,
								int layout, 
								int[] viewID, int[] layoutID, byte perm) {

		this.activity = activity;
		this.list = list;
		this.layout = layout;
		this.viewID = viewID;
		this.layoutID = layoutID;
		this.perm = perm;
		
	}
	
	/**
	 * Only stores the value; rows already drawn change after the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setPerm(byte perm) {
		this.perm = perm;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GridItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull ;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layout, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		
		// Final copy of the position so the click handlers below can capture it.
		final int i = position;
		
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView nameTxt = mViewHolder.getView(viewID[1]);
		TextView floorAndRoomTxt = mViewHolder.getView(viewID[2]);
		ImageView headImg = mViewHolder.getView(viewID[0]);
		ImageView img1 = mViewHolder.getView(viewID[3]);
		ImageView img2 = mViewHolder.getView(viewID[4]);
		
		int dragID = layoutID[0];
		final LinearLayout dragLayout = mViewHolder.getView(dragID);
		int editID = layoutID[1];
		LinearLayout editLayout = mViewHolder.getView(editID);
		int delID = layoutID[2];
		LinearLayout delLayout = mViewHolder.getView(delID);
		
		//按钮效果
		img1.setImageResource(R.drawable.set_edit_selector);
		img2.setImageResource(R.drawable.set_del_selector);
		
		GridItem gridItem = list.get(i);
		switch (gridItem.getDevType()) {
		case -6://设备申请
			HR_ApplyDev applyDev = gridItem.getApplyDev();
			headImg.setImageResource(ImgAction.getSetImgByElecType(applyDev.getElecType()));
			nameTxt.setText(applyDev.getDevName());
			// Floor and room ids are resolved to a display name through InstallInfo and the
			// activity.
			floorAndRoomTxt.setText(InstallInfo.getRoomName(activity, applyDev.getFloorId(), applyDev.getRoomId()));
			break;
		case -3://背景音乐
			//TODO:等待handle
			
			break;
		// For these four types the icon comes from the relay base record's device type, while the
		// name and room come from the relay status.
		case 1:
		case 3:
		case 4:
		case 20:
			HRCum_RelayStatus relayStatus = gridItem.getRelayStatus();
			headImg.setImageResource(ImgAction.getSetImgByDevType(gridItem.getRelayBase().getDevType() ));
			nameTxt.setText(relayStatus.getElecName());
			floorAndRoomTxt.setText(InstallInfo.getRoomName(activity, relayStatus.getFloorId(), relayStatus.getRoomId()));
			break;
		// Any type not listed above is read from the base device info, so the GridItem must carry
		// one for such types.
		default:
			HR_BaseInfoDevice baseInfoDevice = gridItem.getBaseInfoDevice();
			headImg.setImageResource(ImgAction.getSetImgByDevType(baseInfoDevice.getDevType()));
			nameTxt.setText(baseInfoDevice.getDevName());
			floorAndRoomTxt.setText(InstallInfo.getRoomName(activity, baseInfoDevice.getFloorId(), baseInfoDevice.getRoomId()));
			break;
		}
		
		//拖动按钮
		dragLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPrint.out.println(DevName.getDevName(gridItem.getDevType()));
			}
		});

		//焦点处理
		editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nameTxt.setSelected(true);
			}
		});
		
		delLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				floorAndRoomTxt.setSelected(true);
			}
		});
		

		//判断只读模式
		switch (perm) {
		case 0x03:
		case 0x02://管理/主用户
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			//编辑
			img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up again at click time, so the handler gets whatever sits
					// at index i in the list at that moment.
					activity.editDevAdapter(list.get(i));
				}
			});
			//删除
			img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.delDevAdapter(list.get(i));
				}
			});
			break;
		default:
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it change what the adapter shows.
	 */
	public ArrayList<GridItem> getList(){
		return this.list;
	}
}
