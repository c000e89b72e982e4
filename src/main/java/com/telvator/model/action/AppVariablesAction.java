/*
 * Holds one static AppVariables shared by the whole process; clear swaps in a fresh default
 * instance.
 */
package com.telvator.model.action;

import com.telvator.model.AppVariables;

/**
 * 
 * 全局变量动作类
 *
 */
public class AppVariablesAction {

	private static AppVariables VARIABLES = new AppVariables();

	public static AppVariables get() {
		return VARIABLES;
	}
	
	
	/**
	 * References obtained from get before clear keep pointing to the old object.
	 */
	public void clear(){
		VARIABLES = null;
		VARIABLES = new AppVariables();
	}

}
