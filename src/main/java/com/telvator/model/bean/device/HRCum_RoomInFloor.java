/*
 * Pairs a raw byte-array room id with a room name; HR_FloorInfo keeps a list of these alongside
 * its room count.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

public class HRCum_RoomInFloor implements Serializable {

	private static final long serialVersionUID = 1994033636816251569L;
	
	private byte[] roomId;
	private String roomName;
	
	public HRCum_RoomInFloor(byte[] roomId, String roomName) {
		super();
		this.roomId = roomId;
		this.roomName = roomName;
	}

	public byte[] getRoomId() {
		return roomId;
	}

	public void setRoomId(byte[] roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	/**
	 * Replaces both fields together in the constructor's argument order, so one call refreshes a
	 * reused instance.
	 */
	public void setAll(byte[] roomId, String roomName) {
		this.roomId = roomId;
		this.roomName = roomName;
	}
}
