/*
 * Base for environment sensors: it adds a list of HRCum_SensorBind entries to the
 * HR_BaseInfoDevice fields. HR_HumiditySensor and HR_SolarSensor extend it with their own link
 * fields and pass the list up through this constructor and setAll.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of basic environment sensor
 */
public class HR_SensorBase extends HR_BaseInfoDevice {
    /**
     * Java serialization compares this value with the one recorded in a stream, so changing it
     * stops earlier serialized instances of this class from loading.
     */
    private static final long serialVersionUID = -6971388313159310644L;

    /**
     * Held by reference; the getter returns the same list, not a copy.
     */
    private ArrayList<HRCum_SensorBind> sensorBinds;

    public HR_SensorBase(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                         ArrayList<HRCum_SensorBind> sensorBinds) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.sensorBinds = sensorBinds;
    }

    public ArrayList<HRCum_SensorBind> getSensorBinds() {
        return sensorBinds;
    }

    public void setSensorBinds(ArrayList<HRCum_SensorBind> sensorBinds) {
        this.sensorBinds = sensorBinds;
    }

    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, ArrayList<HRCum_SensorBind> sensorBinds) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.sensorBinds = sensorBinds;
    }
}
