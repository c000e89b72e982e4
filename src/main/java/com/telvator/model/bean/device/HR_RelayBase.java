/*
 * Common base for relay devices: it extends HR_BaseInfoDevice with three bytes (effKey, effRelay,
 * relayNum) and a list of HRCum_RelayStatus entries. HR_RelayCtrlBox, HR_SingleFireSwitch,
 * HR_SocketPanel and HR_SwitchPanel extend it and add no fields, so all of their relay state is
 * held here.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of basic relay
 */
public class HR_RelayBase extends HR_BaseInfoDevice {

    private static final long serialVersionUID = -2475522800887512230L;

    private byte effKey;
    private byte effRelay;
    /**
     * relayNum and relayStates are set independently, and nothing here checks that relayNum
     * matches relayStates.size().
     */
    private byte relayNum;
    /**
     * Holds the list that is passed in, not a copy; the getter hands out that same list, so adding
     * or removing entries through it changes this device's state.
     */
    private ArrayList<HRCum_RelayStatus> relayStates;

    /**
     * The list parameter is named relayRelationStates but is stored in relayStates, the field that
     * getRelayStates and setRelayStates use.
     */
    public HR_RelayBase(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                        byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.effKey = effKey;
        this.effRelay = effRelay;
        this.relayNum = relayNum;
        this.relayStates = relayRelationStates;
    }

    public byte getEffKey() {
        return effKey;
    }

    public void setEffKey(byte effKey) {
        this.effKey = effKey;
    }

    public byte getEffRelay() {
        return effRelay;
    }

    public void setEffRelay(byte effRelay) {
        this.effRelay = effRelay;
    }

    public byte getRelayNum() {
        return relayNum;
    }

    public void setRelayNum(byte relayNum) {
        this.relayNum = relayNum;
    }

    public ArrayList<HRCum_RelayStatus> getRelayStates() {
        return relayStates;
    }

    public void setRelayStates(ArrayList<HRCum_RelayStatus> relayStates) {
        this.relayStates = relayStates;
    }

    /**
     * Overloads the parent setAll with the relay fields added, and the four relay subclasses
     * override it; fields are assigned directly rather than through the setters.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.effKey = effKey;
        this.effRelay = effRelay;
        this.relayNum = relayNum;
        this.relayStates = relayRelationStates;
    }
}
