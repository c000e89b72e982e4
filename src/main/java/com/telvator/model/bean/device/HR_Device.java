/*
 * Abstract base holding the four fields every device shares. The constructor and setAll both
 * assign all four together, so changing one field means passing the current values of the other
 * three back in.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

/**
 * 设备基类：主机地址、设备类型、设备地址、设备名称
 * Fields are stored by reference; identity (not content) is the equality the callers rely on.
 */
public abstract class HR_Device implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] hostAddr;
	private byte devType;
	private byte[] devAddr;
	private String devName;

	public HR_Device(byte[] hostAddr, byte devType, byte[] devAddr, String devName) {
		setAll(hostAddr, devType, devAddr, devName);
	}

	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName) {
		this.hostAddr = hostAddr;
		this.devType = devType;
		this.devAddr = devAddr;
		this.devName = devName;
	}

	public byte[] getHostAddr() {
		return hostAddr;
	}

	public byte getDevType() {
		return devType;
	}

	public byte[] getDevAddr() {
		return devAddr;
	}

	public String getDevName() {
		return devName;
	}
}
