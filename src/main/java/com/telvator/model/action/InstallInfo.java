/*
 * Resolves floor and room names from DevInfoAction's floor list by comparing byte ids. When
 * nothing matches, it falls back to localized strings. A first id byte of -1 in the user lookups
 * stands for "all floors" or "all rooms".
 */
package com.telvator.model.action;

import android.content.Context;

import com.telvator.R;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;

public class InstallInfo
{
	/**
	 * Compares floorId only against the first floorId.length bytes of each floor's device address,
	 * so a 1-byte id matches a floor whose address starts with that byte. The first match wins. A
	 * floor address shorter than floorId makes arraycopy throw.
	 */
	public static String getFloorName(Context context, byte[] floorId)
	{
		for (HR_FloorInfo floorInfo : DevInfoAction.get().getFloorInfoList())
		{
			byte[] floorByte = new byte[floorId.length];
			System.arraycopy(floorInfo.getDevAddr(), 0, floorByte, 0, floorId.length);
			
			if (AppUtils.equalBytes(floorId, floorByte))
			{
				return floorInfo.getDevName();
			}
		}
		return context.getString(R.string.no_floor);
	}
	
	/**
	 * Matches the floor by address prefix, as getFloorName does, then compares room ids in full.
	 * If the matched floor has no such room, later floors are still tried before the no_room
	 * fallback.
	 */
	public static String getRoomName(Context context, byte[] floorId, byte[] roomId)
	{
		for (HR_FloorInfo floorInfo : DevInfoAction.get().getFloorInfoList())
		{
			byte[] floorByte = new byte[floorId.length];
			System.arraycopy(floorInfo.getDevAddr(), 0, floorByte, 0, floorId.length);
			
			if (AppUtils.equalBytes(floorId, floorByte))
			{
				for (HRCum_RoomInFloor roomInFloor : floorInfo.getRoomInFloors())
				{
					if (AppUtils.equalBytes(roomId, roomInFloor.getRoomId()))
					{
						return roomInFloor.getRoomName();
					}
				}
			}
		}
		return context.getString(R.string.no_room);
	}
	
	/**
	 * An empty array throws ArrayIndexOutOfBoundsException at the index 0 check.
	 */
	public static String getUserFloor(Context context, byte[] userFloor)
	{
		String userFloorStr = "";
		if (userFloor[0] == -1)
		{
			userFloorStr = context.getString(R.string.set_user_new_room_all_floor);
		}
		else
		{
			userFloorStr = InstallInfo.getFloorName(context, userFloor);
		}
		return userFloorStr;
	}
	
	public static String getUserRoom(Context context, byte[] userFloor, byte[] userRoom)
	{
		String userRoomStr = "";
		
		// Only the room's first byte is checked here. userFloor is passed on unchanged.
		if (userRoom[0] == -1)
		{
			userRoomStr = context.getString(R.string.set_user_new_room_all_room);
		}
		else
		{
			userRoomStr = InstallInfo.getRoomName(context, userFloor, userRoom);
		}
		return userRoomStr;
	}
}
