/*
 * Feeds a two-entry text list, holding the "none" and "choice" strings, to a list or spinner.
 * getView puts each string into the text view with id itemID inside the inflated layout.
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

import java.util.ArrayList;

public class ScenePanelSetAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> list;
	private int itemID;
	private int layoutID;

	public ScenePanelSetAdapter(Activity activity, int layoutID, int itemID) {
		super();
		this.activity = activity;
		list = new ArrayList<String>();
		// Position 0 is always the "none" entry and position 1 the "choice" entry. Callers that go
		// by position depend on this order.
		list.add(activity.getString(R.string.set_panel_spinner_none));
		list.add(activity.getString(R.string.set_panel_spinner_choice));
		this.layoutID = layoutID;
		this.itemID = itemID;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isNew;
		if (convertView == null) {
			isNew = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID,
					parent, false);
		} else
			isNew = false;

		ViewHolder mViewHolder = ViewHolder.get(convertView, isNew);

		TextView textView = mViewHolder.getView(itemID);
		textView.setText(list.get(position));

		return convertView;
	}

	/**
	 * Returns the list this adapter itself reads, so any change made through it alters what the
	 * adapter shows.
	 */
	public ArrayList<String> getList() {
		return list;
	}

}
