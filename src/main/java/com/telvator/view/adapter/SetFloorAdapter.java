/*
 * Lists floors by name in the floor settings screen, using one fixed row layout with edit and
 * delete icons. The perm byte decides when a row is bound whether the icons are shown. The master
 * value decides at click time whether a tap reaches the activity's edit or delete method or only
 * shows a warning toast. Because the handlers read the master field when tapped, setMaster takes
 * effect on the next tap without a redraw, while a new perm only shows after the rows are bound
 * again.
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
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.view.activity.SetFloorActivity;

import java.util.ArrayList;

public class SetFloorAdapter extends BaseAdapter {
	private SetFloorActivity activity;
	private ArrayList<HR_FloorInfo> list;
	/**
	 * Role code of the current user; 0x02 and 0x03 allow the edit and delete icons.
	 */
	private byte perm;
	/**
	 * 0x00 lets edit and delete go through; any other value turns both into a warning toast.
	 */
	private int master;
	
	public SetFloorAdapter(SetFloorActivity activity, ArrayList<HR_FloorInfo> list, byte perm, int master) {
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

	@Override
	public HR_FloorInfo getItem(int position) {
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
			// The row layout is fixed here, unlike the spinner adapters, which take their layout
			// from the caller.
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.hr_my_list_items_set_install, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		
		// Final copy of the position for the click handlers, which fetch the floor by this index
		// when tapped.
		final int i = position;
		
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		final TextView txt = mViewHolder.getView(R.id.my_set_install_list_txt);
		ImageView img1 = mViewHolder.getView(R.id.my_set_install_list_img_edit);
		ImageView img2 = mViewHolder.getView(R.id.my_set_install_list_img_del);
		
		//按钮效果
		img1.setImageResource(R.drawable.set_edit_selector);
		img2.setImageResource(R.drawable.set_del_selector);
		
		// Tapping the name only switches the text view to its selected state.
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txt.setSelected(true);
			}
		});
		
		txt.setText(list.get(position).getDevName());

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
					// For example, master 0x00 opens editing for this floor, while master 0x01
					// only shows the floor-info warning toast.
					switch (master) {
					case 0x00:
						activity.editFloorAdapter(list.get(i));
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
						activity.delFloorAdapter(list.get(i));
						break;
					default:
						MyToast.initBy(activity).showShort(R.string.set_add_floorinfo_warning);
						break;
					}
				}
			});
			break;
		default:
			// Hidden icons keep any handler set during an earlier bind, but they cannot be tapped
			// while gone.
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}
	
	/**
	 * Hands out the adapter's own list, not a copy.
	 */
	public ArrayList<HR_FloorInfo> getList(){
		return list;
	}
}
