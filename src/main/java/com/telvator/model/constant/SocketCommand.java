/*
 * Fixes the one-byte communication command codes, most paired with an error code. For most pairs
 * the error code is the command with bit 7 set, e.g. ConfirmError 0x81 = 0x01 | 0x80. Bit 7 also
 * splits frame sequence numbers: 0x00 opens the send range 0–127 and 0x80 the reply range 128–255.
 * Literals above 0x7F need the (byte) cast and are stored signed, so 0x81 holds -127.
 */
package com.telvator.model.constant;

/**
 * 存放通讯码
 */

public class SocketCommand {

    /**
     * 以下是面板曾收和发送的码值
     */
    //帧序号0-127(保留0x00，0x80)
    public static final byte SequenceSend = (byte) 0x00;
    //帧序号128-255(保留0x00，0x80)
    public static final byte SequenceReply = (byte) 0x80;
    //确认收到帧
    public static final byte Confirm = (byte) 0x01;
    /**
     * Compare received bytes to these fields with ==, or mask both with & 0xFF; a byte compared
     * with the int literal 0x81 never matches, as it widens to -127.
     */
    public static final byte ConfirmError = (byte) 0x81;
    //主机发送命令
    public static final byte HostSend = (byte) 0x02;
    /**
     * Masking an error code with & 0x7F recovers its command: 0x82 & 0x7F = 0x02.
     */
    public static final byte HostSendError = (byte) 0x82;
    //查询设备信息
    public static final byte QueryDevInfo = (byte) 0x03;
    public static final byte QueryDevInfoError = (byte) 0x83;
    //设备注册
    public static final byte DevRegist = (byte) 0x04;
    public static final byte DevRegistError = (byte) 0x84;
    //设备删除
    public static final byte DevDel = (byte) 0x05;
    public static final byte DevDelError = (byte) 0x85;
    //情景面板绑定
    public static final byte ScenePanelBind = (byte) 0x06;
    /**
     * Bind and unbind sit at adjacent codes 0x06 and 0x07, errors 0x86 and 0x87.
     */
    public static final byte ScenePanelBindError = (byte) 0x86;
    //情景面板解绑
    public static final byte ScenePanelUnBind = (byte) 0x07;
    public static final byte ScenePanelUnBindError = (byte) 0x87;
    //情景添加修改(情景号为0，则为增添加情景)
    public static final byte AddUpdateScene = (byte) 0x08;
    public static final byte AddUpdateSceneError = (byte) 0x88;
    //情景删除
    public static final byte SceneDel = (byte) 0x09;
    public static final byte SceneDelError = (byte) 0x89;
    //设置系统参数
    public static final byte SetSysParam = (byte) 0x0A;
    /**
     * 0x0A | 0x80 = 0x8A; the cast is needed because 138 exceeds the byte maximum of 127.
     */
    public static final byte SetSysParamError = (byte) 0x8A;
    //查询系统参数
    public static final byte QuerySysParam = (byte) 0x0B;
    public static final byte QuerySysParamError = (byte) 0x8B;
    //修改设备信息
    public static final byte EditDevInfo = (byte) 0x0C;
    public static final byte EditDevInfoError = (byte) 0x8C;
    //用户登陆
    public static final byte Login = (byte) 0x0D;
    public static final byte LoginError = (byte) 0x8D;
    //用户注册主机
    public static final byte NetRegistHost = (byte) 0x0E;
    public static final byte NetRegistHostError = (byte) 0x8E;
    //用户删除主机
    public static final byte NetDelHost = (byte) 0x0F;
    public static final byte NetDelHostError = (byte) 0x8F;
    //用户信息
    public static final byte UserInfo = (byte) 0x10;
    public static final byte UserInfoError = (byte) 0x90;
    //用户绑定电锁
    public static final byte RelayBindElec = (byte) 0x11;
    public static final byte RelayBindElecError = (byte) 0x91;
    //用户设定责任范围
    public static final byte AddEditApply = (byte) 0x12;
    public static final byte AddEditApplyError = (byte) 0x92;
    //用户删除责任范围
    public static final byte ApplyDel = (byte) 0x13;
    public static final byte ApplyDelError = (byte) 0x93;
    //红外学习
    public static final byte IRStudy = (byte) 0x14;
    public static final byte IRStudyError = (byte) 0x94;
    //修改门锁管理员密码
    public static final byte UpdateDoorpass = (byte) 0x15;
    /**
     * 0x15 | 0x80 = 0x95, stored as -107.
     */
    public static final byte UpdateDoorpassError = (byte) 0x95;
    //传感器绑定
    public static final byte SecurityLinkedBind = (byte) 0x16;
    public static final byte SecurityLinkedBindError = (byte) 0x96;
    //心跳包
    public static final byte HeartBeat = (byte) 0x18;
    /**
     * HeartBeat 0x18 is listed before HostSignInServer 0x17 below, so listing order is not value
     * order; check a new code against both groups for clashes.
     */
    public static final byte HeartBeatError = (byte) 0x98;

