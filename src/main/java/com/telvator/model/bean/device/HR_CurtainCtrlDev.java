/*
 * Uses HR_ElectricalBase as is and adds no fields; its constructor and setAll only forward the
 * same ten values.
 */
package com.telvator.model.bean.device;

public class HR_CurtainCtrlDev extends HR_ElectricalBase {

	private static final long serialVersionUID = 7544276783798948072L;

	public HR_CurtainCtrlDev(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte status) {
		super(hostAddr, devType, devAddr, devName, channel, rFAddr, version, floorId,
				roomId, status);
	}
	@Override
	public void setAll(byte[] hostAddr, byte devType, byte[] devAddr,
			String devName, byte channel, byte rFAddr, byte version,
			byte[] floorId, byte[] roomId, byte status) {
		super.setAll(hostAddr, devType, devAddr, devName, channel, rFAddr, version,
				floorId, roomId, status);
	}
	
}
