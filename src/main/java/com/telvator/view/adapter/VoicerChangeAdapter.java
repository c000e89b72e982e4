/*
 * Lists an array of names, one per row. The row at index is marked as selected with red text and a
 * visible icon, while every other row gets blue text and a hidden icon. index starts at 0 and is
 * changed from outside through setIndex.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;

public class VoicerChangeAdapter extends BaseAdapter{

	private Context context;
	private String[] voicer;
	private int layoutID;
	private int textViewID;
	private int imageViewID;
	private int index;
	
	public VoicerChangeAdapter(Context context, String[] voicer,
			int layoutID, int textViewID , int imageViewID) {
		super();
		this.context = context;
		this.voicer = voicer;
		this.layoutID = layoutID;
		this.textViewID = textViewID;
		this.imageViewID = imageViewID;
		index = 0;
	}
	

	@Override
	public int getCount() {
		return voicer.length;
	}

	@Override
	public String getItem(int position) {
		return voicer[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(
					layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		
		TextView textView = (TextView) mViewHolder.getView(textViewID);
		textView.setText(getItem(position));
		
		ImageView imageView = (ImageView) mViewHolder.getView(imageViewID);
		// Every row sets both text color and icon visibility, because a recycled view may carry
		// the previous row's state. INVISIBLE keeps the icon's space in the layout.
		if (position == index) {
			textView.setTextColor(context.getResources().getColor(R.color.my_red));
			imageView.setVisibility(View.VISIBLE);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.my_blue));
			imageView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * This only stores the index; rows change color when the list next redraws, for example after
	 * notifyDataSetChanged. An index outside 0 to count-1 marks no row.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
