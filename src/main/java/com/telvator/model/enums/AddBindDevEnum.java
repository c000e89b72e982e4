package com.telvator.model.enums;

/**
 * <b>包名：</b>com.telvator.model.enums<br>
 * <b>文件名：</b>AddBindDevEnum.java<br>
 * <b>用途：</b> :用户管理绑定设备时的枚举<br>
 */
public enum AddBindDevEnum {
	/**
	 * Each value selects a different result code in AddAirCodeActivity.finishForResult.
	 */
	SCENE,//情景
	SENSOR,//传感器
	TASK,//定时任务
}
