/*
 * Groups a list of BindDevItem entries under one type name. The list is held by reference, so
 * later additions made by the caller show up through getDevList.
 */
package com.telvator.model.bean;

import java.util.ArrayList;

public class BindDevTypeItem {
	private String typeName;
	private ArrayList<BindDevItem> devList;
	public BindDevTypeItem(String typeName, ArrayList<BindDevItem> devList) {
		this.typeName = typeName;
		this.devList = devList;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public ArrayList<BindDevItem> getDevList() {
		return devList;
	}
	public void setDevList(ArrayList<BindDevItem> devList) {
		this.devList = devList;
	}
	
}
