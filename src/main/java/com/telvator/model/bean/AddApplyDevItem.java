/*
 * Holds an electrical appliance type code and its name as a mutable pair, set together in the
 * constructor and changed one at a time through setters.
 */
package com.telvator.model.bean;

public class AddApplyDevItem {
	private byte elecType;
	private String elecName;
	public AddApplyDevItem(byte elecType, String elecName){
		this.elecType = elecType;
		this.elecName = elecName;
	}
	public byte getElecType() {
		return elecType;
	}
	public void setElecType(byte elecType) {
		this.elecType = elecType;
	}
	public String getElecName() {
		return elecName;
	}
	public void setElecName(String elecName) {
		this.elecName = elecName;
	}
}
