/*
 * Adapter that shows a list of AddApplyDevItem entries by electrical name, one TextView per row,
 * and maps an elecType byte back to its list position. getView reuses a recycled row when the list
 * view passes one, otherwise it inflates layoutID. The row text comes from getElecName, which
 * reads the same list that getItem and getList use.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.AddApplyDevItem;

import java.util.ArrayList;

//电器类型列表适配器
public class AddApplyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<AddApplyDevItem> list;
	private int layoutID;
	private int textViewID;

	public AddApplyAdapter(Activity activity, ArrayList<AddApplyDevItem> list, int layoutID, int textViewID) {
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
	public AddApplyDevItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// isNull records whether this row was just inflated, and is passed to ViewHolder.get
		// together with the row.
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView textView = (TextView) mViewHolder.getView(textViewID);
		textView.setText(getElecName(position));
		return convertView;
	}

	public String getElecName(int position) {
		return list.get(position).getElecName();
	}

	public ArrayList<AddApplyDevItem> getList() {
		return list;
	}

	// 未找到时返回第一项
	public int getPosition(byte elecType) {
		for (int i = 0; i < list.size(); i++) {
			if (elecType == list.get(i).getElecType()) {
				return i;
			}
		}
		// When no entry has this elecType the result is 0. On an empty list that 0 has no item
		// behind it.
		return 0;
	}
}
