/*
 * Describes a floor as an HR_Device that holds an int room count and a list of HRCum_RoomInFloor
 * entries, passing the four shared fields to HR_Device first.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

public class HR_FloorInfo extends HR_Device {

	private static final long serialVersionUID = -746639752448880917L;
	
	
	/**
	 * roomNum is an int, unlike the byte counts elsewhere, and is never compared with
	 * roomInFloors.size(); an empty or null list can sit beside any count.
	 */
	private int roomNum;
	private ArrayList<HRCum_RoomInFloor> roomInFloors;
	
	
	public HR_FloorInfo(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, int roomNum,ArrayList<HRCum_RoomInFloor> roomInFloors) {
		super(hostAddr, devType, devAddr, devName);
		this.roomNum = roomNum;
		this.roomInFloors = roomInFloors;
	}
	public int getRoomNum() {
		return roomNum;
	}
	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}
	public ArrayList<HRCum_RoomInFloor> getRoomInFloors() {
		return roomInFloors;
	}
	public void setRoomInFloors(ArrayList<HRCum_RoomInFloor> roomInFloors) {
		this.roomInFloors = roomInFloors;
	}
	
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, int roomNum,ArrayList<HRCum_RoomInFloor> roomInFloors) {
		super.setAll(hostAddr, devType, devAddr, devName);
		this.roomNum = roomNum;
		this.roomInFloors = roomInFloors;
	}	
}
