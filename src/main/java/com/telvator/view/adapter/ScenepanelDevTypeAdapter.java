/*
 * Feeds a list view with BindDevTypeItem rows, one text view per row showing the item's type name.
 * getView inflates layoutID only when no recycled view is passed, then fetches the viewID text
 * view through ViewHolder.get and sets it from getName. getList hands out the same list instance
 * the adapter was built with, not a copy.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.BindDevTypeItem;

import java.util.ArrayList;

public class ScenepanelDevTypeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BindDevTypeItem> list;
	private int viewID, layoutID;

	public ScenepanelDevTypeAdapter(Context context,
			ArrayList<BindDevTypeItem> devList, int layoutID, int viewID) {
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
	public BindDevTypeItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item if the list changes order.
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
		// An out-of-range position throws, as list.get does.
		return list.get(position).getTypeName();
	}

	public ArrayList<BindDevTypeItem> getList() {
		return list;
	}
}
