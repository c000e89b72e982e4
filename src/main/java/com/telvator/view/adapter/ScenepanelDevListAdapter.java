/*
 * Feeds a list view with BindDevItem rows, each a single text view named from the item, and offers
 * lookups by position of an item's name, device address and host address. getView inflates
 * layoutID only when no recycled view is passed, gets the viewID text view through ViewHolder.get
 * and fills it from getName. getName, getDevAddr and getHostAddr share one switch on getDevType
 * that chooses which of the item's sub-objects supplies the value.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.BindDevItem;

import java.util.ArrayList;

public class ScenepanelDevListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getList returns this same instance, so a caller that changes
	 * it changes what the adapter shows.
	 */
	private ArrayList<BindDevItem> list;
	private int viewID, layoutID;

	public ScenepanelDevListAdapter(Context context,
			ArrayList<BindDevItem> devList, int layoutID, int viewID) {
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
	public BindDevItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays with the slot, not the item, when the
		// list is reordered.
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
		String name = "";
		BindDevItem item = getItem(position);
		// Types 1, 3, 4 and 20 read getRelayBase, 8 and 17 read getElectricalBase, and -3 reads
		// getScene; any other type returns the empty string set above.
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 20:
			name = item.getRelayBase().getDevName();
			break;
		case 8:
		case 17:
			name = item.getElectricalBase().getDevName();
			break;
		case -3:
			name = item.getScene().getDevName();
			break;
		}
		return name;
	}

	public byte[] getDevAddr(int position) {
		// A type matching no case returns this new 4-byte array rather than data from the item;
		// getHostAddr follows the same rule.
		byte[] addr = new byte[4];
		BindDevItem item = getItem(position);
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 20:
			addr = item.getRelayBase().getDevAddr();
			break;
		case 8:
		case 17:
			addr = item.getElectricalBase().getDevAddr();
			break;
		case -3:
			addr = item.getScene().getDevAddr();
			break;
		}
		return addr;
	}

	public byte[] getHostAddr(int position) {
		byte[] addr = new byte[4];
		BindDevItem item = getItem(position);
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 20:
			addr = item.getRelayBase().getHostAddr();
			break;
		case 8:
		case 17:
			addr = item.getElectricalBase().getHostAddr();
			break;
		case -3:
			addr = item.getScene().getHostAddr();
			break;
		}
		return addr;
	}

	public ArrayList<BindDevItem> getList() {
		return list;
	}
}
