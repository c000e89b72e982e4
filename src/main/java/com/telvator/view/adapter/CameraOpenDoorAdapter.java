/*
 * Adapter for a dialog that lists lock devices by name and expands a password area under the
 * selected row. index starts at -1, so no row is expanded until setIndex is called. On submit with
 * a non-empty password, it passes the device and password to the MonitorActivity method that
 * matches the device's class and then dismisses the dialog. Rows are inflated from a fixed layout
 * using the dialog's context.
 */
package com.telvator.view.adapter;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_SmartLock;
import com.jwkj.MonitorActivity;

import java.util.ArrayList;

public class CameraOpenDoorAdapter extends BaseAdapter {

	private AlertDialog dlg;
	private ArrayList<HR_BaseInfoDevice> newlist;
	private MonitorActivity activity;
	private int index;

	public CameraOpenDoorAdapter(AlertDialog dlg, ArrayList<HR_BaseInfoDevice> newlist, MonitorActivity activity) {
		this.dlg = dlg;
		this.newlist = newlist;
		this.activity = activity;
		index = -1;
	}

	@Override
	public int getCount() {
		return newlist.size();
	}

	@Override
	public HR_BaseInfoDevice getItem(int position) {
		return newlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isNull = false;
		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(dlg.getContext()).inflate(R.layout.hr_camera_open_door_items, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		TextView title = (TextView) mViewHolder.getView(R.id.camera_open_door_item_txt);
		title.setText(getItem(position).getDevName());
		LinearLayout content = (LinearLayout) mViewHolder.getView(R.id.camera_open_door_item_layout);
		// 只展开选中项的密码输入区域
		if (position == index) {
			content.setVisibility(View.VISIBLE);
			final EditText pass = (EditText) mViewHolder.getView(R.id.camera_open_door_item_edit);
			// The field is cleared on every bind of the expanded row, so any redraw, for example
			// after notifyDataSetChanged, discards text already typed.
			pass.setText("");
			Button commit = (Button) mViewHolder.getView(R.id.camera_open_door_item_commit);
			// The listener is replaced on each bind, so it always captures the current position
			// and this row's password field.
			commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断输入是否为空
					String password = pass.getText().toString();
					if (TextUtils.isEmpty(password)) {
						// An empty password only sets an error on the field; nothing is sent and
						// the dialog stays open.
						pass.setError(activity.getResources().getString(R.string.doorlock_pass));
					} else {
						// Only HR_DoorLock and HR_SmartLock are handled. For any other
						// HR_BaseInfoDevice the click does nothing and the dialog stays open.
						if (newlist.get(position) instanceof HR_DoorLock) {
							activity.doorData((HR_DoorLock) getItem(position), password);
							dlg.dismiss();
						} else if (newlist.get(position) instanceof HR_SmartLock) {
							activity.smartDoorData((HR_SmartLock) getItem(position), password);
							dlg.dismiss();
						}
					}
				}
			});
		} else {
			// GONE rather than INVISIBLE, so collapsed rows take up no height.
			content.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
