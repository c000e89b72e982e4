/*
 * Maps numeric type codes to Android drawable resource ids for device, electrical, apply, scene,
 * task and scene-panel images. The same code can mean different images depending on the method
 * called. Unknown codes fall back differently: the two "set" lookups return 0, while the others
 * return device_selector_unknow.
 */
package com.telvator.model.action;

import com.telvator.R;

public class ImgAction
{
	/**
	 * Scene images indexed by scene type 1 to 18 in getSceneImg.
	 */
	private static final int SCENE_001 = R.drawable.scene_athome_selector;
	private static final int SCENE_002 = R.drawable.scene_leavehome_selector;
	private static final int SCENE_003 = R.drawable.scene_gettingup_selector;
	private static final int SCENE_004 = R.drawable.scene_sleeping_selector;
	private static final int SCENE_005 = R.drawable.scene_curtainopen_selector;
	private static final int SCENE_006 = R.drawable.scene_curtainclose_selector;
	private static final int SCENE_007 = R.drawable.scene_curtainstop_selector;
	private static final int SCENE_008 = R.drawable.scene_repast_selector;
	private static final int SCENE_009 = R.drawable.scene_media_selector;
	private static final int SCENE_010 = R.drawable.scene_birthday_selector;
	private static final int SCENE_011 = R.drawable.scene_recreation_selector;
	private static final int SCENE_012 = R.drawable.scene_romance_selector;
	private static final int SCENE_013 = R.drawable.scene_relaxation_selector;
	private static final int SCENE_014 = R.drawable.scene_sports_selector;
	private static final int SCENE_015 = R.drawable.scene_reading_selector;
	private static final int SCENE_016 = R.drawable.scene_working_selector;
	private static final int SCENE_017 = R.drawable.scene_meeting_selector;
	private static final int SCENE_018 = R.drawable.scene_receive_selector;
	
	/**
	 * The only task image. getTaskImg returns it for every task type.
	 */
	private static final int TASK_001 = R.drawable.task_time_selector;
	
	/**
	 * Several types share one icon: 1, 3, 4 and 20 all give ico_set_light, and 11 and 21 both give
	 * ico_set_doorlock. Unlisted types, such as 9, give 0 rather than a fallback drawable.
	 */
	public static int getSetImgByDevType(byte devType)
	{
		int setImg;
		
		switch (devType)
		{
		case 1:
		case 3:
		case 4:
		case 20:
			setImg = R.drawable.ico_set_light;
			break;
		case 2:
			setImg = R.drawable.ico_set_panel;
			break;
		case 5:
			setImg = R.drawable.ico_set_rgb;
			break;
		case 6:
			setImg = R.drawable.ico_set_btr;
			break;
		case 7:
			setImg = R.drawable.ico_set_ir;
			break;
		case 8:
			setImg = R.drawable.ico_set_curtain;
			break;
		case 10:
			setImg = R.drawable.ico_set_doorsensor;
			break;
		case 11:
		case 21:
			setImg = R.drawable.ico_set_doorlock;
			break;
		case 12:
			setImg = R.drawable.ico_set_doorbell;
			break;
		case 13:
			setImg = R.drawable.ico_set_solar;
			break;
		case 14:
			setImg = R.drawable.ico_set_gas;
			break;
		case 15:
			setImg = R.drawable.ico_set_airquality;
			break;
		case 16:
			setImg = R.drawable.ico_set_humidity;
			break;
		case 17:
			setImg = R.drawable.ico_set_manipulator;
			break;
		case 18:
			setImg = R.drawable.ico_set_smartbed;
			break;
		case 19:
			setImg = R.drawable.ico_set_dimming;
			break;
		default:
			setImg = 0;
			break;
		}
		
		return setImg;
	}
	
	/**
	 * Only codes 1, 2, 3 and 5 are mapped. Code 4 or any other value leaves the initial 0.
	 */
	public static int getSetImgByElecType(byte elecType)
	{
		int setImg = 0;
		
		switch (elecType)
		{
		case 1:
			setImg = R.drawable.ico_set_light;
			break;
		case 2:
			setImg = R.drawable.ico_set_tv;
			break;
		case 3:
			setImg = R.drawable.ico_set_airctrl;
			break;
		case 5:
			setImg = R.drawable.ico_set_curtain;
			break;
		}
		
		return setImg;
	}
	
