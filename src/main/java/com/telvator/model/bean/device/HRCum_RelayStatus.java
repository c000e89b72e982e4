/*
 * Describes one relay: its sequence byte, an electrical type byte, a display name, and floor and
 * room ids kept as raw byte arrays. Values go in through the constructor or setAll and come out
 * through the getters unchanged, with no null or length checks.
 */
package com.telvator.model.bean.device;

import java.io.Serializable;

public class HRCum_RelayStatus implements Serializable {

	private static final long serialVersionUID = -26920140915477257L;
	
	private byte relaySeq;
	private byte elecType;
	/**
	 * The only text field here; a null name is accepted, since nothing rejects it.
	 */
	private String elecName;
	/**
	 * floorId and roomId are shared references, so changing a returned array changes this record.
	 */
	private byte[] floorId;
	private byte[] roomId;
	
	public HRCum_RelayStatus(byte relaySeq, byte elecType, String elecName,
			byte[] floorId, byte[] roomId) {
		super();
		this.relaySeq = relaySeq;
		this.elecType = elecType;
		this.elecName = elecName;
		this.floorId = floorId;
		this.roomId = roomId;
	}

	public byte getRelaySeq() {
		return relaySeq;
	}

	public void setRelaySeq(byte relaySeq) {
		this.relaySeq = relaySeq;
	}

	public byte getElecType() {
		return elecType;
	}

	public void setElecType(byte elecType) {
		this.elecType = elecType;
	}

	public String getElecName() {
		return elecName;
	}

	public void setElecName(String elecName) {
		this.elecName = elecName;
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
	public void setAll(byte relaySeq, byte elecType, String elecName,
			byte[] floorId, byte[] roomId) {
		this.relaySeq = relaySeq;
		this.elecType = elecType;
		this.elecName = elecName;
		this.floorId = floorId;
		this.roomId = roomId;
	}
}
