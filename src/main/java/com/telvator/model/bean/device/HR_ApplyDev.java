/*
 * Extends HR_Device with floor and room ids, a study count, an electrical type, an IR address and
 * a list of HRCum_IRStudyStatus entries. The constructor hands the four shared device fields to
 * HR_Device and then stores its own six. setAll follows the same split by calling super.setAll
 * before writing the rest.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

public class HR_ApplyDev extends HR_Device {

	private static final long serialVersionUID = -547191072760060973L;
	
	private byte[] floorId;
	private byte[] roomId;
	/**
	 * studyNum is not checked against irStudyStatus.size(); as a signed byte, a count of 130 is
	 * stored as -126.
	 */
	private byte studyNum;
	private byte elecType;
	private byte[] irAddr;
	private ArrayList<HRCum_IRStudyStatus> irStudyStatus;
	
	public HR_ApplyDev(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte[] floorId, byte[] roomId, byte studyNum,
			byte elecType, byte[] irAddr,
			ArrayList<HRCum_IRStudyStatus> irStudyStatus) {
		super(hostAddr, devType, devAddr, devName);
		this.floorId = floorId;
		this.roomId = roomId;
		this.studyNum = studyNum;
		this.elecType = elecType;
		this.irAddr = irAddr;
		this.irStudyStatus = irStudyStatus;
	}

	public byte[] getFloorId() {
		return floorId;
	}

	public void setFloorId(byte[] floorId) {
		this.floorId = floorId;
	}

	public byte[] getRoomId() {
		return roomId;
	}

	public void setRoomId(byte[] roomId) {
		this.roomId = roomId;
	}

	public byte getStudyNum() {
		return studyNum;
	}

	public void setStudyNum(byte studyNum) {
		this.studyNum = studyNum;
	}

	public byte getElecType() {
		return elecType;
	}

	public void setElecType(byte elecType) {
		this.elecType = elecType;
	}

	public byte[] getIrAddr() {
		return irAddr;
	}

	public void setIrAddr(byte[] irAddr) {
		this.irAddr = irAddr;
	}

	public ArrayList<HRCum_IRStudyStatus> getIrStudyStatus() {
		return irStudyStatus;
	}

	public void setIrStudyStatus(ArrayList<HRCum_IRStudyStatus> irStudyStatus) {
		this.irStudyStatus = irStudyStatus;
	}
	/**
	 * Calling super.setAll first keeps the inherited fields in step with the ones set here, so one
	 * call fully reloads the object.
	 */
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte[] floorId, byte[] roomId, byte studyNum,
			byte elecType, byte[] irAddr,
			ArrayList<HRCum_IRStudyStatus> irStudyStatus) {
		super.setAll(hostAddr, devType, devAddr, devName);
		this.floorId = floorId;
		this.roomId = roomId;
		this.studyNum = studyNum;
		this.elecType = elecType;
		this.irAddr = irAddr;
		this.irStudyStatus = irStudyStatus;
	}
}
