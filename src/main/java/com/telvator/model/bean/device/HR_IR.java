/*
 * Models an infrared device record by adding one byte array, IRSaveSpace, to the fields kept by
 * HR_BaseInfoDevice; the constructor and setAll pass the shared fields up and then store the
 * array.
 */
package com.telvator.model.bean.device;

/**
 * Description : Describe the Class of the Infrared
 */
public class HR_IR extends HR_BaseInfoDevice {

    private static final long serialVersionUID = -2071301492837369105L;

    /**
     * Kept by reference: the constructor, setter and setAll store the caller's array, and the
     * getter returns that same array, so later writes to it by either side show through here.
     */
    private byte[] IRSaveSpace;

    public HR_IR(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                 byte[] IRSaveSpace) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.IRSaveSpace = IRSaveSpace;
    }

    public byte[] getIRSaveSpace() {
        return IRSaveSpace;
    }

    public void setIRSaveSpace(byte[] iRSaveSpace) {
        IRSaveSpace = iRSaveSpace;
    }

    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte[] IRSaveSpace) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.IRSaveSpace = IRSaveSpace;
    }
}
