/*
 * Represents a single fire switch as an HR_RelayBase with no fields of its own; construction and
 * setAll hand every argument, unchanged and in order, to the relay base.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the Single Fire Switch
 */
public class HR_SingleFireSwitch extends HR_RelayBase {

    private static final long serialVersionUID = 6687641253562908941L;

    public HR_SingleFireSwitch(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                               byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates);
    }

    /**
     * Overrides the relay base setAll with the same signature and only delegates to it, so all
     * relay fields are set there.
     */
    @Override
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates);
    }
}
