/*
 * Pairs an appliance type code and name with the list of infrared code libraries matched for it.
 */
package com.telvator.model.bean;

import com.telvator.model.bean.ircodelib.CodeLib;

import java.util.ArrayList;

public class IRCodeLibMatchItem {
	private byte elecType;
	private String elecName;
	/**
	 * Held by reference; the getter returns this same list, so changes made through it affect this
	 * item.
	 */
	private ArrayList<CodeLib> codeLibs;
	public IRCodeLibMatchItem(byte elecType, String elecName, ArrayList<CodeLib> codeLibs) {
		this.elecType = elecType;
		this.elecName = elecName;
		this.codeLibs = codeLibs;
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
	public ArrayList<CodeLib> getCodeLibs() {
		return codeLibs;
	}
	public void setCodeLibs(ArrayList<CodeLib> codeLibs) {
		this.codeLibs = codeLibs;
	}
	
}
