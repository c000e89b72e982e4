/*
 * Adds to HR_Device a channel byte, an RF address byte, a version byte, and floor and room ids as
 * byte arrays. HR_BTR, HR_DimmingLight, HR_DoorLock, HR_Doorbell and HR_ElectricalBase extend it
 * and chain their constructors and setAll calls through this one.
 */
package com.telvator.model.bean.device;

public class HR_BaseInfoDevice extends HR_Device {

	private static final long serialVersionUID = 3554350734356113918L;
	
	private byte channel;
	/**
	 * The field is RFAddr while the parameter is rFAddr, so the assignments below need no this
	 * prefix; the accessors are getRFAddr and setRFAddr.
	 */
	private byte RFAddr;
	private byte version;
	private byte[] floorId;
	private byte[] roomId;
	
	public HR_BaseInfoDevice(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId) {
		super(hostAddr, devType, devAddr, devName);
		this.channel = channel;
		RFAddr = rFAddr;
		this.version = version;
		this.floorId = floorId;
		this.roomId = roomId;
	}

	public byte getChannel() {
		return channel;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public byte getRFAddr() {
		return RFAddr;
	}

	public void setRFAddr(byte rFAddr) {
		RFAddr = rFAddr;
	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte[] getFloorId() {
		return floorId;
	}

	public void setFloorId(byte[] floorId) {
		this.floorId = floorId;
	}

	public byte[] getRoomId() {
		return roomId;
	}

	public void setRoomId(byte[] roomId) {
		this.roomId = roomId;
	}
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId) {
		super.setAll(hostAddr, devType, devAddr, devName);
		this.channel = channel;
		RFAddr = rFAddr;
		this.version = version;
		this.floorId = floorId;
		this.roomId = roomId;
	}
	
	
	
}
