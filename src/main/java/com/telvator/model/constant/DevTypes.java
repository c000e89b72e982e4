/*
 * Byte codes for each device and record type, plus one lazily built instance whose table maps
 * device codes to Chinese display text. The constants can be read without an instance. get()
 * builds the table on its first call through the private constructor, and every later call returns
 * that same instance.
 */
package com.telvator.model.constant;

import java.util.Hashtable;

/*
 * 功能：设备的设备类型 
 */
public class DevTypes {
	private static DevTypes devTypes = null;

	/**
	 * The table is public and mutable, so entries added or removed by any caller are seen by every
	 * later caller of get().
	 */
	public Hashtable<Byte, String> hashtable = new Hashtable<Byte, String>();

	public static DevTypes get() {
		if (devTypes == null) {
			devTypes = new DevTypes();
		}
		return devTypes;
	}

	/**
	 * Broadcast and every negative type except ApplyDev have no entry, so looking them up returns
	 * null.
	 */
	private void iniTable() {
		// The byte constants autobox to Byte keys, so lookups must pass a Byte. For example,
		// hashtable.get((byte) 15) finds the entry, while hashtable.get(15) boxes to Integer and
		// returns null.
		hashtable.put(HostCtrlDev, "智能控制主机设备");
		hashtable.put(SwitchPanel, "智能开关面板");
		hashtable.put(ScenePanel, "情景面板");
		hashtable.put(SocketPanel, "智能插座");
		hashtable.put(RelayCtrlBox, "继电器控制盒");
		hashtable.put(RGBLight, "RGB灯");
		hashtable.put(BTR, "蓝牙遥控器");
		hashtable.put(IR, "红外转发器");
		hashtable.put(CurtainCtrlBox, "窗帘控制器");
		hashtable.put(PIID, "红外入侵探测器");
		hashtable.put(DoorSensor, "智能门磁");
		hashtable.put(DoorLock, "智能门锁");
		// DoorLock (11) and SmartLock (21) map to the same text, so the text alone cannot tell
		// them apart.
		hashtable.put(SmartLock, "智能门锁");
		hashtable.put(DoorBell, "智能门铃");
		hashtable.put(SolarSensor, "光照探测器");
		hashtable.put(GasSensor, "可燃气探测器");
		hashtable.put(TempdampSensor, "温湿度空气质量探测器");
		hashtable.put(HumiditySensor, "湿敏探测器");
		hashtable.put(Manipulator, "机械手");
		hashtable.put(SmartBed, "智能床");
		hashtable.put(DimmingLight, "可调光灯");
		hashtable.put(SingleFireSwitch, "单火开关");
		hashtable.put(ApplyDev, "家电应用设备");
	}

	/**
	 * iniTable may use constants declared further down because compile-time constants are inlined.
	 */
	private DevTypes() {
		iniTable();
	}

	public static final byte Broadcast = -1; // 广播

	public static final byte HostCtrlDev = 0; // 智能控制主机设备

	public static final byte SwitchPanel = 1; // 智能开关面板

	public static final byte ScenePanel = 2; // 情景面板

	public static final byte SocketPanel = 3; // 智能插座

	public static final byte RelayCtrlBox = 4; // 继电器控制盒

	 public static final byte RGBLight = 5; // RGB灯

	 public static final byte BTR = 6; // 蓝牙遥控器

	 public static final byte IR = 7; // 红外转发器

	 public static final byte CurtainCtrlBox = 8; // 窗帘控制器

	 public static final byte PIID = 9; // 红外入侵探测器
	
	 public static final byte DoorSensor = 10; // 智能门磁

	 /**
	  * SmartLock is declared out of numeric order; codes 0 to 21 are all used, with 21 placed
	  * after 10.
	  */
	 public static final byte SmartLock = 21; // 智能门锁
	
	 public static final byte DoorLock = 11; // 智能门锁

	 public static final byte DoorBell = 12; // 智能门铃

	 public static final byte SolarSensor = 13; // 光照探测器

	public static final byte GasSensor = 14; // 可燃气探测器

	 public static final byte TempdampSensor = 15; // 温湿度空气质量探测器
	
	public static final byte HumiditySensor = 16; // 湿敏探测器
	
	 public static final byte Manipulator = 17; // 机械手
	
	 public static final byte SmartBed = 18; // 智能床
	
	 public static final byte DimmingLight = 19; // 可调光灯
	 
	 public static final byte SingleFireSwitch = 20; // 单火开关
	
	public static final byte UserInfo = -8; // 用户信息

	public static final byte FloorInfo = -7; // 楼层信息

	public static final byte ApplyDev = -6; // 应用设备

	public static final byte Servers = -5; // 服务

	public static final byte Scene = -3; // 场景

	public static final byte Task = -4; // 任务

	public static final byte APP = -2; // 应用

}
