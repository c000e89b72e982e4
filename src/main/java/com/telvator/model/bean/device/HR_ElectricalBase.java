/*
 * Adds a single status byte to HR_BaseInfoDevice and is the parent of HR_CurtainCtrlDev, which
 * overrides setAll with the same ten parameters.
 */
package com.telvator.model.bean.device;

public class HR_ElectricalBase extends HR_BaseInfoDevice {
	
	private static final long serialVersionUID = -8634019117328241374L;
	
	private byte status;
	
	public HR_ElectricalBase(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte status) {
		super(hostAddr, devType, devAddr, devName, channel, rFAddr, version, floorId,
				roomId);
		this.status = status;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	/**
	 * An override that skipped super.setAll would leave status and the inherited fields unchanged;
	 * HR_CurtainCtrlDev's forwarding call avoids that.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte status) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, rFAddr, version,
				floorId, roomId);
		this.status = status;
	}
	
}
