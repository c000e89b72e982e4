/*
 * Adapts a list of floors for a spinner, showing each floor's name in one text view of a layout
 * the caller supplies. A row is inflated only when no recycled view is passed in. It is then
 * filled from getFloorName at the same position.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.device.HR_FloorInfo;

import java.util.ArrayList;

/**楼层适配器
 */
public class SetRoomSpinnerAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HR_FloorInfo> list;
	/**
	 * Layout resource for a row and the id of the text view in it that shows the floor name.
	 */
	private int layoutID, textViewID;
	
	public SetRoomSpinnerAdapter(Activity activity, ArrayList<HR_FloorInfo> list, int layoutID, int textViewID) {
		this.activity = activity;
		this.list = list;
		this.layoutID = layoutID;
		this.textViewID = textViewID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HR_FloorInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull ;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView,isNull);
		
		TextView textView = mViewHolder.getView(textViewID);
		textView.setText(getFloorName(position));
		
		return convertView;
	}
	
	/**
	 * The floor's display name comes from its getDevName field; a position outside the list
	 * throws.
	 */
	public String getFloorName(int position){
		return list.get(position).getDevName();
	}
	
	/**
	 * Returns the adapter's own list, so callers edit the same data the spinner shows.
	 */
	public ArrayList<HR_FloorInfo> getList() {
		return this.list;
	}
}
