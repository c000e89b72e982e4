/*
 * Holds a user's permission byte and the floor and room IDs that user controls, on top of the
 * address, type and name kept by HR_Device. The constructor and setAll take identical parameters
 * and fill the HR_Device part first.
 */
package com.telvator.model.bean.device;

/*
 * 功能：用户信息，表示当前操作用的角色权限
 */
public class HR_UserInfo extends HR_Device{
	private static final long serialVersionUID = 8049987470922043110L;
	private byte userPerm;  // 用户权限
	private byte[] ctrlFloorId; // 管控楼层ID
	private byte[] ctrlRoomId; // 管控房间ID
	
	public HR_UserInfo(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte userPerm, byte[] ctrlFloorId, byte[] ctrlRoomId) {
		// Unlike the sensor class, this uses HR_Device's four-argument constructor. It therefore
		// carries no channel, RF address, version or sensor bindings.
		super(hostAddr, devType, devAddr, devName);
		this.userPerm = userPerm;
		this.ctrlFloorId = ctrlFloorId;
		this.ctrlRoomId = ctrlRoomId;
	}

	public byte getUserPerm() {
		return userPerm;
	}

	public void setUserPerm(byte userPerm) {
		this.userPerm = userPerm;
	}

	public byte[] getCtrlFloorId() {
		return ctrlFloorId;
	}

	public void setCtrlFloorId(byte[] ctrlFloorId) {
		this.ctrlFloorId = ctrlFloorId;
	}

	public byte[] getCtrlRoomId() {
		return ctrlRoomId;
	}

	public void setCtrlRoomId(byte[] ctrlRoomId) {
		this.ctrlRoomId = ctrlRoomId;
	}

	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte userPerm, byte[] ctrlFloorId, byte[] ctrlRoomId) {
		super.setAll(hostAddr, devType, devAddr, devName);
		this.userPerm = userPerm;
		this.ctrlFloorId = ctrlFloorId;
		this.ctrlRoomId = ctrlRoomId;
	}

}