    /**
     * 以下是面板收和发送的
     */
    //主机登录服务器
    public static final byte HostSignInServer = (byte) 0x17;
    public static final byte HostSignInServerError = (byte) 0x97;
    //添加修改楼层
    public static final byte AddEditFloor = (byte) 0x19;
    public static final byte AddEditFloorError = (byte) 0x99;
    //删除楼层
    public static final byte DelFloor = (byte) 0x1A;
    /**
     * No constant here takes 0x1B to 0x1D or 0x9B to 0x9D; SwitchPanelCtrl resumes at 0x1E.
     */
    public static final byte DelFloorError = (byte) 0x9A;
    //开关面板控制
    public static final byte SwitchPanelCtrl = (byte) 0x1E;
    public static final byte SwitchPanelCtrlError = (byte) 0x9E;
    //情景控制
    public static final byte SceneCtrl = (byte) 0x1F;
    public static final byte SceneCtrlError = (byte) 0x9F;
    //继电器控制盒控制
    public static final byte RelayCtrlBoxCtrl = (byte) 0x20;
    public static final byte RelayCtrlBoxCtrlError = (byte) 0xA0;
    //插座面板控制
    public static final byte SocketPanelCtrl = (byte) 0x21;
    public static final byte SocketPanelCtrlError = (byte) 0xA1;
    //RGB LED
    public static final byte RGBCtrl = (byte) 0x22;
    public static final byte RGBCtrlError = (byte) 0xA2;
    //栋梁机
    public static final byte BTR = (byte) 0x23;
    public static final byte BTRError = (byte) 0xA3;
    //红外传输
    public static final byte IRSend = (byte) 0x24;
    public static final byte IRSendError = (byte) 0xA4;
    //窗帘控制
    public static final byte CurtainCtrl = (byte) 0x25;
    public static final byte CurtainCtrlError = (byte) 0xA5;
    //门锁
    public static final byte DoorLock = (byte) 0x28;
    /**
     * DoorLock, DoorSensor and IRID are declared in falling order 0x28, 0x27, 0x26, so lookups
     * must go by value, not position.
     */
    public static final byte DoorLockError = (byte) 0xA8;
    //门磁
    public static final byte DoorSensor = (byte) 0x27;
    public static final byte DoorSensorError = (byte) 0xA7;
    //红外探測
    public static final byte IRID = (byte) 0x26;
    public static final byte IRIDError = (byte) 0xA6;
    //门铃
    public static final byte DoorBell = (byte) 0x29;
    public static final byte DoorBellError = (byte) 0xA9;
    //传感器
    public static final byte Sensor = (byte) 0x2A;
    /**
     * 0x2A | 0x80 = 0xAA; no constant here takes 0x2B or 0xAB.
     */
    public static final byte SensorError = (byte) 0xAA;
    //传感器动作
    public static final byte SensorAction = (byte) 0x2C;
    public static final byte SensorActionError = (byte) 0xAC;
    //传感器匹配
    public static final byte SensorBind = (byte) 0x2D;
    public static final byte SensorBindError = (byte) 0xAD;
    //智能床
    public static final byte SmartBedCtrl = (byte) 0x30;
    /**
     * Named SmartBedError, yet it pairs with SmartBedCtrl: 0x30 | 0x80 = 0xB0.
     */
    public static final byte SmartBedError = (byte) 0xB0;
    //调光
    public static final byte DimmingCtrl = (byte) 0x31;
    public static final byte DimmingCtrlError = (byte) 0xB1;
    //机械手
    public static final byte Manipulator = (byte) 0x2E;
    public static final byte ManipulatorError = (byte) 0xAE;
    //智能锁
    public static final byte SmartLock = (byte) 0x34;
    //单火用户控制口
    public static final byte SingleFireSwitch = (byte) 0x32;
    /**
     * Here the bit-7 rule does not hold: 0x32 | 0x80 would be 0xB2, but this is 0xE0, so & 0x7F
     * yields 0x60, not 0x32. SmartLock 0x34 and UpdateHost 0x33 have no error constant.
     */
    public static final byte SingleFireSwitchError = (byte) 0xE0;
    //新针对主机的升级协议
    public static final byte UpdateHost = (byte) 0x33;
    //添加摄像头
    public static final byte AddCamera = (byte) 0x5C;
    /**
     * Camera, task and server-search codes occupy 0x5A to 0x5F, errors 0xDA to 0xDF, apart from
     * the device codes ending at 0x34.
     */
    public static final byte AddCameraError = (byte) 0xDC;
    //删除摄像头
    public static final byte DelCamera = (byte) 0x5D;
    public static final byte DelCameraError = (byte) 0xDD;
    //添加修改任务
    public static final byte AddUpdateTask = (byte) 0x5E;
    public static final byte AddUpdateTaskError = (byte) 0xDE;
    //删除任务
    public static final byte DelTask = (byte) 0x5F;
    public static final byte DelTaskError = (byte) 0xDF;
    //app搜索服务器地址
    public static final byte AppSurchHost = (byte) 0x5A;
    /**
     * Declared last though lowest in this block; 0xDA is 0x5A with bit 7 set, stored as -38.
     */
    public static final byte AppSurchHostError = (byte) 0xDA;
    //主机返回服务器地址
    public static final byte HostSurchHost = (byte) 0x5B;
    public static final byte HostSurchHostError = (byte) 0xDB;
}
