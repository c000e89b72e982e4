/*
 * Feeds a list of SensorBindSpinnerItem entries to a spinner or list, showing each entry's level
 * name in one text view of a layout the caller chooses. getView inflates a row only when no
 * recycled view is given, finds the text view through ViewHolder and fills it from getName. The
 * other getters read the bind list and link level of the item at the same position. The list is
 * the caller's own object, so edits to it appear once the caller notifies the adapter.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.SensorBindSpinnerItem;
import com.telvator.model.enums.LinkLevelEnum;

import java.util.ArrayList;

/**联动等级适配器
 */
public class SensorBindSpinnerAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SensorBindSpinnerItem> list;
	/**
	 * Layout resource inflated for each new row, and the id of the text view inside it that shows
	 * the level name.
	 */
	private int layoutID, textViewID;

	public SensorBindSpinnerAdapter(Activity activity, ArrayList<SensorBindSpinnerItem> list, int layoutID, int textViewID) {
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
	public SensorBindSpinnerItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the rows' order and do not stay with an
		// item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// True only when the row was inflated just now, false when a recycled view was passed in;
		// the flag is handed on to ViewHolder.get.
		boolean isNull ;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the parent's layout params apply
			// while the list itself attaches the row.
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView,isNull);
		
		TextView textView = mViewHolder.getView(textViewID);
		textView.setText(getName(position));
		
		return convertView;
	}
	
	/**
	 * Returns the bind list held by the item at this position; an index outside the list throws.
	 */
	public ArrayList<AddBindItem> getList(int position){
		return getItem(position).getList();
	}

	public LinkLevelEnum getLinkLevelEnum(int position) {
		return getItem(position).getLinkLevel();
	}
	
	public String getName(int position){
		return getItem(position).getLevelName();
	}

	

}
