package com.telvator.model.constant;

/**
 * 存放网络常量
 */

public class NetConstant {
    //主机，密码管理器 端口
    public static final int WIFI_HOST_PORT = 9882;
    //主机广播端口号
    public static final int UDP_HOST_PORT = 9881;
    //阿里云服务器
    public static final String ALI_HOST_IP = "203.0.113.10";
    //阿里云端口号
    public static final int ALI_HOST_PORT = 9889;
    //服务器
    public static final String NET_HOST_IP = "203.0.113.10";
    //服务器端口号
    public static final int NET_HOST_PORT = 9889;
    //UDP包长度
    public static final int UDP_DATA_LENGTH = 62;
    //TCP包长度
    public static final int TCP_DATA_LENGTH = 1440;


}
