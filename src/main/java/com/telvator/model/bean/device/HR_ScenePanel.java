/*
 * Models a scene panel by adding an effKey byte and a list of HRCum_ScenePanelBind entries to the
 * HR_BaseInfoDevice fields. It shares the name effKey with HR_RelayBase but not the class, so code
 * handling both types must read each one separately.
 */
package com.telvator.model.bean.device;

import java.util.ArrayList;

/**
 * Description : Describe the Class of the scene panel
 */
public class HR_ScenePanel extends HR_BaseInfoDevice {

    private static final long serialVersionUID = 1065024327839823682L;

    private byte effKey;
    /**
     * Kept by reference with no null check; callers that edit the list returned by
     * getScenePanelBinds change this panel's bindings.
     */
    private ArrayList<HRCum_ScenePanelBind> scenePanelBinds;

    public HR_ScenePanel(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId,
                         byte effKey, ArrayList<HRCum_ScenePanelBind> scenePanelBinds) {
        super(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.effKey = effKey;
        this.scenePanelBinds = scenePanelBinds;
    }

    public byte getEffKey() {
        return effKey;
    }

    public void setEffKey(byte effKey) {
        this.effKey = effKey;
    }

    public ArrayList<HRCum_ScenePanelBind> getScenePanelBinds() {
        return scenePanelBinds;
    }

    public void setScenePanelBinds(ArrayList<HRCum_ScenePanelBind> scenePanelBinds) {
        this.scenePanelBinds = scenePanelBinds;
    }

    /**
     * Overloads the parent setAll; the inherited nine-argument version remains callable and leaves
     * effKey and scenePanelBinds as they were.
     */
    public void setAll(byte[] hostAddr, byte devType, byte[] devAddr, String devName, byte channel, byte RFAddr, byte version, byte[] floorId, byte[] roomId, byte effKey, ArrayList<HRCum_ScenePanelBind> scenePanelBinds) {
        super.setAll(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId);
        this.effKey = effKey;
        this.scenePanelBinds = scenePanelBinds;
    }
}
