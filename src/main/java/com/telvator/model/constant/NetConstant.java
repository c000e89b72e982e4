/*
 * Holds socket ports, packet lengths and server addresses; the telvator.host system property, when
 * set, replaces all three addresses, and telvator.web rehosts web URLs.
 */
package com.telvator.model.constant;

/**
 * 存放网络常量
 */

public class NetConstant {
    //地址设置：-Dtelvator.host 指定主机与服务器地址（运行与测试时为本机），-Dtelvator.web 指定网页服务器；未设置时用原值
    private static final String HOST_SETTING = System.getProperty("telvator.host");
    /**
     * Both properties are read once at class initialization; null means unset.
     */
    private static final String WEB_SETTING = System.getProperty("telvator.web");
    //主机，密码管理器 端口
    public static final int WIFI_HOST_PORT = 9882;
    //主机广播端口号
    public static final int UDP_HOST_PORT = 9881;
    //阿里云服务器
    public static final String ALI_HOST_IP = HOST_SETTING != null ? HOST_SETTING : "203.0.113.10";
    //阿里云端口号
    public static final int ALI_HOST_PORT = 9889;
    //服务器
    public static final String NET_HOST_IP = HOST_SETTING != null ? HOST_SETTING : "203.0.113.10";
    //服务器端口号
    public static final int NET_HOST_PORT = 9889;
    //主机广播地址
    public static final String UDP_HOST_IP = HOST_SETTING != null ? HOST_SETTING : "255.255.255.255";
    //UDP包长度
    public static final int UDP_DATA_LENGTH = 62;
    //TCP包长度
    public static final int TCP_DATA_LENGTH = 1440;

    //网页地址：设置了网页服务器时替换地址中的协议与主机部分
    public static String webAddress(String url) {
        return WEB_SETTING == null ? url : url.replaceFirst("^http://[^/]+", WEB_SETTING);
    }
}
