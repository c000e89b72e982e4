/*
 * Extends HR_BaseInfoDevice with protectStatus and status bytes, the same shape as HR_DoorLock;
 * values go through the constructor or setAll into the base class first.
 */
package com.telvator.model.bean.device;

public class HR_Doorbell extends HR_BaseInfoDevice {

	private static final long serialVersionUID = 2915317631810529746L;
	
	private byte protectStatus;
	/**
	 * Both are raw bytes with no range check; any of the 256 values is kept, and the getters
	 * return them unchanged.
	 */
	private byte status;
	
	public HR_Doorbell(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFAddr, byte version,
			byte[] floorId, byte[] roomId, byte protectStatus, byte status) {
		super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId,
				roomId);		
		this.protectStatus = protectStatus;
		this.status = status;
	}

	public byte getProtectStatus() {
		return protectStatus;
	}

	public void setProtectStatus(byte protectStatus) {
		this.protectStatus = protectStatus;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	/**
	 * Writes the base fields before its own two.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFAddr, byte version,
			byte[] floorId, byte[] roomId, byte protectStatus, byte status) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version,
				floorId, roomId);
		this.protectStatus = protectStatus;
		this.status = status;
	}
}
