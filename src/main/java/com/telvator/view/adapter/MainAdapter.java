/*
 * Binds GridItem devices to RecyclerView rows that show floor, room, name and an on/off toggle.
 * Relay types 1, 3, 4 and 20 read their data from the relay status, and types 8 and 17 read it
 * from the base device info. Floor and room names are looked up from byte ids through InstallInfo.
 * Toggle clicks and state changes go to a MainAdapterListener together with the row position. That
 * listener must be set with setListener before any toggle is used, because it is called without a
 * null check.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.view.widget.switchbutton.ToggleButton;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<ViewHolderRecycler>{
	
	private Context context;
	/**
	 * The empty list created here is replaced by the constructor's argument.
	 */
	private ArrayList<GridItem> list = new ArrayList<GridItem>();
	private MainAdapterListener listener;
	
	public MainAdapter(ArrayList<GridItem> list){
		
		this.list = list;
		
	}

	@Override
	public ViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType) {

		
		// Cached here because onBindViewHolder needs it for the name lookups and has no parent
		// view to read it from.
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.hr_main_recycler_item, parent, false);
		ViewHolderRecycler mViewHolder = ViewHolderRecycler.get(view);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolderRecycler holder, final int position) {

		TextView floor = (TextView) holder.getView(R.id.recycler_items_floor);
		TextView room = (TextView) holder.getView(R.id.recycler_items_room);
		TextView content = (TextView) holder.getView(R.id.recycler_items_content);
		final ToggleButton toggle = (ToggleButton) holder.getView(R.id.recycler_items_toggle);
		// Each bind starts the toggle in the on state, whatever a reused holder showed before.
		toggle.setOnOff(true);

		GridItem item = list.get(position);
		byte[] floorId;
		byte[] roomId;

		// Types outside these cases bind nothing, so a reused holder keeps the previous row's
		// texts and listeners.
		switch(item.getDevType()){
		case 1:
		case 3:
		case 4:
		case 20:
			HRCum_RelayStatus rs = item.getRelayStatus();
			floorId = rs.getFloorId();
			roomId = rs.getRoomId();
			floor.setText(InstallInfo.getFloorName(context, floorId));
			room.setText(InstallInfo.getRoomName(context, floorId, roomId));
			content.setText(rs.getElecName());
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					listener.onToggleClick(toggle, position);
				}
			});
			toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean boo) {
					listener.onToggleChange(boo, position);
				}
			});
			break;
		case 8:
		case 17:
			HR_BaseInfoDevice bid = item.getBaseInfoDevice();
			floorId = bid.getFloorId();
			roomId = bid.getRoomId();
			floor.setText(InstallInfo.getFloorName(context, floorId));
			room.setText(InstallInfo.getRoomName(context, floorId, roomId));
			content.setText(bid.getDevName());
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					listener.onToggleClick(toggle, position);
				}
			});
			toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean boo) {
					listener.onToggleChange(boo, position);
				}
			});
			break;
		}
		

	}

	@Override
	public int getItemCount() {

		return list.size();
	}
	
	public void setListener(MainAdapterListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * Both callbacks get the row position that was captured at bind time, not a live adapter
	 * position.
	 */
	public interface MainAdapterListener{

		void onToggleClick(final ToggleButton toggle, int position);
		void onToggleChange(boolean boo, int position);
	}

}
