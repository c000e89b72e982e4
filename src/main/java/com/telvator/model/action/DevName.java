/*
 * Maps byte codes to Android string resource IDs for display: device types, appliance types, TV
 * remote keys and air-conditioner keys. Each method is a stateless switch that returns the ID.
 * Unmatched codes give 0, except in the TV table, which returns a fixed "no use" resource.
 */
package com.telvator.model.action;

import com.telvator.R;

/**
 * 
 * 设备名称动作类
 *
 */
public class DevName {

	/**
	 * Codes 0 to 21 are physical device types. Because devType is a signed byte, the special
	 * entries are matched as -1 to -6, which are the unsigned bytes 0xFF down to 0xFA. Any other
	 * code returns 0, which is not a valid resource ID, so callers must check for it before
	 * calling getString.
	 */
	public static int getDevName(byte devType) {
		int devName = 0;
		switch (devType) {
		case 0:
			devName = R.string.dev_name_hostctrldev;
			break;
		case 1:
			devName = R.string.dev_name_switchpanel;
			break;
		case 2:
			devName = R.string.dev_name_scenepanel;
			break;
		case 3:
			devName = R.string.dev_name_socketpanel;
			break;
		case 4:
			devName = R.string.dev_name_relayctrlbox;
			break;
		case 5:
			devName = R.string.dev_name_rgblight;
			break;
		case 6:
			devName = R.string.dev_name_btr;
			break;
		case 7:
			devName = R.string.dev_name_ir;
			break;
		case 8:
			devName = R.string.dev_name_curtainctrlbox;
			break;
		case 9:
			devName = R.string.dev_name_piid;
			break;
		case 10:
			devName = R.string.dev_name_doorsensor;
			break;
		case 11:
			devName = R.string.dev_name_doorlock;
			break;
		case 12:
			devName = R.string.dev_name_doorbell;
			break;
		case 13:
			devName = R.string.dev_name_solarsensor;
			break;
		case 14:
			devName = R.string.dev_name_gassensor;
			break;
		case 15:
			devName = R.string.dev_name_tempdampsensor;
			break;
		case 16:
			devName = R.string.dev_name_humiditysensor;
			break;
		case 17:
			devName = R.string.dev_name_manipulator;
			break;
		case 18:
			devName = R.string.dev_name_smartbed;
			break;
		case 19:
			devName = R.string.dev_name_dimminglight;
			break;
		case 20:
			devName = R.string.dev_name_singlefireswitch;
			break;
		case 21:
			devName = R.string.dev_name_smartlock;
			break;
		case -1:
			devName = R.string.dev_name_broadcast;
			break;
		case -2:
			devName = R.string.dev_name_app;
			break;
		case -3:
			devName = R.string.dev_name_scene;
			break;
		case -4:
			devName = R.string.dev_name_task;
			break;
		case -5:
			devName = R.string.dev_name_servers;
			break;
		case -6:
			devName = R.string.dev_name_apply_appliance;
			break;
		// Codes 22 and up, and -7 and below, land here and leave devName at 0.
		default:
			break;
		}
		return devName;
	}

	/**
	 * Only codes 1 to 5 are appliance types (light, TV, air conditioner, set-top box, curtain); 0,
	 * negatives and anything above 5 return 0.
	 */
	public static int getElecName(byte eleType) {
		int eleName = 0;
		switch (eleType) {
		case 1:
			eleName = R.string.elec_name_light;
			break;
		case 2:
			eleName = R.string.elec_name_tv;
			break;
		case 3:
			eleName = R.string.elec_name_air;
			break;
		case 4:
			eleName = R.string.elec_name_stb;
			break;
		case 5:
			eleName = R.string.elec_name_curtain;
			break;
		default:
			break;
		}
		return eleName;
	}

