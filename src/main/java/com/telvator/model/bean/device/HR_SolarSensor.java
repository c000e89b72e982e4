/*
 * Models a solar sensor record by adding a linkMark byte and a linkValue byte array to the sensor
 * fields in HR_SensorBase. The constructor and setAll pass the shared fields and sensorBinds up
 * first and then store both link values.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the solar sensor
 */
public class HR_SolarSensor extends HR_SensorBase {

    private static final long serialVersionUID = 4448101414984306534L;

    private byte linkMark;
    /**
     * Stored by reference with no length check, and the getter returns that same array, so edits
     * made by the caller show through here.
     */
    private byte[] linkValue;

    public HR_SolarSensor(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                          byte linkMark, byte[] linkValue, ArrayList<HRCum_SensorBind> sensorBinds) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, sensorBinds);
        this.linkMark = linkMark;
        this.linkValue = linkValue;
    }

    public byte getLinkMark() {
        return linkMark;
    }

    public void setLinkMark(byte linkMark) {
        this.linkMark = linkMark;
    }

    public byte[] getLinkValue() {
        return linkValue;
    }

    public void setLinkValue(byte[] linkValue) {
        this.linkValue = linkValue;
    }

    /**
     * Overloads the HR_SensorBase setAll; the inherited ten-argument form stays callable and
     * leaves linkMark and linkValue untouched. Here the list comes last, after linkValue.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte linkMark, byte[] linkValue, ArrayList<HRCum_SensorBind> sensorBinds) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, sensorBinds);
        this.linkMark = linkMark;
        this.linkValue = linkValue;
    }
}
