/*
 * Byte codes for a user's permission level; ERROR is 0, below the 1–5 range listed above.
 */
package com.telvator.model.constant;

/**
 * 获取用户权限
 * 1-普通用户
 * 2-管理员
 * 3-超级管理员
 * 4-未连接服务器
 * 5-不在线
 */

public class PermNum {

    public static final byte ERROR = 0;
    public static final byte ORDINARY = 1;
    public static final byte ADMIN = 2;
    public static final byte SUPER_ADMIN = 3;
    public static final byte NO_REGIST = 4;
    public static final byte NOT_ONLINE = 5;
}
