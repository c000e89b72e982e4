package com.telvator.model.enums;

/**
 * <b>包名：</b>com.telvator.model.enums<br>
 * <b>文件名：</b>TTFEnum.java<br>
 * <b>用途：</b> :用于判断哪种字体的TTF<br>
 * <b>字体分类如下：</b>
 * <br>第一类		用于设置title,backText
 * <br>第二类		用于常规字体
 * <br>
 */
public enum TTFEnum {
	/**
	 * The order follows the font classes listed in the class comment above.
	 */
	FIRST,
	SECOND,
	THIRD,
}
