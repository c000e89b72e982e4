/*
 * Shows bindable devices in a single-choice list, with one text view per row taken from a layout
 * the caller supplies. getView inflates a row only when no recycled view is passed in, then fills
 * the text from getName. getName takes the name from the record that matches the item's device
 * type.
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

/**单项选择适配器
 */
public class SingleChoiceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BindDevItem> list;
	/**
	 * Layout resource for each row and the id of the text view that shows the device name.
	 */
	private int layoutID, viewID;
	
	public SingleChoiceAdapter(Context context,
									ArrayList<BindDevItem> list, int layoutID, int viewID){
		super();
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		boolean isNull ;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(layoutID, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}

		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView textView = mViewHolder.getView(viewID);
		textView.setText(getName(position));
		
		return convertView;
	}
	
	/**
	 * Only two device types have a name source: -6 reads the apply record and 5 reads the RGB
	 * light record. For example, a type 5 item shows its RGB light's name and a type 1 item shows
	 * an empty string.
	 */
	public String getName(int position){
		BindDevItem bindDevItem = getItem(position);
		String name = "";
		switch (bindDevItem.getDevType()) {
		case -6://设备申请
			name = bindDevItem.getApplyDev().getDevName();
			break;
		case 5://情景面板-rgb/灯光调节小夜灯 暂时用rgb对象
			name = bindDevItem.getRgbLight().getDevName();
			break;
		default:
			name = "";
			break;
		}
		return name;
	}
	
	/**
	 * Returns the adapter's own list rather than a copy.
	 */
	public ArrayList<BindDevItem> getList(){
		return list;
	}
}
