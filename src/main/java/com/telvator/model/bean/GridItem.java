/*
 * Represents one cell of a grid: either an entry built from one of five model kinds, or an add
 * button identified by name. Each model constructor stores its object, copies the device type from
 * it and sets addBtn to false. The String constructor sets addBtn to true, leaves devType at zero
 * and leaves every model field null. Because the class is Serializable, any model objects it holds
 * must also be serializable when an instance is written.
 */
package com.telvator.model.bean;

import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_Task;

import java.io.Serializable;

public class GridItem implements Serializable {
	private static final long serialVersionUID = 8769767260178421767L;
	private HR_RelayBase relayBase;
	private HRCum_RelayStatus relayStatus;
	private HR_BaseInfoDevice baseInfoDevice;
	private HR_ApplyDev applyDev;
	private HR_Task task;
	private HR_Scene scene;
	private byte devType;
	private boolean addBtn;
	private String addBtnName;
	public GridItem(HR_RelayBase relayBase, HRCum_RelayStatus relayStatus) {
		this.relayBase = relayBase;
		this.relayStatus = relayStatus;
		// The type is read from the relay base, so relayBase must be non-null here; relayStatus
		// may be null.
		devType = relayBase.getDevType();
		addBtn = false;
	}
	public GridItem(HR_BaseInfoDevice baseInfoDevice){
		this.baseInfoDevice = baseInfoDevice;
		devType = baseInfoDevice.getDevType();
		addBtn = false;
	}
	public GridItem(HR_ApplyDev applyDev) {
		this.applyDev = applyDev;
		devType = applyDev.getDevType();
		addBtn = false;
	}
	public GridItem(HR_Task task) {
		this.task = task;
		devType = task.getDevType();
		addBtn = false;
	}
	public GridItem(HR_Scene scene) {
		this.scene = scene;
		devType = scene.getDevType();
		addBtn = false;
	}
	/**
	 * An add-button cell has no model object, and devType keeps its default 0, so callers should
	 * test isAddBtn before relying on devType.
	 */
	public GridItem(String addBtnName){
		this.addBtnName = addBtnName;
		addBtn = true;
	}
	public HR_RelayBase getRelayBase() {
		return relayBase;
	}
	public void setRelayBase(HR_RelayBase relayBase) {
		this.relayBase = relayBase;
	}
	public HRCum_RelayStatus getRelayStatus() {
		return relayStatus;
	}
	public void setRelayStatus(HRCum_RelayStatus relayStatus) {
		this.relayStatus = relayStatus;
	}
	public HR_BaseInfoDevice getBaseInfoDevice() {
		return baseInfoDevice;
	}
	public void setBaseInfoDevice(HR_BaseInfoDevice baseInfoDevice) {
		this.baseInfoDevice = baseInfoDevice;
	}
	public HR_ApplyDev getApplyDev() {
		return applyDev;
	}
	public void setApplyDev(HR_ApplyDev applyDev) {
		this.applyDev = applyDev;
	}
	public HR_Task getTask() {
		return task;
	}
	public void setTask(HR_Task task) {
		this.task = task;
	}
	public HR_Scene getScene() {
		return scene;
	}
	public void setScene(HR_Scene scene) {
		this.scene = scene;
	}
	public byte getDevType() {
		return devType;
	}
	/**
	 * Setters do not recompute devType or addBtn, so replacing the model object through a setter
	 * leaves those two fields unchanged.
	 */
	public void setDevType(byte devType) {
		this.devType = devType;
	}
	public boolean isAddBtn() {
		return addBtn;
	}
	public void setAddBtn(boolean addBtn) {
		this.addBtn = addBtn;
	}
	public String getAddBtnName() {
		return addBtnName;
	}
	public void setAddBtnName(String addBtnName) {
		this.addBtnName = addBtnName;
	}
	
	
}
