/*
 * Adapter that lists IRCodeLibMatchItem entries by their electrical name, one TextView per row. It
 * reuses a recycled row when given one and otherwise inflates layoutID. getList returns the same
 * list the adapter reads, so changes to it appear after notifyDataSetChanged.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.IRCodeLibMatchItem;

import java.util.ArrayList;

public class IRCodeLibMatchLeftAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<IRCodeLibMatchItem> list;
	private int layoutID;
	private int textViewID;

	public IRCodeLibMatchLeftAdapter(Activity activity, ArrayList<IRCodeLibMatchItem> list, int layoutID, int textViewID) {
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
	public IRCodeLibMatchItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// isNull marks a freshly inflated row and is passed to ViewHolder.get with it.
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView textView = (TextView) mViewHolder.getView(textViewID);
		// The text is read from the item at this position on each bind, so it reflects the list's
		// current contents.
		textView.setText(getItem(position).getElecName());
		return convertView;
	}

	public ArrayList<IRCodeLibMatchItem> getList() {
		return list;
	}

}
