/*
 * Wraps a device type code together with the model object of one device kind, chosen by which
 * constructor is called. Each constructor sets devType plus its own model field, or two fields for
 * the relay-with-status form, and leaves every other model field null. Readers must therefore call
 * the getter that matches the kind they expect and handle null from the others.
 */
package com.telvator.model.bean;

import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;

public class BindDevItem {
	/**
	 * The caller supplies this code rather than having it read from the model object, so it is
	 * stored exactly as given.
	 */
	private byte devType;
	private HR_RelayBase relayBase;
	private HRCum_RelayStatus relayStatus;
	private HR_ElectricalBase electricalBase;
	private HR_RGBLight rgbLight;
	private HR_ApplyDev applyDev;
	private HR_Scene scene;
	/**
	 * The relay form that also keeps the relay's status; the two-argument relay constructor below
	 * leaves relayStatus null.
	 */
	public BindDevItem(byte devType, HR_RelayBase relayBase, HRCum_RelayStatus relayStatus) {
		this.devType = devType;
		this.relayBase = relayBase;
		this.relayStatus = relayStatus;
	}
	public BindDevItem(byte devType, HR_RelayBase relayBase) {
		this.devType = devType;
		this.relayBase = relayBase;
	}
	public BindDevItem(byte devType, HR_ElectricalBase electricalBase) {
		this.devType = devType;
		this.electricalBase = electricalBase;
	}
	public BindDevItem(byte devType, HR_RGBLight rgbLight) {
		this.devType = devType;
		this.rgbLight = rgbLight;
	}
	public BindDevItem(byte devType, HR_ApplyDev applyDev) {
		this.devType = devType;
		this.applyDev = applyDev;
	}
	public BindDevItem(byte devType, HR_Scene scene) {
		this.devType = devType;
		this.scene = scene;
	}
	public byte getDevType() {
		return devType;
	}
	public void setDevType(byte devType) {
		this.devType = devType;
	}
	/**
	 * Each setter changes only its own field, so setting a second model object leaves the first
	 * one in place as well.
	 */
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
	public HR_ElectricalBase getElectricalBase() {
		return electricalBase;
	}
	public void setElectricalBase(HR_ElectricalBase electricalBase) {
		this.electricalBase = electricalBase;
	}
	public HR_RGBLight getRgbLight() {
		return rgbLight;
	}
	public void setRgbLight(HR_RGBLight rgbLight) {
		this.rgbLight = rgbLight;
	}
	public HR_ApplyDev getApplyDev() {
		return applyDev;
	}
	public void setApplyDev(HR_ApplyDev applyDev) {
		this.applyDev = applyDev;
	}
	public HR_Scene getScene() {
		return scene;
	}
	public void setScene(HR_Scene scene) {
		this.scene = scene;
	}
	
}
