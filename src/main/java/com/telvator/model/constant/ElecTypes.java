/*
 * Byte codes for appliance types 0 to 5. AddBtn and HandStudy share -1, so that value cannot tell
 * them apart.
 */
package com.telvator.model.constant;

public class ElecTypes {

	public static final byte AddBtn = -1; // 添加按钮
	
	public static final byte HandStudy = -1; // 手动学码
	
	public static final byte None = 0; 
	
	public static final byte Light = 1; 
	
	public static final byte TV = 2; 
	
	public static final byte AIR = 3; 
	
	public static final byte STB = 4; 
	
	public static final byte Curtain = 5; 
}
