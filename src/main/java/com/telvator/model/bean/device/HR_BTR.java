/*
 * Adds one byte-array field, invalid, to the data in HR_BaseInfoDevice; the constructor and setAll
 * pass the nine inherited values up, then store invalid by reference.
 */
package com.telvator.model.bean.device;

public class HR_BTR extends HR_BaseInfoDevice {

	private static final long serialVersionUID = -22708805513884192L;

	private byte[] invalid;

	public HR_BTR(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte[] invalid) {
		super(hostAddr, devType, devAddr, devName, channel, rFAddr, version, floorId,
				roomId);
		this.invalid = invalid;
	}

	public byte[] getInvalid() {
		return invalid;
	}

	public void setInvalid(byte[] invalid) {
		this.invalid = invalid;
	}

	/**
	 * Takes the same parameters as the constructor, so a reused instance can be reloaded without
	 * building a new one.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte[] invalid) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, rFAddr, version,
				floorId, roomId);
		this.invalid = invalid;
	}
}
