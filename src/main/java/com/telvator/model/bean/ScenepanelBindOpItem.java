/*
 * Describes one selectable binding operation for a scene panel: a device type, a relay sequence,
 * an appliance name, a single operation byte and whether the item is checked.
 */
package com.telvator.model.bean;

public class ScenepanelBindOpItem {
	private byte devType;
	private byte relaySeq;
	private String elecName;
	private byte bindOp;
	private boolean isCheck;
	public ScenepanelBindOpItem(byte devType, byte relaySeq, String elecName, byte bindOp, boolean isCheck) {
		this.devType = devType;
		this.relaySeq = relaySeq;
		this.elecName = elecName;
		this.bindOp = bindOp;
		this.isCheck = isCheck;
	}
	public byte getDevType() {
		return devType;
	}
	public void setDevType(byte devType) {
		this.devType = devType;
	}
	public byte getRelaySeq() {
		return relaySeq;
	}
	public void setRelaySeq(byte relaySeq) {
		this.relaySeq = relaySeq;
	}
	public String getElecName() {
		return elecName;
	}
	public void setElecName(String elecName) {
		this.elecName = elecName;
	}
	public byte getBindOp() {
		return bindOp;
	}
	public void setBindOp(byte bindOp) {
		this.bindOp = bindOp;
	}
	/**
	 * The accessors follow the boolean naming pattern for the isCheck field, so the setter is
	 * setCheck rather than setIsCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
