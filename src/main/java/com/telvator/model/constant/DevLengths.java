/*
 * Byte lengths of the fixed-width fields in device, user, scene and task records, kept as static
 * int constants.
 */
package com.telvator.model.constant;

/*
 * 功能：设备属性的长度字段长度
 */
public class DevLengths {

	/**
	 * Both address lengths are 4, so a host address and a device address have the same width.
	 */
	public static final int ALL_DEV_ADDR_LEN = 4; // 设备公共地址长度

	public static final int HOST_ADDR_LEN = 4; // 设备ID及主机ID长度

	public static final int DEV_NAME_LEN = 32; // 设备名称长度(实际字节编码<16个中文)
	
	public static final int ELEC_NAME_LEN = 32; // 电量名称长度(实际字节编码<16个中文)

	public static final int USER_NAME_LEN = 32; // 用户名长度(实际字节编码<16个中文)

	public static final int ROOM_NAME_LEN = 32; // 房间名称长度(实际字节编码<16个中文)

	public static final int FLOOR_NAME_LEN = 32; // 楼层名称长度(实际字节编码<16个中文)

	public static final int SCENE_NAME_LEN = 32; // 场景名称长度(实际字节编码<16个中文)

	public static final int TASK_NAME_LEN = 32; // 任务名称长度(实际字节编码<16个中文)

	public static final int TASK_ID_LEN = 1; // 任务Id长度

	public static final int SCENE_ID_LEN = 1; // 场景Id长度
	
	public static final int PASSWORD_LEN = 16; // 密码长度(实际字节编码<16字符)

	public static final int USER_ID_LEN = 1; // 用户Id长度
	
	/**
	 * Floor and room IDs are two bytes each. HR_UserInfo and HR_TempdampSensor store their floor
	 * and room arrays exactly as given, so keeping to this length rests with the caller.
	 */
	public static final int FLOOR_ID_LEN = 2; // 楼层Id长度
	
	public static final int ROOM_ID_LEN = 2; // 房间Id长度
	
	public static final int OP_BIND_LEN = 4; // 操作绑定长度
	
	public static final int OP_DELAY_LEN = 4; // 操作延时长度
	
	public static final int LINK_ACTION_LENGTH = 4; //报警时联动操作
	
	public static final int TASK_TIME_LENGTH = 3; //任务时间长度
	
	public static final int LIB_DEV_MODEL_LEN = 2; // 智能设备库设备型号
	
	public static final int RGB_VALUE_LEN = 3; // RGB颜色值长度
	
	public static final int APPLY_ID_LEN = 2; // 子设备类型
	
	/**
	 * Unlike its neighbours, this is a maximum count per open or close, not a length in bytes.
	 */
	public static final int SCENEPANEL_BIND_MAX = 4; // 场景面板绑定每open/close最大数量
	
	public static final int INSTALL_LEN = 32; //安装位置(实际字节编码<16个中文)
	
	public static final int ELEC_INST_LEN = 32; //电量安装位置(实际字节编码<16个中文)

}
