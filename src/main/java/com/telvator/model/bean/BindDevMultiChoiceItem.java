/*
 * Pairs a BindDevItem with an id and a checked flag; only checked can change after construction.
 */
package com.telvator.model.bean;

/**
 * 多选绑定设备列表项
 */
public class BindDevMultiChoiceItem {

	private int id;
	private boolean checked;
	private BindDevItem item;

	public BindDevMultiChoiceItem(int id, boolean checked, BindDevItem item) {
		this.id = id;
		this.checked = checked;
		this.item = item;
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public BindDevItem getItem() {
		return item;
	}
}
