package com.telvator.model.enums;

/**
 * <b>包名：</b>com.telvator.model.enums<br>
 * <b>文件名：</b>LinkLevelEnum.java<br>
 * <b>用途：</b> :情景模式中，情景按钮[XXXX]的级别<br>
 */
public enum LinkLevelEnum {
	FIRST,//如果有多个级别的按钮，最左边的是第一级
	SECOND,
	THIRD,
	FOURTH,
	/**
	 * There are five levels at most; ordinal() runs from 0 for FIRST to 4 for FIFTH.
	 */
	FIFTH
}
