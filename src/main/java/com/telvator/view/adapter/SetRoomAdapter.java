/*
 * Lists the rooms of a floor by name in the room settings screen, with edit and delete icons on
 * each row. The perm byte decides when a row is bound whether the icons appear. The master value
 * is read at click time, and only 0x00 lets a tap reach the activity's edit or delete method. Any
 * other master value shows a warning toast. Room rows reuse the row layout and the warning text
 * that the floor screen uses.
 */
package com.telvator.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.view.activity.SetRoomActivity;

import java.util.ArrayList;

public class SetRoomAdapter extends BaseAdapter {

	private SetRoomActivity activity;
	private ArrayList<HRCum_RoomInFloor> list;
	/**
	 * Role code of the viewing user; 0x02 and 0x03 show the edit and delete icons.
	 */
	private byte perm;
	/**
	 * Read by the click handlers when tapped, so setMaster needs no redraw to take effect.
	 */
	private int master;
	
	public SetRoomAdapter(SetRoomActivity activity,
							ArrayList<HRCum_RoomInFloor> list, byte perm, int master) {
		super();
		this.activity = activity;
		this.list = list;
		this.perm = perm;
		this.master = master;
	}


	public void setPerm(byte perm) {
		this.perm = perm;
	}
	
	public void setMaster(int master) {
		this.master = master;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the room name, not the HRCum_RoomInFloor object; the edit and delete handlers read
	 * the object straight from the list instead.
	 */
	@Override
	public String getItem(int position) {
		return list.get(position).getRoomName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull ;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.hr_my_list_items_set_install, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		
		// Captured by the handlers so each tap acts on the room at this index.
		final int i = position;
		
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		final TextView txt = mViewHolder.getView(R.id.my_set_install_list_txt);
		ImageView img1 = mViewHolder.getView(R.id.my_set_install_list_img_edit);
		ImageView img2 = mViewHolder.getView(R.id.my_set_install_list_img_del);
		
		//按钮效果
		img1.setImageResource(R.drawable.set_edit_selector);
		img2.setImageResource(R.drawable.set_del_selector);
		
		// Tapping the name only sets the text view's selected state.
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txt.setSelected(true);
			}
		});
		
		txt.setText(list.get(position).getRoomName());

		//判断只读模式
		switch (perm) {
		case 0x03:
		case 0x02://管理/主用户
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			//编辑
			img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With master 0x00 the room is passed to the activity; for example, master
					// 0x01 shows the floor-info warning toast instead.
					switch (master) {
					case 0x00:
						activity.editRoomAdapter(list.get(i));
						break;
						default:
							MyToast.initBy(activity).showShort(R.string.set_add_floorinfo_warning);
							break;
					}
				}
			});
			//删除
			img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (master) {
					case 0x00:
						activity.delRoomAdapter(list.get(i));
						break;
					default:
						MyToast.initBy(activity).showShort(R.string.set_add_floorinfo_warning);
						break;
					}
				}
			});
			break;
		default:
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			break;
		}
		
		return convertView;
	}
	

}
