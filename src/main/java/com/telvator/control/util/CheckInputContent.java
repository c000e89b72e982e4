/*
 * Checks that a whole input string matches a fixed pattern. A null argument throws
 * NullPointerException.
 */
package com.telvator.control.util;

public class CheckInputContent {

	/* 账号检测 */
	public static boolean checkUsername(String username) {
		return username.matches("^[A-Za-z0-9_]{1,32}$");
	}

	/* 密码检测 */
	public static boolean checkPassword(String password) {
		return password.matches("^[A-Za-z0-9_]{6,16}$");
	}

	/* 设备名称检测 */
	public static boolean checkDevname(String devName) {
		// Words of letters, digits or CJK characters joined by single spaces. "Door 2" passes, but
		// "Door  2" and " Door" fail.
		return devName.matches("^[A-Za-z0-9\u4e00-\u9fa5]+( [A-Za-z0-9\u4e00-\u9fa5]+)*$");
	}

	/* 门锁密码检测 */
	public static boolean checkDoorpass(String doorpass) {
		return doorpass.matches("^[0-9]{6,16}$");
	}

}
