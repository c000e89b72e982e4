package com.telvator.model.enums;

/**
 * <b>包名：</b>com.telvator.model.enums<br>
 * <b>文件名：</b>SensorType.java<br>
 * <b>用途：</b> :传感器类型<br>
 */
public enum SensorType {

	SOLAR((byte)0x01),	//阳光
	GAS((byte)0x02),	//有毒气体
	TEMP((byte)0x03),	//温度
	DAMP((byte)0x04),   //潮湿
	AIRQLT((byte)0x05),	//空气质量
	HUMIDITY((byte)0x06); //湿度

	/**
	 * This is the one-byte sensor type code, separate from ordinal(); SOLAR is 0x01, not 0.
	 */
	private byte value;
	SensorType(byte value){this.value=value;}
	
	public byte getValue() {
		return value;
	}
}
