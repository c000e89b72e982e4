/*
 * Feeds a list of strings to an AdapterView, inflating the given layout for each row and writing
 * each string into the TextView with the given id. The list is held by reference, so changes made
 * through getList show up once the adapter is told to redraw.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StringSpinnerAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<String> list;
	private int layoutID;
	private int textViewID;
	

	public StringSpinnerAdapter(Activity activity, ArrayList<String> list,
			int layoutID, int textViewID) {
		super();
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
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(
					layoutID, parent, false);
		}
		// isNull tells ViewHolder whether this row was just inflated or is a recycled view.
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);

		TextView textView = (TextView) mViewHolder.getView(textViewID);
		textView.setText(list.get(position));

		return convertView;
	}
	public ArrayList<String> getList() {
		return list;
	}

}
