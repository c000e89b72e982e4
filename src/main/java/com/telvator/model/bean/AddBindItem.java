/*
 * Carries the eight values describing one binding entry: a device name, host and device address
 * byte arrays, a device type, binding operation and time delay arrays, an appliance name and a
 * relay sequence number. It is Serializable, so instances can be written to an object stream.
 * Every array field is kept by reference, so a caller that changes an array after passing it in
 * changes the stored value too.
 */
package com.telvator.model.bean;

import java.io.Serializable;

public class AddBindItem implements Serializable{
	/**
	 * A fixed serial version keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1422493173059378717L;
	private String devName;
	private byte[] hostAddr;
	private byte devType;
	private byte[] devAddr;
	private byte[] bindOp;
	private byte[] timeDelay;
	private String elecName;
	private byte relaySeq;
	public AddBindItem(String devName, byte[] hostAddr, byte devType,
			byte[] devAddr, byte[] bindOp, byte[] timeDelay,
			String elecName, byte relaySeq) {
		this.devName = devName;
		this.hostAddr = hostAddr;
		this.devType = devType;
		this.devAddr = devAddr;
		this.bindOp = bindOp;
		this.timeDelay = timeDelay;
		this.elecName = elecName;
		this.relaySeq = relaySeq;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public byte[] getHostAddr() {
		return hostAddr;
	}
	public void setHostAddr(byte[] hostAddr) {
		this.hostAddr = hostAddr;
	}
	public byte getDevType() {
		return devType;
	}
	public void setDevType(byte devType) {
		this.devType = devType;
	}
	public byte[] getDevAddr() {
		return devAddr;
	}
	public void setDevAddr(byte[] devAddr) {
		this.devAddr = devAddr;
	}
	public byte[] getBindOp() {
		return bindOp;
	}
	public void setBindOp(byte[] bindOp) {
		this.bindOp = bindOp;
	}
	public byte[] getTimeDelay() {
		return timeDelay;
	}
	public void setTimeDelay(byte[] timeDelay) {
		this.timeDelay = timeDelay;
	}
	public String getElecName() {
		return elecName;
	}
	public void setElecName(String elecName) {
		this.elecName = elecName;
	}
	public byte getRelaySeq() {
		return relaySeq;
	}
	public void setRelaySeq(byte relaySeq) {
		this.relaySeq = relaySeq;
	}
	/**
	 * Overwrites all eight fields at once, in the same order as the constructor, so one instance
	 * can be reused for a new entry without building another.
	 */
	public void setAll(String devName, byte[] hostAddr, 
			byte devType, byte[] devAddr, byte[] bindOp,
			byte[] timeDelay, String elecName, byte relaySeq) {
		this.devName = devName;
		this.hostAddr = hostAddr;
		this.devType = devType;
		this.devAddr = devAddr;
		this.bindOp = bindOp;
		this.timeDelay = timeDelay;
		this.elecName = elecName;
		this.relaySeq = relaySeq;
		
	}
	
	
}
