/*
 * Extends HR_BaseInfoDevice with a model byte and a brightness byte, which are set together with
 * the inherited fields through the constructor or setAll.
 */
package com.telvator.model.bean.device;

public class HR_DimmingLight extends HR_BaseInfoDevice {
	
	private static final long serialVersionUID = 3648930466078078711L;
	
	private byte model;
	/**
	 * Held as a signed byte: a brightness stored from 200 (0xC8) comes back from getBrightness as
	 * -56, so use getBrightness() & 0xFF to read it as 0 to 255.
	 */
	private byte brightness;
	
	public HR_DimmingLight(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte model, byte brightness) {
		super(hostAddr, devType, devAddr, devName, channel, rFAddr, version, floorId,
				roomId);
		this.model = model;
		this.brightness = brightness;
	}
	public byte getModel() {
		return model;
	}
	public void setModel(byte model) {
		this.model = model;
	}
	public byte getBrightness() {
		return brightness;
	}
	public void setBrightness(byte brightness) {
		this.brightness = brightness;
	}
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte model, byte brightness) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, rFAddr, version,
				floorId, roomId);
		this.model = model;
		this.brightness = brightness;
	}
	
	
}
