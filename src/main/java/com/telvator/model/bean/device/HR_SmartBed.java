/*
 * Models a smart bed record by adding five status bytes to the HR_BaseInfoDevice fields: head and
 * foot position, head and foot massage, and light. The constructor, the per-field setters and
 * setAll all write the same five fields. The constructor and setAll take them in the same order
 * after roomId.
 */
package com.telvator.model.bean.device;

/**
 * Description : Describe the Class of the smart bed
 */
public class HR_SmartBed extends HR_BaseInfoDevice {

    /**
     * The constructor comes before the field declarations, which Java allows because instance
     * fields are in scope throughout the class body; the fields are assigned after super returns.
     */
    public HR_SmartBed(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte headPosition, byte footPosition, byte headMassage, byte footMassage, byte lightStatus) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.headPosition = headPosition;
        this.footPosition = footPosition;
        this.headMassage = headMassage;
        this.footMassage = footMassage;
        this.lightStatus = lightStatus;
    }

    private static final long serialVersionUID = 9009009640974464953L;

    /**
     * Each value is a raw byte stored as given, with no range limit, so any byte from -128 to 127
     * is accepted.
     */
    private byte headPosition;
    private byte footPosition;
    private byte headMassage;
    private byte footMassage;
    private byte lightStatus;

    public byte getHeadPosition() {
        return headPosition;
    }

    public void setHeadPosition(byte headPosition) {
        this.headPosition = headPosition;
    }

    public byte getFootPosition() {
        return footPosition;
    }

    public void setFootPosition(byte footPosition) {
        this.footPosition = footPosition;
    }

    public byte getHeadMassage() {
        return headMassage;
    }

    public void setHeadMassage(byte headMassage) {
        this.headMassage = headMassage;
    }

    public byte getFootMassage() {
        return footMassage;
    }

    public void setFootMassage(byte footMassage) {
        this.footMassage = footMassage;
    }

    public byte getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(byte lightStatus) {
        this.lightStatus = lightStatus;
    }

    /**
     * headPosition through lightStatus follow roomId in the same order as in the constructor. All
     * five are byte, so swapping two of them still compiles and only the caller's order keeps each
     * value in the right field.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte headPosition, byte footPosition, byte headMassage
            , byte footMassage, byte lightStatus) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.headPosition = headPosition;
        this.footPosition = footPosition;
        this.headMassage = headMassage;
        this.footMassage = footMassage;
        this.lightStatus = lightStatus;
    }
}
