/*
 * Turns a spoken status word into a device control frame and broadcasts it as an Intent carrying
 * the host address, command and payload. Relay and electrical frames have the same 7-byte layout:
 * device type, 4 address bytes, a zero byte, then a value byte. Scene frames carry only the scene
 * id byte. All three builders pass the frame to sentData, which does no sending itself and only
 * puts the frame into the broadcast.
 */
package com.telvator.model.action;

import android.app.Activity;
import android.content.Intent;

import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;

public class VoiceCtrlDev
{
    public static VoiceCtrlDev INSTANCE = new VoiceCtrlDev();

    /**
     * Number of address bytes copied from the device address. Addresses shorter than 4 bytes make
     * arraycopy throw.
     */
    private int devAddrLen = 4;
    /**
     * Only the first byte of a scene's address is sent as its id.
     */
    private int sceneIdLen = 1;

    public VoiceCtrlDev()
    {

    }

    public static VoiceCtrlDev getInstance()
    {
        return INSTANCE;
    }

    public void relayBaseCtrl(Activity activity, String devStatus, HR_RelayBase currDev, HRCum_RelayStatus relayState)
    {
        byte[] hostAddr = currDev.getHostAddr();
        byte[] tData = null;
        byte[] devAddr = currDev.getDevAddr();
        byte devType = currDev.getDevType();
        byte relaySeq = relayState.getRelaySeq();
        int tempInt = 0;
        byte tempData = 0;

        tData = new byte[devAddrLen + 1 + 2];
        tData[tempInt++] = devType;
        System.arraycopy(devAddr, 0, tData, tempInt, devAddrLen);
        tempInt += devAddrLen;
        tData[tempInt++] = 0;

        tempData = 0;
        // Any status other than "关" (off) is treated as on.
        if ("关".equals(devStatus))
        {
            tempData = 1;
        }
        // Each relay owns two bits at position relaySeq*2. The value 2 means on and 3 means off,
        // and the result is inverted with 0xFF. For example, relaySeq 1 with "关" gives 3<<2 =
        // 0x0C, and 0xFF^0x0C = 0xF3; with any other word it gives 0xFF^0x08 = 0xF7.
        tData[tempInt++] = (byte) (0xFF ^ ((tempData + 2) << (relaySeq * 2)));

        // Types 1, 3, 4 and 20 select commands 30, 33, 32 and 50. Any other type keeps the default
        // of 32.
        byte command = 32;

        switch (devType)
        {
            case 1:
                command = 30;
                break;
            case 3:
                command = 33;
                break;
            case 4:
                command = 32;
                break;
            case 20:
                command = 50;
                break;
        }

        sentData(activity, hostAddr, (byte) 0, command, tData, tempInt);
    }

    public void electricalCtrl(Activity activity, HR_ElectricalBase electricalBase, String devStatus)
    {
        byte devType = electricalBase.getDevType();
        byte[] devAddr = electricalBase.getDevAddr();
        byte[] hostAddr = electricalBase.getHostAddr();
        byte[] tData = null;
        int tempInt = 0;

        tData = new byte[devAddrLen + 1 + 2];
        tData[tempInt++] = devType;
        System.arraycopy(devAddr, 0, tData, tempInt, devAddrLen);
        tempInt += devAddrLen;
        tData[tempInt++] = 0;

        // The value byte is 0 for "关" (off), 1 for "开" (on) and 2 for "停" (stop). Any other word
        // writes nothing, so dataLen is 6 and the last array byte stays 0.
        if ("关".equals(devStatus))
        {
            tData[tempInt++] = 0;
        }
        else if ("开".equals(devStatus))
        {
            tData[tempInt++] = 1;
        }
        else if ("停".equals(devStatus))
        {
            tData[tempInt++] = 2;
        }

        // Type 17 uses 0x2E. Type 8 and all other types use 0x25.
        byte command = (byte) 0x25;

        switch (devType)
        {
            case 8:
                command = (byte) 0x25;
                break;
            case 17:
                command = (byte) 0x2E;
                break;
        }

        sentData(activity, hostAddr, (byte) 0, command, tData, tempInt);
    }

    /**
     * Has no status argument: the frame is the scene id alone, sent with command 0x1F.
     */
    public void sceneCtrl(Activity activity, HR_Scene currDev)
    {
        byte[] devAddr = currDev.getDevAddr();
        byte[] hostAddr = currDev.getHostAddr();
        byte[] tData = null;
        int tempInt = 0;

        tData = new byte[sceneIdLen];
        System.arraycopy(devAddr, 0, tData, tempInt, sceneIdLen);
        tempInt += sceneIdLen;

        byte command = (byte) 0x1F;

        sentData(activity, hostAddr, (byte) 0, command, tData, tempInt);
    }

    /**
     * Every caller here passes frameSn 0. pType is always put as the int 0, and dataLen tells the
     * receiver how many bytes of tData were written.
     */
    private void sentData(Activity activity, byte[] hostAddr, byte frameSn, byte command, byte[] tData, int dataLen)
    {
        Intent intentSend = new Intent("com.telvator.intent.broad.SendDataFrame");
        intentSend.putExtra("com.telvator.intent.broad.hostAddr", hostAddr);
        intentSend.putExtra("com.telvator.intent.broad.frameSn", frameSn);
        intentSend.putExtra("com.telvator.intent.broad.command", command);
        intentSend.putExtra("com.telvator.intent.broad.tData", tData);
        intentSend.putExtra("com.telvator.intent.broad.dataLen", dataLen);
        intentSend.putExtra("com.telvator.intent.broad.pType", 0);
        activity.sendBroadcast(intentSend);
    }
}
