/*
 * Shows sensor grid entries as an image and a caption per cell. getView reuses or inflates the
 * layoutID view and looks up imageId and txtId through ViewHolder.get. It fills them only for
 * items whose type is 13, 14, 15 or 16, by casting the item's base device to HR_SensorBase and
 * reading its type and name.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.model.action.ImgAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HR_SensorBase;

import java.util.ArrayList;

public class SensorAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<GridItem> list;
	private int txtId, imageId, layoutID;

	public SensorAdapter(Activity activity, ArrayList<GridItem> list,
			int layoutID, int imageId, int txtId) {
		this.activity = activity;
		this.list = list;
		this.layoutID = layoutID;
		this.imageId = imageId;
		this.txtId = txtId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no cells; getItem and getView have no
		// such guard.
		int size = 0;
		if (null != list) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemLayout;
		boolean nullFlag;
		if (convertView == null) {
			itemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					layoutID, parent, false);
			nullFlag = true;
		} else {
			itemLayout = convertView;
			nullFlag = false;
		}
		ViewHolder mViewHolder = ViewHolder.get(itemLayout, nullFlag);
		ImageView img = (ImageView) mViewHolder.getView(imageId);
		TextView txt = (TextView) mViewHolder.getView(txtId);

		GridItem item = list.get(position);
		// Any type other than 13 to 16 leaves the image and caption as they were on the view
		// passed in.
		switch (item.getDevType()) {
		case 13:
		case 14:
		case 15:
		case 16:
			// The cast relies on getBaseInfoDevice returning an HR_SensorBase for these four
			// types.
			HR_SensorBase sensor = (HR_SensorBase) item.getBaseInfoDevice();
			img.setImageResource(ImgAction.getDevImg(sensor.getDevType()));
			// A resource id of 0 removes any background, leaving only the sensor image.
			img.setBackgroundResource(0);
			txt.setText(sensor.getDevName());
			break;
		}
		return itemLayout;
	}

	public ArrayList<GridItem> getList() {
		return list;
	}
}
