/*
 * Models a smart lock record by adding two status bytes, protectStatus and status, to the
 * HR_BaseInfoDevice fields; the constructor and setAll forward the shared fields up and then store
 * both bytes.
 */
package com.telvator.model.bean.device;

/**
 * Description : Describe the Class of the smart lock
 */
public class HR_SmartLock extends HR_BaseInfoDevice {

    private static final long serialVersionUID = -7561835641279249723L;
    /**
     * protectStatus and status are separate bytes with no check linking them; each setter changes
     * one without touching the other.
     */
    private byte protectStatus;
    private byte status;

    public HR_SmartLock(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                        byte protectStatus, byte status) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.protectStatus = protectStatus;
        this.status = status;
    }

    public byte getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(byte protectStatus) {
        this.protectStatus = protectStatus;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * protectStatus comes before status, and both are byte, so the compiler will not catch the two
     * being passed in reverse.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte protectStatus, byte status) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.protectStatus = protectStatus;
        this.status = status;
    }
}
