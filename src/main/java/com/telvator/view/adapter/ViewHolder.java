/*
 * Stores itself in the row view's tag, so get with isNew false must follow an earlier isNew true
 * call on that view.
 */
package com.telvator.view.adapter;

import android.view.View;

/**
 * 列表项视图缓存，保存在convertView的tag中；查找与字体设置同ViewHolderRecycler
 */
public class ViewHolder {

	private final ViewHolderRecycler views;

	private ViewHolder(View convertView) {
		views = ViewHolderRecycler.get(convertView);
		convertView.setTag(this);
	}

	public static ViewHolder get(View convertView, boolean isNew) {
		if (isNew)
			return new ViewHolder(convertView);
		return (ViewHolder) convertView.getTag();
	}

	public <T extends View> T getView(int id) {
		return views.getView(id);
	}
}
