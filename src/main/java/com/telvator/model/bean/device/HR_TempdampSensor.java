/*
 * Extends HR_SensorBase with two alarm-linkage arrays, linkMarks and linkValues. The constructor
 * and setAll take the same parameters in the same order. Each passes the shared device fields up
 * to HR_SensorBase first and then stores the two arrays.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/*
 * 功能：温湿度传感器类，用于关联联动发生改变的值[告警]
 */
public class HR_TempdampSensor extends HR_SensorBase {
	private static final long serialVersionUID = -6971388313159310644L;
	private byte[] linkMarks; // 联动标志
	private byte[][] linkValues; // 联动值

	public HR_TempdampSensor(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFAddr, byte version,
			byte[] floorId, byte[] roomId, byte[] linkMarks,byte[][] linkValues,
			ArrayList<HRCum_SensorBind> sensorBinds) {
		super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId,
				roomId, sensorBinds);
		// Both arrays are kept by reference, and the getters return those same arrays. A change
		// made to them through any holder therefore shows up in this sensor.
		this.linkMarks = linkMarks;
		this.linkValues = linkValues;
	}

	public byte[] getLinkMarks() {
		return linkMarks;
	}

	public void setLinkMarks(byte[] linkMarks) {
		this.linkMarks = linkMarks;
	}

	public byte[][] getLinkValues() {
		return linkValues;
	}

	public void setLinkValues(byte[][] linkValues) {
		this.linkValues = linkValues;
	}

	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte RFAddr, byte version,
			byte[] floorId, byte[] roomId, byte[] linkMarks,byte[][] linkValues,
			ArrayList<HRCum_SensorBind> sensorBinds) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, sensorBinds);
		this.linkMarks = linkMarks;
		this.linkValues = linkValues;
	}
}
