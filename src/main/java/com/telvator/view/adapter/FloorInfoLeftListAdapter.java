/*
 * Adapter that lists HR_FloorInfo entries by name and derives each floor's two-byte id from its
 * device address. Rows are recycled or inflated from layoutID, and their text comes from
 * getFloorName, which shows the no_floor string in place of an empty name. getList returns the
 * same list the adapter reads.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.device.HR_FloorInfo;

import java.util.ArrayList;

//楼层列表适配器
public class FloorInfoLeftListAdapter extends BaseAdapter {

	private ArrayList<HR_FloorInfo> floorList = null;
	private Activity activity;
	private int layoutID;
	private int viewID;

	public FloorInfoLeftListAdapter(Activity activity, ArrayList<HR_FloorInfo> floorList, int layoutID, int viewID) {
		this.activity = activity;
		this.floorList = floorList;
		this.layoutID = layoutID;
		this.viewID = viewID;
	}

	@Override
	public int getCount() {
		return floorList.size();
	}

	@Override
	public HR_FloorInfo getItem(int position) {
		return floorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView textView = (TextView) mViewHolder.getView(viewID);
		textView.setText(getFloorName(position));
		return convertView;
	}

	// ************************以下自定义func对外接口

	public String getFloorName(int position) {
		// An empty device name is shown as R.string.no_floor. A null name would throw here,
		// because equals is called on it.
		return getItem(position).getDevName().equals("") ? activity.getResources().getString(R.string.no_floor) : getItem(position).getDevName();
	}

	public ArrayList<HR_FloorInfo> getList() {
		return floorList;
	}

	// 楼层ID为设备地址的前两个字节
	public byte[] getFloorId(int position) {
		// The first two address bytes are copied into a new array, so changing the result does not
		// touch the floor's address. getDevAddr must return at least two bytes or arraycopy
		// throws.
		byte[] floorId = new byte[2];
		System.arraycopy(getItem(position).getDevAddr(), 0, floorId, 0, 2);
		return floorId;
	}

}
