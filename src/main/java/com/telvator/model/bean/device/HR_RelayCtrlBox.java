/*
 * Represents a relay control box as an HR_RelayBase with no added fields; the constructor and
 * setAll forward every argument to the parent in the same order.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the Relay
 */
public class HR_RelayCtrlBox extends HR_RelayBase {

    private static final long serialVersionUID = -4148174681416479482L;

    public HR_RelayCtrlBox(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                           byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates);
    }

    /**
     * Overrides HR_RelayBase.setAll with an identical signature and only delegates, so a call made
     * through either type runs the same assignments.
     */
    @Override
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                       byte effKey, byte effRelay, byte relayNum, ArrayList<HRCum_RelayStatus> relayRelationStates) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates);
    }
}
