/*
 * Holds a humidity sensor record: it adds one byte, linkMark, to the device and sensor-binding
 * fields kept by HR_SensorBase. The constructor and setAll both pass the shared fields up to the
 * parent first and then store linkMark.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the humidity sensor
 */
public class HR_HumiditySensor extends HR_SensorBase {

    private static final long serialVersionUID = -6971388313159310644L;

    private byte linkMark;

    public HR_HumiditySensor(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                             byte linkMark, ArrayList<HRCum_SensorBind> sensorBinds) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, sensorBinds);
        this.linkMark = linkMark;
    }

    public byte getLinkMark() {
        return linkMark;
    }

    public void setLinkMark(byte linkMark) {
        this.linkMark = linkMark;
    }

    /**
     * Overloads the parent setAll rather than overriding it, because the parent's list has no
     * linkMark. Calling that shorter inherited version on this object updates the shared fields
     * but leaves linkMark as it was.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte linkMark, ArrayList<HRCum_SensorBind> sensorBinds) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, sensorBinds);
        this.linkMark = linkMark;
    }
}
