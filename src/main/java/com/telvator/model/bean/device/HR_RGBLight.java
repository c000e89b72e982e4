/*
 * Models an RGB light record by adding a model byte and an rgbValue byte array to the
 * HR_BaseInfoDevice fields; the constructor and setAll forward the shared fields to the parent and
 * then store both.
 */
package com.telvator.model.bean.device;

/**
 * Description : Describe the Class of the RGBLight
 */
public class HR_RGBLight extends HR_BaseInfoDevice {

    private static final long serialVersionUID = -1222321960163054261L;

    private byte model;
    /**
     * Stored by reference with no length check; the getter returns the same array, so a caller
     * that edits it changes this light's value.
     */
    private byte[] rgbValue;

    public HR_RGBLight(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte model, byte[] rgbValue) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.model = model;
        this.rgbValue = rgbValue;
    }

    public byte getModel() {
        return model;
    }

    public void setModel(byte model) {
        this.model = model;
    }

    public byte[] getRgbValue() {
        return rgbValue;
    }

    public void setRgbValue(byte[] rgbValue) {
        this.rgbValue = rgbValue;
    }

    /**
     * Overloads the parent setAll with model and rgbValue added; the inherited nine-argument
     * version stays callable and leaves both fields unchanged.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte model, byte[] rgbValue) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.model = model;
        this.rgbValue = rgbValue;
    }
}
