/*
 * Wraps a RecyclerView item view and caches its child views by id, so each id is searched for at
 * most once per holder once found. Every TextView found is given the TTFUtil.tf_2nd typeface on
 * its first lookup.
 */
package com.telvator.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.telvator.control.util.TTFUtil;

public class ViewHolderRecycler extends RecyclerView.ViewHolder {

	private final SparseArray<View> views;
	private View convertView;

	private ViewHolderRecycler(View convertView) {
		super(convertView);
		views = new SparseArray<View>(); // 按控件id缓存已查找到的子控件
		this.convertView = convertView;
	}

	/**
	 * 为给定的根视图创建新的ViewHolderRecycler
	 * 
	 * @param convertView
	 * @return
	 */
	public static ViewHolderRecycler get(View convertView) {
		// Each call builds a new holder with an empty cache.
		return new ViewHolderRecycler(convertView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			if (view instanceof TextView) {
				((TextView) view).setTypeface(TTFUtil.tf_2nd);
			}
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong type fails at the caller's assignment.
		return (T) view;
	}
}
