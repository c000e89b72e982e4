/*
 * Holds one binding record as raw byte values: a host address, a single type byte, a device
 * address, and operation and delay byte arrays. The constructor and setAll write all five fields
 * in the same order, and each getter and setter passes the same array reference in and out, so no
 * array is copied or length-checked.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

public class HRCum_DevByBind implements Serializable {

	private static final long serialVersionUID = -1890350625366768745L;
	
	/**
	 * Stored as given, so a later change to the caller's array shows up here and in every holder
	 * of this object.
	 */
	private byte[] bindHostAddr;
	private byte bindDevType;
	private byte[] bindDevAddr;
	private byte[] bindOp;
	private byte[] bindDelay;
	
	public HRCum_DevByBind(byte[] bindHostAddr, byte bindDevType,
			byte[] bindDevAddr, byte[] bindOp, byte[] bindDelay) {
		super();
		this.bindHostAddr = bindHostAddr;
		this.bindDevType = bindDevType;
		this.bindDevAddr = bindDevAddr;
		this.bindOp = bindOp;
		this.bindDelay = bindDelay;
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
	public byte[] getBindOp() {
		return bindOp;
	}
	public void setBindOp(byte[] bindOp) {
		this.bindOp = bindOp;
	}
	public byte[] getBindDelay() {
		return bindDelay;
	}
	public void setBindDelay(byte[] bindDelay) {
		this.bindDelay = bindDelay;
	}	
	public void setAll(byte[] bindHostAddr, byte bindDevType,
			byte[] bindDevAddr, byte[] bindOp, byte[] bindDelay) {
		this.bindHostAddr = bindHostAddr;
		this.bindDevType = bindDevType;
		this.bindDevAddr = bindDevAddr;
		this.bindOp = bindOp;
		this.bindDelay = bindDelay;
	}
	
}