	/**
	 * Types 10, 11, 12 and 21 share the security image. Types without a case here, including 1 to
	 * 4, get device_selector_unknow.
	 */
	public static int getDevImg(byte devType)
	{
		int devImg;
		
		switch (devType)
		{
		case 5:
			devImg = R.drawable.device_rgb_selector;
			break;
		case 8:
			devImg = R.drawable.device_curtain_selector;
			break;
		case 10:
		case 11:
		case 12:
		case 21:
			devImg = R.drawable.device_security_selector;
			break;
		case 13:
			devImg = R.drawable.sensor_solar_selector;
			break;
		case 14:
			devImg = R.drawable.sensor_gas_selector;
			break;
		case 15:
			devImg = R.drawable.sensor_airquality_selector;
			break;
		case 16:
			devImg = R.drawable.sensor_humidity_selector;
			break;
		case 17:
			devImg = R.drawable.device_manipulator_selector;
			break;
		case 18:
			devImg = R.drawable.device_smartbed_selector;
			break;
		case 19:
			devImg = R.drawable.device_dimming_selector;
			break;
		default:
			devImg = R.drawable.device_selector_unknow;
			break;
		}
		
		return devImg;
	}
	
	/**
	 * Starts from the unknown image and overrides it for four codes. A byte value of -1 selects
	 * device_add_selector. Codes 2, 3 and 5 match getSetImgByElecType, but code 1 is not mapped
	 * here.
	 */
	public static int getApplyImg(byte devType)
	{
		int elecImg = R.drawable.device_selector_unknow;
		
		switch (devType)
		{
		case -1:
			elecImg = R.drawable.device_add_selector;
			break;
		case 2:
			elecImg = R.drawable.device_tv_selector;
			break;
		case 3:
			elecImg = R.drawable.device_airctrl_selector;
			break;
		case 5:
			elecImg = R.drawable.device_curtain_selector;
			break;
		}
		
		return elecImg;
	}
	
	/**
	 * Maps scene type n in 1 to 18 to SCENE_00n. Every other value gets device_selector_unknow, so
	 * the initial 0 is never returned.
	 */
	public static int getSceneImg(byte seneType)
	{
		int scene = 0;
		
		switch (seneType)
		{
		case 1:
			scene = SCENE_001;
			break;
		case 2:
			scene = SCENE_002;
			break;
		case 3:
			scene = SCENE_003;
			break;
		case 4:
			scene = SCENE_004;
			break;
		case 5:
			scene = SCENE_005;
			break;
		case 6:
			scene = SCENE_006;
			break;
		case 7:
			scene = SCENE_007;
			break;
		case 8:
			scene = SCENE_008;
			break;
		case 9:
			scene = SCENE_009;
    		break;
    	case 10:
    		scene = SCENE_010;
    		break;
		case 11:
			scene = SCENE_011;
			break;
		case 12:
			scene = SCENE_012;
			break;
		case 13:
			scene = SCENE_013;
			break;
		case 14:
			scene = SCENE_014;
			break;
		case 15:
			scene = SCENE_015;
			break;
		case 16:
			scene = SCENE_016;
			break;
		case 17:
			scene = SCENE_017;
			break;
		case 18:
			scene = SCENE_018;
			break;
		default:
			scene = R.drawable.device_selector_unknow;
			break;
		}
		
		return scene;
	}
	
	/**
	 * The taskType argument is ignored.
	 */
	public static int getTaskImg(byte taskType)
	{
		return TASK_001;
	}
	
	/**
	 * Only 2-key and 4-key panels have images. For example, 3 keys gives device_selector_unknow.
	 */
	public static int getScenePanelImg(int keyCount)
	{
		int scenePanelImg;
		
		switch (keyCount)
		{
		case 2:
			scenePanelImg = R.drawable.ico_scenepanel_key2;
			break;
		case 4:
			scenePanelImg = R.drawable.ico_scenepanel_key4;
			break;
		default:
			scenePanelImg = R.drawable.device_selector_unknow;
			break;
		}
		
		return scenePanelImg;
	}
}
