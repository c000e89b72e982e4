package com.telvator.model.enums;

/**
 * <b>包名：</b>com.telvator.model.enums<br>
 * <b>文件名：</b>AirCtrlSpeedEnum.java<br>
 * <b>用途：</b> :空调风速选择<br>
 */
public enum AirCtrlSpeedEnum {
	/**
	 * AUTO comes first, then speeds rise in order; ordinal() follows this order.
	 */
	AUTO,
	LOW,
	MIDDLE,
	HIGH,
}
