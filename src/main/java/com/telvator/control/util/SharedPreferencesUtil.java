/*
 * Stores app data in private SharedPreferences files whose names all begin with BASE_NAME. Each
 * kind of data gets its own file. Per-user data goes in files named by username and host, and
 * voice settings in a file named by the current user. Saves use apply, which updates the in-memory
 * values at once and writes to disk in the background. Getters return "1" or "" when nothing was
 * saved.
 */
package com.telvator.control.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvator.model.action.AppVariablesAction;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {
    private static final String BASE_NAME = "com.telvator.name.";

    /**
     * 记录用户第一次使用本APP
     * @param versionCode 需要存的版本号
     */
    public static void saveFirstUse(Context context, String versionCode) {
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "FirstUse", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("versionCode", versionCode);
        edit.apply();
    }

    /**
     * 得到用户第一次使用APP的版本号
     * @return 返回版本号
     */
    public static String getFirstUse(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "FirstUse", Context.MODE_PRIVATE);
        // Returns "1" when no version was ever saved.
        return sp.getString("versionCode", "1");
    }

    /**
     * 保存自动登录的用户数据
     * @param jsonData 需要保存的用户的JSON格式数据
     */
    public static void saveUserData(Context context, String jsonData) {
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "AutoComplete", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("AutoComplete", jsonData);
        edit.apply();
    }

    /**
     * 得到自动登录的用户数据
     * @return 返回自动登录用户的JSON格式数据
     */
    public static String getUserData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "AutoComplete", Context.MODE_PRIVATE);
        return sp.getString("AutoComplete", "");
    }

    /**
     * 保存登录过的用户和IP
     * @param username 用户名
     * @param hostAddr 用户的IP地址
     * @param dataArray 用户使用过的注册表
     */
    public static void saveFrequent(Context context, String username, byte[] hostAddr, String dataArray) {
        // ORs the bytes in with the first byte lowest, e.g. {10, 0, 0, 1} gives 16777226, which
        // becomes part of the file name.
        int hostAddrInt = 0;
        for (int i = 0; i < hostAddr.length; i++) {
            hostAddrInt |= hostAddr[i] << (i * 8);
        }
        // One file per username and host, with the data stored under the username as key.
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + username + hostAddrInt, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(username, dataArray);
        edit.apply();
    }

    /**
     * 得到用户使用过的注册表
     * @param username 用户名
     * @param hostAddr 用户的IP地址
     * @return JSON格式的注册表数组
     */
    public static String getFrequent(Context context, String username, byte[] hostAddr) {
        int hostAddrInt = 0;
        // Must match the packing in saveFrequent so that the same file name is found.
        for (int i = 0; i < hostAddr.length; i++) {
            hostAddrInt |= hostAddr[i] << (i * 8);
        }
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + username + hostAddrInt, Context.MODE_PRIVATE);
        return sp.getString(username, "");
    }

    /**
     * 保存GWell服务器登录用户信息
     * @param username 用户名
     * @param pass 用户密码
     */
    public static void saveGWellUserInfo(Context context, String username, String pass) {
        // Both strings go in one edit, so they are applied together.
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "GWellEmailLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("username", username);
        edit.putString("password", pass);
        edit.apply();
    }

    /**
     * 得到GWell服务器登录用户信息
     * @return 返回用户以及密码
     */
    public static String[] getGWellUserInfo(Context context) {
        // Index 0 holds the username and index 1 the password. Either is "" when not saved.
        String user[] = new String[2];
        SharedPreferences sp = context.getSharedPreferences(BASE_NAME + "GWellEmailLogin", Context.MODE_PRIVATE);
        user[0] = sp.getString("username", "");
        user[1] = sp.getString("password", "");
        return user;
    }

    /**
     * 得到当前用户的语音播报设置
     */
    public static SharedPreferences getVoicerSP(Context context) {
        // The file is chosen by the username AppVariablesAction reports at call time. A handle
        // fetched before the current user changes keeps reading the earlier user's settings.
        return context.getSharedPreferences(BASE_NAME + AppVariablesAction.get().getCurrentUsername() + "VoicerInfo",
                Context.MODE_PRIVATE);
    }
}
