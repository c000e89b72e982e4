/*
 * Groups binding entries under one link level. It pairs a LinkLevelEnum value with a name string
 * for that level and the list of AddBindItem entries that belong to it.
 */
package com.telvator.model.bean;

import com.telvator.model.enums.LinkLevelEnum;

import java.util.ArrayList;

public class SensorBindSpinnerItem {
	private LinkLevelEnum linkLevel;
	private String levelName;
	/**
	 * Held by reference, so the caller's list and this item share the same contents.
	 */
	private ArrayList<AddBindItem> list;
	public SensorBindSpinnerItem(LinkLevelEnum linkLevel, String levelName,
			ArrayList<AddBindItem> list) {
		this.linkLevel = linkLevel;
		this.levelName = levelName;
		this.list = list;
	}
	public LinkLevelEnum getLinkLevel() {
		return linkLevel;
	}
	public void setLinkLevel(LinkLevelEnum linkLevel) {
		this.linkLevel = linkLevel;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public ArrayList<AddBindItem> getList() {
		return list;
	}
	public void setList(ArrayList<AddBindItem> list) {
		this.list = list;
	}
	
}
