/*
 * Models a task record. Like HR_Scene, it extends HR_Device directly and adds an image id, a
 * taskTime byte array, three control bytes (taskRepeat, taskValid, taskNum) and a list of
 * HRCum_DevByBind entries. The constructor and setAll take the same arguments in the same order
 * and pass the four shared ones to the parent.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the task
 */
public class HR_Task extends HR_Device {
    private static final long serialVersionUID = -8367570734965332705L;

    private byte imgId;
    /**
     * Kept by reference with no length check; the getter returns the caller's array itself, so
     * edits to it on either side show through.
     */
    private byte[] taskTime;
    /**
     * These three bytes are independent. Because they share a type, swapping them in the
     * constructor or setAll compiles without error, so argument order matters.
     */
    private byte taskRepeat;
    private byte taskValid;
    private byte taskNum;
    private ArrayList<HRCum_DevByBind> devByBinds;

    /**
     * imgId sits between devAddr and devName, as in HR_Scene, rather than after the name.
     */
    public HR_Task(byte[] hostAddr, byte devType, byte[] devAddr, byte imgId, String devName, byte[] taskTime, byte taskRepeat, byte taskValid, byte taskNum, ArrayList<HRCum_DevByBind> devByBinds) {
        super(hostAddr, devType, devAddr, devName);
        this.imgId = imgId;
        this.taskTime = taskTime;
        this.taskRepeat = taskRepeat;
        this.taskValid = taskValid;
        this.taskNum = taskNum;
        this.devByBinds = devByBinds;
    }

    public byte getImgId() {
        return imgId;
    }

    public void setImgId(byte imgId) {
        this.imgId = imgId;
    }

    public byte[] getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(byte[] taskTime) {
        this.taskTime = taskTime;
    }

    public byte getTaskRepeat() {
        return taskRepeat;
    }

    public void setTaskRepeat(byte taskRepeat) {
        this.taskRepeat = taskRepeat;
    }

    public byte getTaskValid() {
        return taskValid;
    }

    public void setTaskValid(byte taskValid) {
        this.taskValid = taskValid;
    }

    public byte getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(byte taskNum) {
        this.taskNum = taskNum;
    }

    public ArrayList<HRCum_DevByBind> getDevByBinds() {
        return devByBinds;
    }

    public void setDevByBinds(ArrayList<HRCum_DevByBind> devByBinds) {
        this.devByBinds = devByBinds;
    }

    /**
     * Overloads the four-argument HR_Device setAll; that shorter inherited form remains callable
     * and leaves every task field unchanged.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, byte imgId, String devName, byte[] taskTime, byte taskRepeat, byte taskValid, byte taskNum, ArrayList<HRCum_DevByBind> devByBinds) {
        super.setAll(hostAddr, devType, devAddr, devName);
        this.imgId = imgId;
        this.taskTime = taskTime;
        this.taskRepeat = taskRepeat;
        this.taskValid = taskValid;
        this.taskNum = taskNum;
        this.devByBinds = devByBinds;
    }
}
