/*
 * Maps each PermNum permission level to the string resource shown for it; the field names match
 * PermNum's one for one.
 */
package com.telvator.model.constant;

import com.telvator.R;

/**
 * 用户权限名称的字符串资源
 */

public class PermName {
    public static final int ERROR = R.string.perm_error;
    public static final int ORDINARY = R.string.perm_ordinary;
    public static final int ADMIN = R.string.perm_admin;
    public static final int SUPER_ADMIN = R.string.perm_super_admin;
    public static final int NO_REGIST = R.string.perm_no_regist;
    public static final int NOT_ONLINE = R.string.perm_not_online;

}
