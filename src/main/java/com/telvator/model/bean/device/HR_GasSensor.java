/*
 * Extends HR_SensorBase with a link mark byte and a link value byte array. The sensor bindings
 * list goes up to HR_SensorBase along with the nine device fields, so only linkMark and linkValue
 * are stored here.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

public class HR_GasSensor extends HR_SensorBase {

	private static final long serialVersionUID = -6971388313159310644L;
	
	private byte linkMark;
	/**
	 * Kept by reference with no length enforced, so a null or empty array is stored as is.
	 */
	private byte[] linkValue;
	
	public HR_GasSensor(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte linkMark, byte[] linkValue,
			ArrayList<HRCum_SensorBind> sensorBinds) {
		super(hostAddr, devType, devAddr, devName, channel, rFAddr, version, floorId,
				roomId, sensorBinds);
		this.linkMark = linkMark;
		this.linkValue = linkValue;
	}

	public byte getLinkMark() {
		return linkMark;
	}

	public void setLinkMark(byte linkMark) {
		this.linkMark = linkMark;
	}

	public byte[] getLinkValue() {
		return linkValue;
	}

	public void setLinkValue(byte[] linkValue) {
		this.linkValue = linkValue;
	}
	/**
	 * Passes sensorBinds to super.setAll along with the device fields before setting its own two.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte linkMark, byte[] linkValue,
			ArrayList<HRCum_SensorBind> sensorBinds) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, rFAddr, version,
				floorId, roomId, sensorBinds);
		this.linkMark = linkMark;
		this.linkValue = linkValue;
	}
	
}
