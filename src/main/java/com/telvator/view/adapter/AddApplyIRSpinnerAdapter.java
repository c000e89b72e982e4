/*
 * Adapter that lists HR_IR devices by device name, one TextView per row, and finds a device's
 * position from its address bytes. Rows are reused when the list view supplies one, otherwise they
 * are inflated from layoutID. Text comes from getDevName on the same list that getList returns.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_IR;

import java.util.ArrayList;

public class AddApplyIRSpinnerAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HR_IR> list;
	private int layoutID;
	private int textViewID;

	public AddApplyIRSpinnerAdapter(Activity activity, ArrayList<HR_IR> list, int layoutID, int textViewID) {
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
	public HR_IR getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// isNull marks a freshly inflated row and is handed to ViewHolder.get along with the view.
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView textView = (TextView) mViewHolder.getView(textViewID);
		textView.setText(getDevName(position));
		return convertView;
	}

	public String getDevName(int position) {
		return list.get(position).getDevName();
	}

	public ArrayList<HR_IR> getList() {
		return list;
	}

	// 未找到时返回第一项
	public int getPosition(byte[] irAddr) {
		for (int i = 0; i < list.size(); i++) {
			// Addresses are compared with AppUtils.equalBytes and the loop stops at the first
			// match, so if two devices share an address the lower index is returned.
			if (AppUtils.equalBytes(irAddr, list.get(i).getDevAddr())) {
				return i;
			}
		}
		// No match yields 0, which selects the first device; with an empty list that 0 is not a
		// valid position.
		return 0;
	}
}
