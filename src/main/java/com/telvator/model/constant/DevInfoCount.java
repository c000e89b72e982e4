/*
 * Upper limits for counts of scenes, tasks, devices, rooms and floors, and value ranges for sensor
 * readings. All are static constants with no checks of their own.
 */
package com.telvator.model.constant;

public class DevInfoCount {
	public static final int SCENE_COUNT = 250; // 场景最多个数

	public static final int TASK_COUNT = 50; // 任务最多个数

	public static final int APPLY_COUNT = 250; // 室内设备最多个数

	public static final int SENSOR_BIND_COUNT = 15; // 传感器-设备最多绑定数
	
	public static final int TASK_BIND_COUNT = 80; // 任务-设备最多绑定数
	
	/**
	 * At 120, the scene selection limit is below APPLY_COUNT's 250 devices.
	 */
	public static final int DEV_IN_ADDSCENE_COUNT = 120; // 场景中设备最多选择个数
	
	public static final int IR_KEYCODE_COUNT = 40; // 红外按键码最多存储个数
	
	public static final int ROOM_COUNT = 20; // 房间最多个数
	
	public static final int FLOOR_COUNT = 20; // 楼层最多个数
	
	public static final int AUTOCOMPLETE_COUNT = 20; // 自动加载最多个数
	
	public static final float DAMP_MAX = 100; // 湿度传感器最大值(%)
	
	public static final float DAMP_MIN = 0; // 湿度传感器最小值(%)
	
	/**
	 * Unlike the other ranges, which start at 0, the temperature range crosses zero and spans 70
	 * degrees (60 minus -10).
	 */
	public static final float TEMP_MAX = 60; // 温度传感器最大值(℃)
	
	public static final float TEMP_MIN = -10; // 温度传感器最小值(℃)
	
	public static final float GAS_MAX = 100; // 气敏传感器最大值(%)
	
	public static final float GAS_MIN = 0; // 气敏传感器最小值(%)
	
	public static final int SOLAR_MAX = 4000; // 光照传感器最大值
	
	public static final int SOLAR_MIN = 0; // 光照传感器最小值
	
	public static final int DENOMINATOR = 20; // 电量最大虚拟参照刻度
}
