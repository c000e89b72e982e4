package com.telvator.model.constant;

/*
 * 功能：设置列表(启动activity常用操作)的编号
 */
public class ForResultCommon {

	/**
	 * Request codes for starting screens for a result; each must stay unique, or one screen's
	 * result reaches another's handler. 23 is unused.
	 */
	public static final int SetDev = 7; // 设备设置

	public static final int SensorSet = 9; // 传感器设置

	public static final int SensorBind = 10; // 传感器关联控制绑定

	public static final int SceneBind = 8; // 任务场景绑定

	public static final int TaskBind = 11; // 任务任务绑定

	public static final int Menu = 12; // 菜单选项

	public static final int Usual = 13; // 常用设置

	public static final int Device = 14; // 远程控制

	public static final int Security = 15; // 安防布防

	public static final int Sensor = 16; // 探测器灵敏度设置

	public static final int Scene = 17; // 场景设置

	public static final int Task = 18; // 任务设置

	public static final int ScenePanel = 19; // 情景面板

	public static final int EditInfo = 20; // 用户信息修改

	public static final int AddDevice = 21; // 添加子设备

	public static final int AddApply = 22; // 添加应用设备

	public static final int AddScene = 24; // 添加场景

	public static final int AddTask = 25; // 添加任务
	
	public static final int ScenePanelSet = 26; // 场景面板->设备

	/**
	 * The 101 to 109 block covers TV, air and RGB pickers across task, sensor and scene; TV and
	 * air alternate first, RGB takes 107 to 109.
	 */
	public static final int TV_IN_TASK = 101; // 任务-电视

	public static final int AIR_IN_TASK = 102; // 任务-空调

	public static final int TV_IN_SENSOR = 103; // 传感器关联设备-电视

	public static final int AIR_IN_SENSOR = 104; // 传感器关联设备-空调

	public static final int TV_IN_SCENE = 105; // 场景-电视

	public static final int AIR_IN_SCENE = 106; // 场景-空调

	public static final int RGB_IN_TASK = 107; // 任务-灯打开操作

	public static final int RGB_IN_SENSOR = 108; // 传感器关联设备-灯

	public static final int RGB_IN_SCENE = 109; // 场景-灯打开操作


}
