/*
 * Shows a multi-choice list of bindable devices, where each row has a name and a check image that
 * is visible only for checked items. getName, getDevAddr and getHostAddr share one pattern. Each
 * takes the BindDevItem at a position and reads from the scene, relay or electrical-base bean that
 * its device type selects. dataChange swaps in a new list and refreshes the rows.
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

import com.telvator.model.bean.BindDevItem;
import com.telvator.model.bean.BindDevMultiChoiceItem;
import com.telvator.model.bean.device.HR_Scene;

import java.util.ArrayList;

	public class MultiChoiceAdapter extends BaseAdapter{
		
		private Context context;
		private ArrayList<BindDevMultiChoiceItem> multiChoice;
		/**
		 * Layout and view ids supplied by the caller; textID and imgID must be inside the layout
		 * that layoutID inflates.
		 */
		private int layoutID, textID, imgID;
		
		public MultiChoiceAdapter(Context context, ArrayList<BindDevMultiChoiceItem> multiChoice,
				int layoutID, int textID, int imgID){
			this.context = context;
			this.multiChoice = multiChoice;
			this.layoutID = layoutID;
			this.textID = textID;
			this.imgID = imgID;
		}

		@Override
		public int getCount() {
			return multiChoice.size();
		}

		@Override
		public BindDevMultiChoiceItem getItem(int position) {
			return multiChoice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			/* 初始化ListView的item */
			View linearLayout;
			boolean isNull;

			if(convertView == null){
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
						layoutID, parent, false);
				isNull = true;
			}else{
				linearLayout = convertView;
				isNull = false;
			}
			
			/* 获取ListView的item和对应得id */
			ViewHolder mViewHolder = ViewHolder.get(linearLayout, isNull);
			TextView textView = (TextView)mViewHolder.getView(textID);
			textView.setText(getName(position));

			ImageView imageView = (ImageView)mViewHolder.getView(imgID);
			// Compares item ids, not list indexes, with the position. The last matching item
			// decides visibility, and if nothing matches, a reused row keeps its old visibility.
			for(BindDevMultiChoiceItem item:multiChoice){
				if(position == item.getId()){
					if(item.isChecked()){
						imageView.setVisibility(View.VISIBLE);
					}else{
						imageView.setVisibility(View.GONE);
					}
				}
			}

			return linearLayout;
		}
		
		public void dataChange(ArrayList<BindDevMultiChoiceItem> multiChoice){
			this.multiChoice = multiChoice;
			// Replaces the reference and redraws; later calls to getName and the address getters
			// read the new list.
			notifyDataSetChanged();
		}

	

	public String getName(int position){

		BindDevItem item = getItem(position).getItem();
		// Types outside the switch return this empty string.
		String name = "";

		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 20:
			name = item.getRelayStatus().getElecName();
			break;
		case 8:
		case 17:
			name = item.getElectricalBase().getDevName();
			break;
		case -3:
			HR_Scene s = item.getScene();
			name = s.getDevName();
			break;
		}
		return name;
	}
	
	public byte[] getDevAddr(int position){

		BindDevItem item = getItem(position).getItem();
		// Types outside the switch return this new 4-byte array; known types return whatever the
		// bean's getter gives.
		byte[] devAddr = new byte[4];

		switch (item.getDevType()) {
		case -3:
			HR_Scene s = item.getScene();
			devAddr = s.getDevAddr();
			break;
		case 1:
		case 3:
		case 4:
		case 20:
			// Relay types read their address from the relay base, while getName reads their name
			// from the relay status.
			devAddr = item.getRelayBase().getDevAddr();
			break;
		case 8:
		case 17:
			devAddr = item.getElectricalBase().getDevAddr();
			break;
		}
		return devAddr;
	}

	public byte[] getHostAddr(int position){

		BindDevItem item = getItem(position).getItem();
		// Same type dispatch as getDevAddr, but it reads the host address instead.
		byte[] hostAddr = new byte[4];

		switch (item.getDevType()) {
		case -3:
			HR_Scene s = item.getScene();
			hostAddr = s.getHostAddr();
			break;
		case 1:
		case 3:
		case 4:
		case 20:
			hostAddr = item.getRelayBase().getHostAddr();
			break;
		case 8:
		case 17:
			hostAddr = item.getElectricalBase().getHostAddr();
			break;
		}
		return hostAddr;
	}
}
