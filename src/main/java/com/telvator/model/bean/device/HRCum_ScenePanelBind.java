/*
 * Records one device bound to a scene panel: host address, device type byte, device address and
 * device operation bytes. It has the same shape as HRCum_DevByBind minus the delay field, with the
 * operation named bindDevOp, and the two types cannot stand in for each other.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

public class HRCum_ScenePanelBind implements Serializable {

	private static final long serialVersionUID = -4516540321552277040L;
	
	private byte[] bindHostAddr;
	private byte bindDevType;
	private byte[] bindDevAddr;
	private byte[] bindDevOp;
	
	public HRCum_ScenePanelBind(byte[] bindHostAddr, byte bindDevType,
			byte[] bindDevAddr, byte[] bindDevOp) {
		super();
		this.bindHostAddr = bindHostAddr;
		this.bindDevType = bindDevType;
		this.bindDevAddr = bindDevAddr;
		this.bindDevOp = bindDevOp;
	}

	public byte[] getBindHostAddr() {
		return bindHostAddr;
	}

	public void setBindHostAddr(byte[] bindHostAddr) {
		this.bindHostAddr = bindHostAddr;
	}

	public byte getBindDevType() {
		return bindDevType;
	}

	public void setBindDevType(byte bindDevType) {
		this.bindDevType = bindDevType;
	}

	public byte[] getBindDevAddr() {
		return bindDevAddr;
	}

	public void setBindDevAddr(byte[] bindDevAddr) {
		this.bindDevAddr = bindDevAddr;
	}

	public byte[] getBindDevOp() {
		return bindDevOp;
	}

	public void setBindDevOp(byte[] bindDevOp) {
		this.bindDevOp = bindDevOp;
	}
	/**
	 * Overwrites all four fields at once, in constructor order; arrays are kept by reference, not
	 * copied.
	 */
	public void setAll(byte[] bindHostAddr, byte bindDevType,
			byte[] bindDevAddr, byte[] bindDevOp) {
		this.bindHostAddr = bindHostAddr;
		this.bindDevType = bindDevType;
		this.bindDevAddr = bindDevAddr;
		this.bindDevOp = bindDevOp;
	}
}
