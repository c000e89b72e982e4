/*
 * Groups the devices bound to a sensor under one link level: a LinkLevelEnum, a device count byte
 * and an ArrayList of HRCum_DevByBind entries.
 */
package com.telvator.model.bean.device;

import com.telvator.model.enums.LinkLevelEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class HRCum_SensorBind implements Serializable {

	private static final long serialVersionUID = -4328327175700892075L;
	
	private LinkLevelEnum linkLevel;
	/**
	 * devNum is stored apart from devByBinds; neither the constructor nor setAll compares it with
	 * devByBinds.size(), so the two can disagree.
	 */
	private byte devNum;
	/**
	 * Kept by reference, so adding to the caller's list after construction also adds to this
	 * binding.
	 */
	private ArrayList<HRCum_DevByBind> devByBinds;
	
	public HRCum_SensorBind(LinkLevelEnum linkLevel, byte devNum,
			ArrayList<HRCum_DevByBind> devByBinds) {
		super();
		this.linkLevel = linkLevel;
		this.devNum = devNum;
		this.devByBinds = devByBinds;
	}
	public LinkLevelEnum getLinkLevel() {
		return linkLevel;
	}
	public void setLinkLevel(LinkLevelEnum linkLevel) {
		this.linkLevel = linkLevel;
	}
	public byte getDevNum() {
		return devNum;
	}
	public void setDevNum(byte devNum) {
		this.devNum = devNum;
	}
	public ArrayList<HRCum_DevByBind> getDevByBinds() {
		return devByBinds;
	}
	public void setDevByBinds(ArrayList<HRCum_DevByBind> devByBinds) {
		this.devByBinds = devByBinds;
	}	
	public void setAll(LinkLevelEnum linkLevel, byte devNum,
			ArrayList<HRCum_DevByBind> devByBinds) {
		this.linkLevel = linkLevel;
		this.devNum = devNum;
		this.devByBinds = devByBinds;
	}
}
