/*
 * Carries one entry of IR study state: a key code byte, a library type byte, a library model byte
 * array and an op count byte, all stored exactly as passed.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

public class HRCum_IRStudyStatus implements Serializable {
	
	private static final long serialVersionUID = -6233765407708243958L;
	
	/**
	 * Java bytes are signed, so a value of 0x9A reads back as -102; mask with 0xFF to get 154
	 * before comparing or indexing.
	 */
	private byte keyCode;
	private byte libType;
	private byte[] libDevModel;
	private byte opNum;
	
	public HRCum_IRStudyStatus(byte keyCode, byte libType, byte[] libDevModel,
			byte opNum) {
		super();
		this.keyCode = keyCode;
		this.libType = libType;
		this.libDevModel = libDevModel;
		this.opNum = opNum;
	}

	public byte getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(byte keyCode) {
		this.keyCode = keyCode;
	}

	public byte getLibType() {
		return libType;
	}

	public void setLibType(byte libType) {
		this.libType = libType;
	}

	public byte[] getLibDevModel() {
		return libDevModel;
	}

	public void setLibDevModel(byte[] libDevModel) {
		this.libDevModel = libDevModel;
	}

	public byte getOpNum() {
		return opNum;
	}

	public void setOpNum(byte opNum) {
		this.opNum = opNum;
	}
	public void setAll(byte keyCode, byte libType, byte[] libDevModel,
			byte opNum) {
		this.keyCode = keyCode;
		this.libType = libType;
		this.libDevModel = libDevModel;
		this.opNum = opNum;
	}
}