	/**
	 * Codes 0 to 9 are the digit keys, 10 to 24 are the control keys, and 39 is the channel-select
	 * key.
	 */
	public static int getTVCodeName(byte keyCode) {
		int keyName = 0;
		switch (keyCode) {
		case 0:
			keyName = R.string.tv_key_name_numzero;
			break;
		case 1:
			keyName = R.string.tv_key_name_numone;
			break;
		case 2:
			keyName = R.string.tv_key_name_numtwo;
			break;
		case 3:
			keyName = R.string.tv_key_name_numthree;
			break;
		case 4:
			keyName = R.string.tv_key_name_numfour;
			break;
		case 5:
			keyName = R.string.tv_key_name_numfive;
			break;
		case 6:
			keyName = R.string.tv_key_name_numsix;
			break;
		case 7:
			keyName = R.string.tv_key_name_numseven;
			break;
		case 8:
			keyName = R.string.tv_key_name_numeight;
			break;
		case 9:
			keyName = R.string.tv_key_name_numnine;
			break;
		case 10:
			keyName = R.string.tv_key_name_standby;
			break;
		case 11:
			keyName = R.string.tv_key_name_menu;
			break;
		case 12:
			keyName = R.string.tv_key_name_return;
			break;
		case 13:
			keyName = R.string.tv_key_name_dpadok;
			break;
		case 14:
			keyName = R.string.tv_key_name_set;
			break;
		case 15:
			keyName = R.string.tv_key_name_mute;
			break;
		case 16:
			keyName = R.string.tv_key_name_homepage;
			break;
		case 17:
			keyName = R.string.tv_key_name_volumeadd;
			break;
		case 18:
			keyName = R.string.tv_key_name_volumesub;
			break;
		case 19:
			keyName = R.string.tv_key_name_channeladd;
			break;
		case 20:
			keyName = R.string.tv_key_name_channelsub;
			break;
		case 21:
			keyName = R.string.tv_key_name_dpadleft;
			break;
		case 22:
			keyName = R.string.tv_key_name_dpadright;
			break;
		case 23:
			keyName = R.string.tv_key_name_dpadup;
			break;
		case 24:
			keyName = R.string.tv_key_name_dpaddown;
			break;
		case 39:
			keyName = R.string.tv_key_name_chselect;
			break;
		// Unlike the other three methods, unknown codes here, such as 25 to 38 or any negative
		// value, return a real resource, so this method never yields 0.
		default:
			keyName = R.string.tv_key_no_use;
			break;
		}
		return keyName;
	}

	/**
	 * Codes 0 to 12 cover power, mode, fan speed and swing. Codes 16 to 30 each select a
	 * temperature resource whose name spells the same number: for example, 24 maps to
	 * air_key_name_twentyfourcelsius.
	 */
	public static int getAirCodeName(byte keyCode) {
		int keyName = 0;
		switch (keyCode) {
		case 0:
			keyName = R.string.air_key_name_airoff;
			break;
		case 1:
			keyName = R.string.air_key_name_airon;
			break;
		case 2:
			keyName = R.string.air_key_name_modeauto;
			break;
		case 3:
			keyName = R.string.air_key_name_modecooling;
			break;
		case 4:
			keyName = R.string.air_key_name_modedrying;
			break;
		case 5:
			keyName = R.string.air_key_name_modeventing;
			break;
		case 6:
			keyName = R.string.air_key_name_modeheating;
			break;
		case 7:
			keyName = R.string.air_key_name_speedauto;
			break;
		case 8:
			keyName = R.string.air_key_name_speedlow;
			break;
		case 9:
			keyName = R.string.air_key_name_speedmiddle;
			break;
		case 10:
			keyName = R.string.air_key_name_speedhigh;
			break;
		case 11:
			keyName = R.string.air_key_name_swingauto;
			break;
		case 12:
			keyName = R.string.air_key_name_swinghand;
			break;
		// Codes 13 to 15 have no entry, leaving a gap between the swing keys and the lowest
		// temperature.
		case 16:
			keyName = R.string.air_key_name_sixteencelsius;
			break;
		case 17:
			keyName = R.string.air_key_name_seventeencelsius;
			break;
		case 18:
			keyName = R.string.air_key_name_eighteencelsius;
			break;
		case 19:
			keyName = R.string.air_key_name_nineteencelsius;
			break;
		case 20:
			keyName = R.string.air_key_name_twentycelsius;
			break;
		case 21:
			keyName = R.string.air_key_name_twentyonecelsius;
			break;
		case 22:
			keyName = R.string.air_key_name_twentytwocelsius;
			break;
		case 23:
			keyName = R.string.air_key_name_twentythreecelsius;
			break;
		case 24:
			keyName = R.string.air_key_name_twentyfourcelsius;
			break;
		case 25:
			keyName = R.string.air_key_name_twentyfivecelsius;
			break;
		case 26:
			keyName = R.string.air_key_name_twentysixcelsius;
			break;
		case 27:
			keyName = R.string.air_key_name_twentysevencelsius;
			break;
		case 28:
			keyName = R.string.air_key_name_twentyeightcelsius;
			break;
		case 29:
			keyName = R.string.air_key_name_twentyninecelsius;
			break;
		case 30:
			keyName = R.string.air_key_name_threetycelsius;
			break;
		// Any unmatched code, including that gap and anything above 30, returns 0.
		default:
			keyName = 0;
			break;
		}
		return keyName;
	}

}
