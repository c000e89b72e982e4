/*
 * Models a scene. Unlike the device classes, it extends HR_Device directly, which receives only
 * the host address, type, device address and name. It adds an image id, a scene number and a list
 * of HRCum_DevByBind entries.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the scene
 */
public class HR_Scene extends HR_Device {

    private static final long serialVersionUID = 2286404940268647591L;

    private byte imgId;
    private byte sceneNum;
    /**
     * The list is kept by reference, and getDevByBinds returns it for callers to read or edit in
     * place.
     */
    private ArrayList<HRCum_DevByBind> devByBinds;

    /**
     * In this parameter list imgId comes before devName, unlike the device classes; setAll uses
     * the same order, so callers must match it.
     */
    public HR_Scene(byte[] hostAddr, byte devType, byte[] devAddr, byte imgId, String devName, byte sceneNum, ArrayList<HRCum_DevByBind> devByBinds) {
        super(hostAddr, devType, devAddr, devName);
        this.imgId = imgId;
        this.sceneNum = sceneNum;
        this.devByBinds = devByBinds;
    }

    public byte getImgId() {
        return imgId;
    }

    public void setImgId(byte imgId) {
        this.imgId = imgId;
    }

    public byte getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(byte sceneNum) {
        this.sceneNum = sceneNum;
    }

    public ArrayList<HRCum_DevByBind> getDevByBinds() {
        return devByBinds;
    }

    public void setDevByBinds(ArrayList<HRCum_DevByBind> devByBinds) {
        this.devByBinds = devByBinds;
    }

    /**
     * Replaces all seven values in one call, passing the four fields the parent takes to
     * HR_Device.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, byte imgId, String devName, byte sceneNum, ArrayList<HRCum_DevByBind> devByBinds) {
        super.setAll(hostAddr, devType, devAddr, devName);
        this.imgId = imgId;
        this.sceneNum = sceneNum;
        this.devByBinds = devByBinds;
    }
}
