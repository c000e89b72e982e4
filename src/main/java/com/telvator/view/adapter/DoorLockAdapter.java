/*
 * Adapter that shows an array of drawable resource ids as images, one per row, in the given
 * layout. The row count is the array length, getItem returns the boxed id and getItemId is the
 * position. Each row is either recycled or inflated from layoutID before its ImageView is filled.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DoorLockAdapter extends BaseAdapter {

	private Activity activity;
	private int layoutID;
	private int imageId;
	private int[] images;

	public DoorLockAdapter(Activity activity, int layoutID, int imageId, int[] images) {
		this.activity = activity;
		this.layoutID = layoutID;
		this.imageId = imageId;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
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
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		ImageView image = (ImageView) mViewHolder.getView(imageId);
		// Each entry in images must be a valid drawable resource id, because it is set directly on
		// the row's ImageView.
		image.setImageResource(images[position]);
		return convertView;
	}
}
