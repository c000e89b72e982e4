/*
 * Adapter that lists HRCum_RoomInFloor entries by room name and exposes each room's id. getItem
 * returns null when the list is empty, and getRoomName turns that into the no_floor string. An
 * empty room name becomes the no_room string instead.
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
import com.telvator.model.bean.device.HRCum_RoomInFloor;

import java.util.ArrayList;

//房间列表适配器
public class FloorInfoRightListAdapter extends BaseAdapter {

	private ArrayList<HRCum_RoomInFloor> roomList = null;
	private Activity activity;
	private int layoutID;
	private int viewID;

	public FloorInfoRightListAdapter(Activity activity, ArrayList<HRCum_RoomInFloor> roomList, int layoutID, int viewID) {
		this.activity = activity;
		this.roomList = roomList;
		this.layoutID = layoutID;
		this.viewID = viewID;
	}

	@Override
	public int getCount() {
		return roomList.size();
	}

	@Override
	public HRCum_RoomInFloor getItem(int position) {
		// The empty check returns null rather than throwing. On a non-empty list, an out-of-range
		// position still throws.
		return roomList.isEmpty() ? null : roomList.get(position);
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
		textView.setText(getRoomName(position));
		return convertView;
	}

	// ************************以下自定义func对外接口

	public String getRoomName(int position) {
		// The text is resolved in this order: a missing item gives no_floor, an empty room name
		// gives no_room, and otherwise the stored name is shown.
		return getItem(position) == null ? activity.getResources().getString(R.string.no_floor)
				: getItem(position).getRoomName().isEmpty() ? activity.getResources().getString(R.string.no_room) : getItem(position).getRoomName();
	}

	public ArrayList<HRCum_RoomInFloor> getList() {
		return roomList;
	}

	public byte[] getRoomId(int position) {
		// A null item is not handled here, so calling this on an empty list throws
		// NullPointerException; check getCount first.
		return getItem(position).getRoomId();
	}

}
