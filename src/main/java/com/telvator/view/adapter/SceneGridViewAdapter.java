/*
 * Shows a grid of images and swaps the image for one position to its selected version. The
 * constructor pairs the two image arrays by index into GridData entries. getView compares each
 * position with clickItem, which setSeclection sets, and that change only shows once rows are
 * drawn again.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SceneGridViewAdapter extends BaseAdapter {

	/**
	 * -1 matches no position, so every cell starts with its unselected image.
	 */
	private int clickItem = -1;
	private Activity activity;
	private ArrayList<GridData> gridItemList;
	private int layoutID, imageId;

	public SceneGridViewAdapter(Activity activity, int[] imgs_not_select,
			int[] imgs_select, int layoutID, int imageId) {
		super();
		this.activity = activity;
		this.layoutID = layoutID;
		this.imageId=imageId;
		gridItemList = new ArrayList<GridData>();
		// imgs_select must be at least as long as imgs_not_select, or the lookup fails with an
		// index error. Extra selected images are ignored.
		for (int i = 0; i < imgs_not_select.length; i++) {
			GridData mGridData = new GridData(imgs_not_select[i],
					imgs_select[i]);
			gridItemList.add(mGridData);
		}

	}

	@Override
	public int getCount() {
		return gridItemList != null ? gridItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView image;

		boolean isNew;
		if (convertView == null) {
			isNew = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(this.layoutID,
					parent, false);
		} else
			isNew = false;

		ViewHolder mViewHolder = ViewHolder.get(convertView, isNew);

		image = mViewHolder.getView(imageId);

		// Both branches set the image, so a recycled cell never keeps the previous position's
		// selected image.
		if (clickItem == position) {
			image.setImageResource(gridItemList.get(position).getSelect());
		} else {
			image.setImageResource(gridItemList.get(position).getNotSelect());
		}		
		return convertView;
	}

	public void setSeclection(int position) {
		clickItem = position;
	}

	private class GridData {
		private int img_not_select;
		private int img_select;

		public GridData(int img_not_select, int img_select) {
			this.img_not_select = img_not_select;
			this.img_select = img_select;
		}

		public int getNotSelect() {
			return img_not_select;
		}

		public int getSelect() {
			return img_select;
		}
	}
}
