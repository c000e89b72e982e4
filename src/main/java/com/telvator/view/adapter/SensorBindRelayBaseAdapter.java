/*
 * Lists HRCum_RelayStatus entries as single text rows showing each entry's electrical name.
 * getView inflates layoutID only when no recycled view is passed, gets the viewID text view
 * through ViewHolder.get and fills it from getName. Ids are plain positions, and getList returns
 * the adapter's own list instance.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.device.HRCum_RelayStatus;

import java.util.ArrayList;

public class SensorBindRelayBaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HRCum_RelayStatus> list;
	private int viewID, layoutID;

	public SensorBindRelayBaseAdapter(Context context,
			ArrayList<HRCum_RelayStatus> devList, int layoutID, int viewID) {
		this.context = context;
		this.list = devList;
		this.layoutID = layoutID;
		this.viewID = viewID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HRCum_RelayStatus getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemLayout;
		boolean nullFlag;
		if (convertView == null) {
			itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(
					layoutID, parent, false);
			nullFlag = true;
		} else {
			itemLayout = convertView;
			nullFlag = false;
		}
		ViewHolder mViewHolder = ViewHolder.get(itemLayout, nullFlag);
		TextView devname = (TextView) mViewHolder.getView(viewID);

		devname.setText(getName(position));
		return itemLayout;
	}

	public String getName(int position) {
		// Reads straight from the list, so a position out of range throws as list.get does.
		return list.get(position).getElecName();
	}

	public ArrayList<HRCum_RelayStatus> getList() {
		return list;
	}
}
