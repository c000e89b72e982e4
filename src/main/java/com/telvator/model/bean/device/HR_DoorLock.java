/*
 * Extends HR_BaseInfoDevice with two bytes, protectStatus and status, which the constructor and
 * setAll store after the nine inherited values.
 */
package com.telvator.model.bean.device;

public class HR_DoorLock extends HR_BaseInfoDevice {

	private static final long serialVersionUID = -7561835641279249723L;

	private byte protectStatus;

	private byte status;

	/**
	 * The parameter is spelled RFaddr here; it is passed by position, so the spelling has no
	 * effect.
	 */
	public HR_DoorLock(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFaddr, byte version,
			byte[] floorId, byte[] roomId, byte protectStatus, byte status) {

		super(hostAddr, devType, devAddr, devName, channel, RFaddr, version, floorId,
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
	 * Same fields as HR_Doorbell, but the two classes are unrelated siblings, so a method typed
	 * for one does not accept the other.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFaddr, byte version,
			byte[] floorId, byte[] roomId, byte protectStatus, byte status) {

		super.setAll(hostAddr, devType, devAddr, devName, channel, RFaddr, version,
				floorId, roomId);

		this.protectStatus = protectStatus;
		this.status = status;
	}
}
