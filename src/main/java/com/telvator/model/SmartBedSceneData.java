package com.telvator.model;

/**
 * 智能床场景：床头、床尾位置与按钮名称
 */
public class SmartBedSceneData {

	/**
	 * Set once in the constructor and read only through getters; head and foot are raw bytes with
	 * no range check.
	 */
	private byte head;
	private byte foot;
	private String btnName;

	public SmartBedSceneData(byte head, byte foot, String btnName) {
		this.head = head;
		this.foot = foot;
		this.btnName = btnName;
	}

	public byte getHead() {
		return head;
	}

	public byte getFoot() {
		return foot;
	}

	public String getBtnName() {
		return btnName;
	}
}
