/*
 * Models a manipulator as an HR_ElectricalBase with a status byte and no fields of its own, so all
 * of its state lives in the parent.
 */
package com.telvator.model.bean.device;

/**
 * Description : Describe the Class of the Manipulator
 */
public class HR_Manipulator extends HR_ElectricalBase {

    private static final long serialVersionUID = -8634019117328241374L;

    public HR_Manipulator(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                          byte status) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, status);
    }

    /**
     * Overrides the parent setAll with the same parameter list and only forwards to it, so it
     * behaves exactly like the inherited method.
     */
    @Override
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte status) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, status);
    }
}
