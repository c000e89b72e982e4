/*
 * Adapter that binds each row of a list of string-keyed maps into a layout by pairing flag keys
 * with view ids. An ImageView gets the map value as a drawable resource and a TextView gets it as
 * text. After binding, addListener puts click handlers on the first three ids: the second sends a
 * broadcast carrying typeName and the third shows a short toast. flag and itemId are read at the
 * same index, so flag needs at least as many entries as itemId, and itemId needs at least three.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;

import java.util.ArrayList;
import java.util.Map;

public class AddDeviceListAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<? extends Map<String, ?>> list;
	private int layoutID;
	private String[] flag;
	private int[] itemId;
	private String typeName;
	
	public AddDeviceListAdapter(Activity activity,ArrayList<? extends ArrayMap<String, ?>> list,
			int layoutID,String[] flag,int[] itemId,String typeName)
	{
		this.activity=activity;
		this.list=list;
		this.layoutID=layoutID;
		this.flag=flag;
		this.itemId=itemId;
		this.typeName = typeName;
	}
	
	public int getCount() 
	{
		return list.size();
	}

	public Object getItem(int position) 
	{
		return list.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		boolean isNull=false;
		if(convertView==null)
		{
			isNull=true;
			convertView=(LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder=ViewHolder.get(convertView, isNull);
		// 按控件类型填充图片或文字
		for(int i=0;i<itemId.length;i++)
		{
			// The view type is tested with findViewById on the row each time, while the view
			// itself is fetched through the holder. Ids whose view is neither type are left
			// untouched.
			if(convertView.findViewById(itemId[i]) instanceof ImageView)
			{
				ImageView iv = (ImageView) mViewHolder.getView(itemId[i]);
				// The map value under flag[i] must be an Integer resource id for image views and a
				// String for text views, otherwise the cast throws ClassCastException.
				iv.setImageResource((Integer)list.get(position).get(flag[i]));
			}
			else if(convertView.findViewById(itemId[i]) instanceof TextView)
			{
				TextView tv = (TextView) mViewHolder.getView(itemId[i]);
				tv.setText((String)list.get(position).get(flag[i]));
			}
		}
		// Listeners are set again on every bind, including on recycled rows, and each
		// setOnClickListener replaces the earlier one.
		addListener(convertView);
		
		return convertView;
	}
	
	public void addListener(View convertView)
	{
		convertView.findViewById(itemId[0])
		.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		convertView.findViewById(itemId[1]).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Receivers must register for this fixed action to get typeName. The value is the
				// adapter's single typeName, so it is the same whichever row was clicked.
				Intent intent = new Intent("com.telvator.intent.broad.ShowTypeName");
				
				intent.putExtra("com.telvator.intent.broad.typeName", typeName);
				activity.sendBroadcast(intent);
			}
		});
		
		convertView.findViewById(itemId[2]).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MyToast.initBy(activity).showShort(R.string.img_del);
			}
		});
		
	}
}
