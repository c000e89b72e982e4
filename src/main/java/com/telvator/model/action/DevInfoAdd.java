/*
 * Parses the device-information frames a host sends, turns each record into a device, user, floor,
 * scene or task object, and passes it to DevInfoAction.get(). resolution treats a first byte of 0
 * as the end frame; any other first byte is a record count that getDevInfo walks through.
 * getDevInfo keeps one cursor, readDataLen, which holds the offset of the last byte already
 * consumed. It picks a reader by the next type byte. Each reader starts at readDataLen + 1, reads
 * its fixed-width fields and any counted sub-entries, registers the built object, and returns the
 * offset of its record's last byte. All field widths come from the singleton's int fields, which
 * none of the shown methods change.
 */
package com.telvator.model.action;

import com.telvator.control.MyPrint;
import com.telvator.model.bean.device.HRCum_DevByBind;
import com.telvator.model.bean.device.HRCum_IRStudyStatus;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HRCum_ScenePanelBind;
import com.telvator.model.bean.device.HRCum_SensorBind;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BTR;
import com.telvator.model.bean.device.HR_CurtainCtrlDev;
import com.telvator.model.bean.device.HR_DimmingLight;
import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_Doorbell;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_HumiditySensor;
import com.telvator.model.bean.device.HR_IR;
import com.telvator.model.bean.device.HR_Manipulator;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayCtrlBox;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.bean.device.HR_SingleFireSwitch;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.bean.device.HR_SmartLock;
import com.telvator.model.bean.device.HR_SocketPanel;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_SwitchPanel;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.model.enums.LinkLevelEnum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @apiNote 解析获取的设备信息，解析后添加到设备中
 */
public class DevInfoAdd {

    /**
     * The one shared parser, created on the first getInstance call. Every frame is parsed through
     * this same object.
     */
    private static DevInfoAdd INSTANCE;

    /**
     * @apiNote 用户名长度
     */
    private int usernameLen = 32;
    /**
     * @apiNote 设备名长度
     */
    private int devNameLen = 32;
    /**
     * @apiNote 安装信息长度
     */
    private int installLen = 32;
    /**
     * @apiNote (电器项目,开关面板，插座面板)电器名长度
     */
    private int elecNameLen = 32;
    /**
     * @apiNote (电器项目,开关面板，插座面板)电器安装信息长度
     */
    private int elecInstLen = 32;
    /**
     * @apiNote 场景名长度
     */
    private int sceneNameLen = 32;
    /**
     * @apiNote 楼层名长度
     */
    private int floorNameLen = 32;
    /**
     * @apiNote 房间名长度
     */
    private int roomNameLen = 32;
    /**
     * @apiNote 任务名长度
     */
    private int taskNameLen = 32;
    /**
     * @apiNote 设备地址长度
     */
    private int allDevAddrLen = 4;
    /**
     * @apiNote RGB值长度
     */
    private int rgbValueLen = 3;
    /**
     * @apiNote 绑定操作长度
     */
    private int opBindLen = 4;
    /**
     * @apiNote 绑定延时操作长度
     */
    private int opDelayLen = 4;
    /**
     * @apiNote 楼层ID长度
     */
    private int floorIdLen = 2;
    /**
     * @apiNote 房间ID长度
     */
    private int roomIdLen = 2;
    /**
     * @apiNote 库设备型号长度
     */
    private int libDevModelLen = 2;
    /**
     * @apiNote 联动操作长度
     */
    private int linkActionLength = 4;
    /**
     * @apiNote 任务时间长度
     */
    private int taskTimeLength = 3;

    /**
     * @apiNote 无用数据长度
     */
    private int noUse = installLen - floorIdLen - roomIdLen;

    /**
     * Width of the host address that opens every binding entry in scene panel, scene, task and
     * sensor records. It is added into each of those bindLength sums, so changing it moves every
     * later field of those entries.
     */
    private int hostAddrLen = 4;
    /**
     * @apiNote 场景面板绑定设备数量最大值
     */
    private int scenepanelBindMax = 4;

    /**
     * Private, so instances come only from getInstance. The object keeps no per-frame state, only
     * the width fields, so one instance can parse every frame.
     */
    private DevInfoAdd() {
    }

    /**
     * Lazily builds the instance on the first call. Each later call returns that same object.
     */
    public static DevInfoAdd getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DevInfoAdd();
        }
        return INSTANCE;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @return boolean
     * @apiNote 设备信息的解析
     */
    public boolean resolution(byte[] recvData, byte[] hostAddr, int frameLen) {
        // Returns true only for the end frame, whose first byte is 0. For any other first byte the
        // frame is parsed here and false is returned, so the caller keeps reading frames until it
        // gets true. frameLen is used only further on, to size user-information records.
        boolean stopFrame = false;

        // recvData[0] is both the end marker and the record count. 0 means no records follow; any
        // other value is read again by getDevInfo as the number of records in this frame.
        switch (recvData[0]) {
            case 0:
                MyPrint.out.println("-----结束帧-----");
                stopFrame = true;
                break;
            default:
                // The result stays false even if getDevInfo meets a truncated frame, because that
                // case is caught and logged inside getDevInfo.
                getDevInfo(recvData, hostAddr, frameLen);
                break;
        }
        return stopFrame;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 获取设备信息
     */
    public void getDevInfo(byte[] recvData, byte[] hostAddr, int frameLen) {
        // The count is a signed byte, so a first byte of 0x80 or above gives a negative nowNum and
        // the loop below runs zero times. Values 1 to 127 give that many records.
        byte nowNum = recvData[0];
        MyPrint.out.println("--------------------------");
        MyPrint.out.println("当前帧的设备个数: " + nowNum);
        /**
         * @apiNote 上次读取数据操作索引
         */
        int readDataLen = 0;
        /**
         * @apiNote 设备信息类型
         */
        byte type;
        // readDataLen starts at 0, the offset of the count byte. After each record it holds the
        // offset of that record's last byte, so the next type byte is at readDataLen + 1. Example:
        // a switch panel with two relays occupies offsets 1 to 207, readDataLen becomes 207, and
        // the second type byte is read at 208.
        try {
            for (byte count = 0; count < nowNum; count++) {
                // The type byte is only peeked here, not consumed. Each reader reads the same byte
                // again as devType at readDataLen + 1, so the selected case and the stored devType
                // always agree.
                type = recvData[readDataLen + 1];
                MyPrint.out.println("\n上次设备存储所占用长度：" + readDataLen);
                // Masking with 0xFF passes the byte as an unsigned 0 to 255 value, so the negative
                // case labels below are logged as 248, 249, 250, 252 and 253.
                MyPrint.out.println("本次设备类型：" + MyPrint.out.to0xHexString(type & 0xFF));
                // Case labels are signed bytes. -8, -7, -6, -4 and -3 are the bytes 0xF8, 0xF9,
                // 0xFA, 0xFC and 0xFD, and they select the user, floor, appliance-apply, task and
                // scene readers. The positive values select the device readers. Each reader
                // returns the new cursor, which replaces readDataLen.
                switch (type) {
                    case -8:
                        /**
                         * @apiNote 单个用户寄存器长度
                         */
                        int singleDataLen = (frameLen - 16 - 1) / nowNum;
                        // User records carry no length of their own. Their length is taken from
                        // the frame: subtract 17 from frameLen and divide evenly by the count.
                        // nowNum is at least 1 inside this loop, so the divisor is never zero.
                        // Example: frameLen 93 and nowNum 2 give (93 - 17) / 2 = 38. readUserInfo
                        // reads 38 as a record that ends at the permission byte. Integer division
                        // drops any remainder.
                        readDataLen = readUserInfo(recvData, readDataLen, hostAddr, singleDataLen);
                        break;
                    case -7:
                        // Floor records are variable length: their room count is read from the
                        // data, and readFloorInfo returns where the record ends.
                        readDataLen = readFloorInfo(recvData, readDataLen, hostAddr);
                        break;
                    case -6:
                        readDataLen = readApplianceApplyDev(recvData, readDataLen, hostAddr);
                        break;
                    case -4:
                        readDataLen = readTask(recvData, readDataLen, hostAddr);
                        break;
                    case -3:
                        readDataLen = readScene(recvData, readDataLen, hostAddr);
                        break;
                    case 1:
                        readDataLen = readSwitchPanel(recvData, readDataLen, hostAddr);
                        break;
                    case 2:
                        readDataLen = readScenePanel(recvData, readDataLen, hostAddr);
                        break;
                    case 3:
                        readDataLen = readSocketPanel(recvData, readDataLen, hostAddr);
                        break;
                    case 4:
                        readDataLen = readRelayCtrlBox(recvData, readDataLen, hostAddr);
                        break;
                    case 5:
                        readDataLen = readRGBLight(recvData, readDataLen, hostAddr);
                        break;
                    case 6:
                        readDataLen = readBTR(recvData, readDataLen, hostAddr);
                        break;
                    case 7:
                        readDataLen = readIR(recvData, readDataLen, hostAddr);
                        break;
                    case 8:
                        readDataLen = readCurtainDev(recvData, readDataLen, hostAddr);
                        break;
                    case 11:
                        readDataLen = readDoorLock(recvData, readDataLen, hostAddr);
                        break;
                    case 12:
                        readDataLen = readDoorbell(recvData, readDataLen, hostAddr);
                        break;
                    case 13:
                        // The last argument is the number of linkage levels to read. Solar sensor
                        // records are parsed with four level blocks, and the reader clamps the
                        // value to 1 through 5.
                        readDataLen = readDolarSensor(recvData, readDataLen, hostAddr, 4);
                        break;
                    case 14:
                        // Gas sensor records are parsed with a single level block after the link
                        // value.
                        readDataLen = readGasSensor(recvData, readDataLen, hostAddr, 1);
                        break;
                    case 15:
                        // Temperature and humidity records are parsed with five level blocks, the
                        // most any sensor reader accepts.
                        readDataLen = readTempdampSensor(recvData, readDataLen, hostAddr, 5);
                        break;
                    case 16:
                        // Humidity records are parsed with one level block, and unlike the others
                        // they have no link value before it.
                        readDataLen = readHumiditySensor(recvData, readDataLen, hostAddr, 1);
                        break;
                    case 17:
                        readDataLen = readManipulator(recvData, readDataLen, hostAddr);
                        break;
                    case 18:
                        readDataLen = readSmartBed(recvData, readDataLen, hostAddr);
                        break;
                    case 19:
                        readDataLen = readDimmingLight(recvData, readDataLen, hostAddr);
                        break;
                    case 20:
                        readDataLen = readSingleFireSwitch(recvData, readDataLen, hostAddr);
                        break;
                    case 21:
                        readDataLen = readSmartLock(recvData, readDataLen, hostAddr);
                        break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Catches the out-of-range index raised by an array read or a System.arraycopy that
            // passes the end of recvData. Records already handed to DevInfoAction stay registered,
            // the rest of the frame is dropped, and the method returns normally.
            MyPrint.out.println("设备信息帧数据长度不足，停止解析本帧");
        }
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取单火开关信息
     */
    private int readSingleFireSwitch(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Record layout: a 72-byte header (type 1, address 4, channel 1, RF address 1, version 1,
        // name 32, room id 2, floor id 2, 28 skipped), then the effKey, effRelay and relay-count
        // bytes, then one 66-byte entry per relay. With three relays the record is 72 + 3 + 198 =
        // 273 bytes. The switch, socket and relay-box readers use the same layout.
        try {
            int i = 0;
            int forIndex = 0;
            byte relaySeq;
            byte elecType;
            String elecName;
            byte relayNum;
            byte[] floorId;
            byte[] roomId;
            byte effRelay;
            byte effKey;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte[] roomId_;
            byte[] floorId_;
            byte[] elecNames_;
            // 66 = a 32-byte appliance name + 2 single bytes (relay sequence and appliance type) +
            // a 32-byte install block. The install block holds a room id, a floor id and 28
            // skipped bytes.
            int bindLength = elecNameLen + 2 + elecInstLen;
            ArrayList<HRCum_RelayStatus> relayRelationStates;
            // Start at the type byte, one past the last byte of the previous record.
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            // Names are fixed 32-byte GBK fields. String.trim strips leading and trailing
            // characters up to U+0020, including NUL, so a name padded with zero bytes comes back
            // without its padding.
            devName = new String(devNames, "GBK").trim();
            // Room id comes before floor id in the data, the opposite of the floorId, roomId order
            // the constructor takes below.
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Skips the rest of the 32-byte install block. noUse = 32 - 2 - 2 = 28, so room id,
            // floor id and this gap together span installLen. noUse is computed in a field
            // initializer from installLen, floorIdLen and roomIdLen, which gives the right value
            // only while those fields are declared above it.
            index += noUse;
            effKey = recvData[index++];
            effRelay = recvData[index++];
            // The signed relay count sets both how many entries are parsed and how far index jumps
            // once they are done.
            relayNum = recvData[index++];
            relayRelationStates = new ArrayList<>();
            // Each entry is read at index + i * 66 plus its offset inside the entry. forIndex is
            // reset to index on every pass, so it only tracks the offset within the current entry.
            // Example for i = 1: sequence at index + 66, type at index + 67, name from index + 68,
            // room id at index + 100, floor id at index + 102.
            for (i = 0; i < relayNum; i++) {
                forIndex = index;
                // In forIndex++ + i * bindLength the post-increment applies to forIndex alone. The
                // byte is read at forIndex + i * bindLength, and then forIndex moves on by one.
                relaySeq = recvData[forIndex++ + i * bindLength];
                elecType = recvData[forIndex++ + i * bindLength];
                // The buffer is sized by elecInstLen but filled with elecNameLen bytes. Both are
                // 32, so the copy fits only while elecNameLen is no larger than elecInstLen.
                elecNames_ = new byte[elecInstLen];
                System.arraycopy(recvData, forIndex + i * bindLength, elecNames_, 0, elecNameLen);
                forIndex += elecNameLen;
                elecName = new String(elecNames_, "GBK").trim();
                roomId_ = new byte[roomIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), roomId_, 0, roomIdLen);
                forIndex += roomIdLen;
                floorId_ = new byte[floorIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), floorId_, 0, floorIdLen);
                forIndex += floorIdLen;
                // This skip keeps forIndex in step with the entry's full 66 bytes. The next pass
                // does not use it, since forIndex is reset and the entry is located by i *
                // bindLength.
                forIndex += noUse;
                relayRelationStates.add(new HRCum_RelayStatus(relaySeq, elecType, elecName, floorId_, roomId_));
            }
            // The entries were read by offset without moving index, so the whole block is stepped
            // over here at once. Two relays move index by 132.
            index += (relayNum * bindLength);
            // The device is registered before the cursor is returned, so a later failure in the
            // same frame does not undo it.
            DevInfoAction.get().addSingleFireSwitch(new HR_SingleFireSwitch(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates));
            // index now points one past the record, so index - 1 is the record's last byte, which
            // getDevInfo uses to find the next type byte.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            // Reached only when the GBK charset cannot be used. Nothing has been registered at
            // that point, and readDataLen is returned unchanged.
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取开关面板信息
     */
    public int readSwitchPanel(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Same byte layout and same steps as the single-fire switch reader: a 72-byte header, the
        // effKey, effRelay and relay-count bytes, then 66-byte relay entries. The result is
        // registered through addSwitchPanel.
        try {
            int i = 0;
            int forIndex = 0;
            byte relaySeq;
            byte elecType;
            String elecName;
            byte relayNum;
            byte[] floorId;
            byte[] roomId;
            byte effRelay;
            byte effKey;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte[] roomId_;
            byte[] floorId_;
            byte[] elecNames_;
            // Per-relay stride: 32 name bytes + relay sequence + appliance type + a 32-byte
            // install block = 66.
            int bindLength = elecNameLen + 2 + elecInstLen;
            ArrayList<HRCum_RelayStatus> relayRelationStates;
            // The cursor points at this record's type byte, the first byte after the previous
            // record.
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            // Trimming removes the zero padding of the fixed 32-byte GBK name.
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Steps over the 28 bytes that fill the install block after the 2-byte room id and
            // 2-byte floor id.
            index += noUse;
            effKey = recvData[index++];
            effRelay = recvData[index++];
            relayNum = recvData[index++];
            relayRelationStates = new ArrayList<>();
            // Example for i = 2: the entry starts at index + 132, its name at index + 134, and its
            // room id at index + 166. Entries are never read by moving index, only by these
            // offsets.
            for (i = 0; i < relayNum; i++) {
                forIndex = index;
                relaySeq = recvData[forIndex++ + i * bindLength ];
                elecType = recvData[forIndex++ + i * bindLength];
                elecNames_ = new byte[elecInstLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), elecNames_, 0, elecNameLen);
                forIndex += elecNameLen;
                elecName = new String(elecNames_, "GBK").trim();
                roomId_ = new byte[roomIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), roomId_, 0, roomIdLen);
                forIndex += roomIdLen;
                floorId_ = new byte[floorIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), floorId_, 0, floorIdLen);
                forIndex += floorIdLen;
                forIndex += noUse;
                relayRelationStates.add(new HRCum_RelayStatus(relaySeq, elecType, elecName, floorId_, roomId_));
            }
            // Skips all relay entries at once, e.g. 4 relays are 264 bytes.
            index += (relayNum * bindLength);
            DevInfoAction.get().addSwitchPanel(new HR_SwitchPanel(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates));
            // Returns the offset of the last byte of this record, so getDevInfo finds the next
            // type byte right after it.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取场景面板信息
     */
    public int readScenePanel(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Layout: the 72-byte header, one effKey byte, then exactly scenepanelBindMax (4) binding
        // entries of 13 bytes. The binding count comes from that field, not from the data, so
        // every scene panel record is 72 + 1 + 52 = 125 bytes.
        try {
            int i = 0;
            int forIndex = 0;
            byte[] floorId;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte bindDevType;
            byte[] devAddr_;
            byte[] devOp;
            byte[] hostAddr_;
            byte effKey;
            byte RFAddr;
            byte channel;
            byte version;
            byte[] roomId;
            // 13 = host address 4 + bound device type 1 + device address 4 + operation 4. Scene
            // panel bindings have no delay field, unlike the 17-byte scene, task and sensor
            // bindings.
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen;
            ArrayList<HRCum_ScenePanelBind> scenePanelBinds;
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Steps over the rest of the install block after room id and floor id. effKey follows
            // directly.
            index += noUse;
            effKey = recvData[index++];
            scenePanelBinds = new ArrayList<>();
            // All four slots are parsed whether or not they hold a binding. Example for i = 3:
            // host address at index + 39, type at index + 43, device address at index + 44,
            // operation at index + 48.
            for (i = 0; i < scenepanelBindMax; i++) {
                forIndex = index;
                hostAddr_ = new byte[hostAddrLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), hostAddr_, 0, hostAddrLen);
                forIndex += hostAddrLen;
                bindDevType = recvData[forIndex++ + (i * bindLength)];
                devAddr_ = new byte[allDevAddrLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devAddr_, 0, allDevAddrLen);
                forIndex += allDevAddrLen;
                devOp = new byte[opBindLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devOp, 0, opBindLen);
                forIndex += opBindLen;
                scenePanelBinds.add(new HRCum_ScenePanelBind(hostAddr_, bindDevType, devAddr_, devOp));
            }
            // Moves past the four fixed entries, 4 × 13 = 52 bytes.
            index += (scenepanelBindMax * bindLength);
            DevInfoAction.get().addScenePanel(new HR_ScenePanel(hostAddr, devType, devAddr, devName, channel,
                    RFAddr, version, floorId, roomId, effKey, scenePanelBinds));
            // One past the record minus one: the last byte of this 125-byte record.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取插座面板信息
     */
    public int readSocketPanel(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Reads a socket panel with exactly the relay-panel layout: a 72-byte header, effKey,
        // effRelay, the relay count, then 66-byte entries. The result goes to addSocketPanel.
        try {
            int i = 0;
            int forIndex = 0;
            byte relaySeq;
            byte elecType;
            String elecName;
            byte relayNum;
            byte[] floorId;
            byte[] roomId;
            byte effRelay;
            byte effKey;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte[] roomId_;
            byte[] floorId_;
            byte[] elecNames_;
            int bindLength = elecNameLen + 2 + elecInstLen;
            ArrayList<HRCum_RelayStatus> relayRelationStates;
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            // The GBK name is trimmed so its zero fill does not end up in the stored name.
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // effKey, effRelay and the relay count are three single bytes that follow the skipped
            // part of the install block.
            effKey = recvData[index++];
            effRelay = recvData[index++];
            relayNum = recvData[index++];
            relayRelationStates = new ArrayList<>();
            // Each relay entry starts at index + i * 66; its room id is 34 bytes into the entry
            // and its floor id 36.
            for (i = 0; i < relayNum; i++) {
                forIndex = index;
                relaySeq = recvData[forIndex++ + i * bindLength ];
                elecType = recvData[forIndex++ + i * bindLength];
                elecNames_ = new byte[elecInstLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), elecNames_, 0, elecNameLen);
                forIndex += elecNameLen;
                elecName = new String(elecNames_, "GBK").trim();
                roomId_ = new byte[roomIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), roomId_, 0, roomIdLen);
                forIndex += roomIdLen;
                floorId_ = new byte[floorIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), floorId_, 0, floorIdLen);
                forIndex += floorIdLen;
                forIndex += noUse;
                relayRelationStates.add(new HRCum_RelayStatus(relaySeq, elecType, elecName, floorId_, roomId_));
            }
            // With a relay count of 0 the loop is skipped, index does not move here, and the
            // record ends just after the count byte, at 72 + 3 = 75 bytes.
            index += (relayNum * bindLength);
            DevInfoAction.get().addSocketPanel(new HR_SocketPanel(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates));

            // Hands back the last consumed offset, which getDevInfo stores as its cursor.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取继电器控制箱信息
     */
    public int readRelayCtrlBox(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Reads a relay control box using the same relay-panel layout as the switch and socket
        // readers. The result goes to addRelayCtrlBox.
        try {
            int i = 0;
            int forIndex = 0;
            byte relaySeq;
            byte elecType;
            String elecName;
            byte relayNum;
            byte[] floorId;
            byte[] roomId;
            byte effRelay;
            byte effKey;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte[] roomId_;
            byte[] floorId_;
            byte[] elecNames_;
            // Stride of one relay entry: 32 + 2 + 32 = 66 bytes.
            int bindLength = elecNameLen + 2 + elecInstLen;
            ArrayList<HRCum_RelayStatus> relayRelationStates;
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            effKey = recvData[index++];
            effRelay = recvData[index++];
            relayNum = recvData[index++];
            relayRelationStates = new ArrayList<>();
            // Each relay's room and floor ids are read from its own install block, separate from
            // the device-level ids read from the header.
            for (i = 0; i < relayNum; i++) {
                forIndex = index;
                relaySeq = recvData[forIndex++ + i * bindLength ];
                elecType = recvData[forIndex++ + i * bindLength];
                elecNames_ = new byte[elecInstLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), elecNames_, 0, elecNameLen);
                forIndex += elecNameLen;
                elecName = new String(elecNames_, "GBK").trim();
                roomId_ = new byte[roomIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), roomId_, 0, roomIdLen);
                forIndex += roomIdLen;
                floorId_ = new byte[floorIdLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), floorId_, 0, floorIdLen);
                forIndex += floorIdLen;
                forIndex += noUse;
                relayRelationStates.add(new HRCum_RelayStatus(relaySeq, elecType, elecName, floorId_, roomId_));
            }
            // Example: 4 relays move index by 264, giving a 72 + 3 + 264 = 339-byte record.
            index += (relayNum * bindLength);
            DevInfoAction.get().addRelayCtrlBox(new HR_RelayCtrlBox(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, effKey, effRelay, relayNum, relayRelationStates));

            // The returned offset is the record's last byte, not the start of the next record.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取RGB灯信息
     */
    public int readRGBLight(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte[] rgbValue;
        byte model;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        byte channel;
        byte RFAddr;
        byte version;
        byte[] floorId;
        // Layout: the 72-byte header, a model byte and 3 RGB bytes, 76 bytes in all. The header
        // bytes up to the name are read before the try, so only the charset step and later are
        // covered by its catch.
        int index = readDataLen + 1;
        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            // The fixed-width GBK name loses its zero padding through trim.
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Skips the 28 filler bytes so the model byte is read right after the install block.
            index += noUse;
            model = recvData[index++];
            rgbValue = new byte[rgbValueLen];
            // The three colour bytes are copied as they are, in the order they appear in the
            // record.
            System.arraycopy(recvData, index, rgbValue, 0, rgbValueLen);
            index += rgbValueLen;
            DevInfoAction.get().addRGBLight(new HR_RGBLight(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, model, rgbValue));
            // Example: with readDataLen 0, index runs from 1 to 77, so 76 is returned and the next
            // type byte is read at 77.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取红外线转发器信息
     */
    public int readBTR(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        byte[] lib_dev_model;
        // Layout: the 72-byte header plus a 2-byte library device model, 74 bytes in all.
        int index = readDataLen + 1;
        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            // Decodes the 32-byte GBK name and trims off its padding.
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The model field width comes from libDevModelLen, the same width used for the model
            // inside appliance-apply study entries.
            lib_dev_model = new byte[libDevModelLen];
            System.arraycopy(recvData, index, lib_dev_model, 0, libDevModelLen);
            index += libDevModelLen;
            DevInfoAction.get().addBTR(new HR_BTR(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, lib_dev_model));
            // Example: starting from readDataLen 100, index ends at 175 and 174 is returned.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取红外线转发器信息
     */
    public int readIR(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte channel;
        byte[] roomId;
        // Same 74-byte layout as the infrared transponder reader above. The two trailing bytes are
        // stored as IRSaveSpace but copied with the libDevModelLen width.
        int index = readDataLen + 1;
        byte IRSaveSpace[];
        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Steps over the filler that completes the 32-byte install block.
            index += noUse;
            IRSaveSpace = new byte[libDevModelLen];
            System.arraycopy(recvData, index, IRSaveSpace, 0, libDevModelLen);
            index += libDevModelLen;
            DevInfoAction.get().addIR(new HR_IR(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, IRSaveSpace));
            // Returns the offset of the second IRSaveSpace byte, the last byte of the record.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取窗帘控制设备信息
     */
    public int readCurtainDev(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Layout: the 72-byte header plus one curtain status byte, 73 bytes.
        int index = readDataLen + 1;
        byte curtainStatus;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            // The name decode is the only step that can throw the checked encoding exception
            // caught below.
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The status byte is stored as read; this reader gives it no meaning.
            curtainStatus = recvData[index++];
            DevInfoAction.get().addCurtainCtrlDev(new HR_CurtainCtrlDev(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, curtainStatus));
            // Example: from readDataLen 0, index ends at 74, so 73 is returned.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取门锁信息
     */
    public int readDoorLock(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Layout: the 72-byte header, then a protection-status byte and a status byte, 74 bytes.
        int index = readDataLen + 1;
        byte protectStatus;
        byte status;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The protection status comes before the lock status in the data; the constructor
            // takes them in that same order.
            protectStatus = recvData[index++];
            status = recvData[index++];
            DevInfoAction.get().addDoorLock(new HR_DoorLock(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, protectStatus, status));
            // Example: from readDataLen 73, index ends at 148 and 147 is returned.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取门锁信息
     */
    public int readSmartLock(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Byte-for-byte the same 74-byte layout as the door lock reader: header, protection
        // status, status. The result goes to addSmartLock.
        int index = readDataLen + 1;
        byte protectStatus;
        byte status;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // Skipping the 28 filler bytes puts the protection-status byte directly after the
            // install block.
            index += noUse;
            protectStatus = recvData[index++];
            status = recvData[index++];
            DevInfoAction.get().addSmartLock(new HR_SmartLock(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, protectStatus, status));
            // Returns the last byte of the 74-byte record.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取门铃信息
     */
    public int readDoorbell(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Doorbell records use the same 74-byte layout as the lock readers: header, protection
        // status, status. They are registered through addDoorbell.
        int index = readDataLen + 1;
        byte protectStatus;
        byte status;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // Both trailing status bytes are read in order and passed on unchanged.
            protectStatus = recvData[index++];
            status = recvData[index++];
            DevInfoAction.get().addDoorbell(new HR_Doorbell(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, protectStatus, status));
            // Returns the offset of the status byte, the record's last byte.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取太阳能传感器信息
     */
    public int readDolarSensor(byte[] recvData, int readDataLen, byte[] hostAddr, int levelCount) {
        // levelCount is clamped to 1 through 5 because only five LinkLevelEnum values are mapped
        // below. Layout: the 72-byte header, a link mark byte, a 4-byte link value, then, for each
        // level, a count byte followed by that many 17-byte bindings.
        try {
            if (levelCount > 5) {
                levelCount = 5;
            } else if (levelCount < 1) {
                levelCount = 1;
            }
            int forIndex = 0;
            byte[] floorId;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte sceneDevType;
            byte[] roomId;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            byte linkMark;
            byte[] linkValue;
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // A single link mark and a single 4-byte link value precede the level blocks in this
            // record.
            linkMark = recvData[index++];
            linkValue = new byte[linkActionLength];
            System.arraycopy(recvData, index, linkValue, 0, linkActionLength);
            index += linkActionLength;
            // 17 = host address 4 + device type 1 + device address 4 + operation 4 + delay 4.
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;
            byte levelNum;
            ArrayList<HRCum_SensorBind> sensorBinds = new ArrayList<>();
            LinkLevelEnum linkLevel;
            // Level i maps to FIRST through FIFTH for i = 0 through 4. FIRST is set before the
            // switch, so i = 0 falls through to default and keeps it.
            for (int i = 0; i < levelCount; i++) {
                linkLevel = LinkLevelEnum.FIRST;
                switch (i) {
                    case 1:
                        linkLevel = LinkLevelEnum.SECOND;
                        break;
                    case 2:
                        linkLevel = LinkLevelEnum.THIRD;
                        break;
                    case 3:
                        linkLevel = LinkLevelEnum.FOURTH;
                        break;
                    case 4:
                        linkLevel = LinkLevelEnum.FIFTH;
                        break;
                    default:
                        break;
                }
                // Each level's count byte sits right after the previous level's bindings, because
                // index is moved past them at the end of each level.
                levelNum = recvData[index++];
                ArrayList<HRCum_DevByBind> devInScenes = new ArrayList<>();
                HRCum_DevByBind devInScene;
                // The bindings of this level start at index, just after the count byte. Example:
                // for a count of 2 the entries start at index and index + 17, and the second one's
                // delay sits at index + 30.
                for (int j = 0; j < levelNum; j++) {
                    forIndex = index;
                    hostAddr_ = new byte[hostAddrLen];
                    System.arraycopy(recvData, forIndex + j * bindLength, hostAddr_, 0, hostAddrLen);
                    forIndex += hostAddrLen;
                    sceneDevType = recvData[forIndex++ + j * bindLength];
                    devAddr_ = new byte[allDevAddrLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devAddr_, 0, allDevAddrLen);
                    forIndex += allDevAddrLen;
                    devOp = new byte[opBindLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devOp, 0, opBindLen);
                    forIndex += opBindLen;
                    devDelay = new byte[opDelayLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devDelay, 0, opDelayLen);
                    forIndex += opDelayLen;
                    devInScene = new HRCum_DevByBind(hostAddr_, sceneDevType, devAddr_, devOp, devDelay);
                    devInScenes.add(devInScene);
                }
                // Example with 4 levels holding 2, 0, 1 and 0 bindings: 4 count bytes + 3 × 17 =
                // 55 bytes follow the link value, so the record is 72 + 5 + 55 = 132 bytes.
                index += (levelNum * bindLength);
                // Even an empty level is recorded, with a count of 0 and an empty list.
                sensorBinds.add(new HRCum_SensorBind(linkLevel, levelNum, devInScenes));
            }
            DevInfoAction.get().addSolarSensor(new HR_SolarSensor(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, linkMark, linkValue, sensorBinds));
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取可燃气体传感器信息
     */
    public int readGasSensor(byte[] recvData, int readDataLen, byte[] hostAddr, int levelCount) {
        // Same layout and steps as the solar sensor reader. The caller passes 1, so one count byte
        // and its bindings follow the link value. Example with 2 bindings: 72 + 1 + 4 + 1 + 34 =
        // 112 bytes.
        try {
            if (levelCount > 5) {
                levelCount = 5;
            } else if (levelCount < 1) {
                levelCount = 1;
            }
            int forIndex = 0;
            byte[] floorId;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte sceneDevType;
            byte[] roomId;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            byte linkMark;
            byte[] linkValue;

            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            linkMark = recvData[index++];
            linkValue = new byte[linkActionLength];
            System.arraycopy(recvData, index, linkValue, 0, linkActionLength);
            index += linkActionLength;
            // A binding is 17 bytes: host address, device type, device address, operation, delay.
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;
            byte levelNum;
            ArrayList<HRCum_SensorBind> sensorBinds = new ArrayList<>();
            LinkLevelEnum linkLevel;
            HRCum_DevByBind devInScene;
            for (int i = 0; i < levelCount; i++) {
                linkLevel = LinkLevelEnum.FIRST;
                // Case 0 is spelled out here, but it sets the same FIRST value the line above
                // already assigned.
                switch (i) {
                    case 0:
                        linkLevel = LinkLevelEnum.FIRST;
                        break;
                    case 1:
                        linkLevel = LinkLevelEnum.SECOND;
                        break;
                    case 2:
                        linkLevel = LinkLevelEnum.THIRD;
                        break;
                    case 3:
                        linkLevel = LinkLevelEnum.FOURTH;
                        break;
                    case 4:
                        linkLevel = LinkLevelEnum.FIFTH;
                        break;
                    default:
                        break;
                }
                // The level's binding count is a signed byte read right before its entries.
                levelNum = recvData[index++];
                ArrayList<HRCum_DevByBind> devInScenes = new ArrayList<>();
                for (int j = 0; j < levelNum; j++) {
                    forIndex = index;
                    hostAddr_ = new byte[hostAddrLen];
                    System.arraycopy(recvData, forIndex + j * bindLength, hostAddr_, 0, hostAddrLen);
                    forIndex += hostAddrLen;
                    sceneDevType = recvData[forIndex++ + j * bindLength];
                    devAddr_ = new byte[allDevAddrLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devAddr_, 0, allDevAddrLen);
                    forIndex += allDevAddrLen;
                    devOp = new byte[opBindLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devOp, 0, opBindLen);
                    forIndex += opBindLen;
                    devDelay = new byte[opDelayLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devDelay, 0, opDelayLen);
                    forIndex += opDelayLen;
                    devInScene = new HRCum_DevByBind(hostAddr_, sceneDevType, devAddr_, devOp, devDelay);
                    devInScenes.add(devInScene);
                }
                // Moves past this level's bindings, e.g. 2 bindings are 34 bytes.
                index += (levelNum * bindLength);
                sensorBinds.add(new HRCum_SensorBind(linkLevel, levelNum, devInScenes));
            }
            DevInfoAction.get().addGasSensor(new HR_GasSensor(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, linkMark, linkValue, sensorBinds));
            // Returns the offset of the last byte of the final level block.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取温湿度传感器信息
     */
    public int readTempdampSensor(byte[] recvData, int readDataLen, byte[] hostAddr, int levelCount) {
        // The caller passes 5, the maximum the clamp allows. The link part differs from the other
        // sensors: three link mark bytes, then three 4-byte link values (12 bytes), before the
        // level blocks.
        try {
            if (levelCount > 5) {
                levelCount = 5;
            } else if (levelCount < 1) {
                levelCount = 1;
            }
            int forIndex = 0;
            byte[] floorId;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte sceneDevType;
            byte[] roomId;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            byte[] linkMarks;
            byte[][] linkValues;

            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The three mark bytes are copied as one block, not read one at a time.
            linkMarks = new byte[3];
            System.arraycopy(recvData, index, linkMarks, 0, 3);
            index += 3;
            // The three link values follow the marks back to back, each linkActionLength bytes,
            // and fill rows 0, 1 and 2 in the order they appear.
            linkValues = new byte[3][linkActionLength];
            System.arraycopy(recvData, index, linkValues[0], 0, linkActionLength);
            index += linkActionLength;
            System.arraycopy(recvData, index, linkValues[1], 0, linkActionLength);
            index += linkActionLength;
            System.arraycopy(recvData, index, linkValues[2], 0, linkActionLength);
            index += linkActionLength;
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;
            byte levelNum;
            ArrayList<HRCum_SensorBind> sensorBinds = new ArrayList<>();
            LinkLevelEnum linkLevel;
            HRCum_DevByBind devInScene;
            for (int i = 0; i < levelCount; i++) {
                linkLevel = LinkLevelEnum.FIRST;
                switch (i) {
                    case 1:
                        linkLevel = LinkLevelEnum.SECOND;
                        break;
                    case 2:
                        linkLevel = LinkLevelEnum.THIRD;
                        break;
                    case 3:
                        linkLevel = LinkLevelEnum.FOURTH;
                        break;
                    case 4:
                        linkLevel = LinkLevelEnum.FIFTH;
                        break;
                    default:
                        break;
                }
                // Each of the five levels opens with its own count byte, even when that count is
                // 0.
                levelNum = recvData[index++];
                ArrayList<HRCum_DevByBind> devInScenes = new ArrayList<>();
                for (int j = 0; j < levelNum; j++) {
                    forIndex = index;
                    hostAddr_ = new byte[hostAddrLen];
                    System.arraycopy(recvData, forIndex + j * bindLength, hostAddr_, 0, hostAddrLen);
                    forIndex += hostAddrLen;
                    sceneDevType = recvData[forIndex++ + j * bindLength];
                    devAddr_ = new byte[allDevAddrLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devAddr_, 0, allDevAddrLen);
                    forIndex += allDevAddrLen;
                    devOp = new byte[opBindLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devOp, 0, opBindLen);
                    forIndex += opBindLen;
                    devDelay = new byte[opDelayLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devDelay, 0, opDelayLen);
                    forIndex += opDelayLen;
                    devInScene = new HRCum_DevByBind(hostAddr_, sceneDevType, devAddr_, devOp, devDelay);
                    devInScenes.add(devInScene);
                }
                // Steps over this level's 17-byte bindings before the next level's count byte is
                // read.
                index += (levelNum * bindLength);
                sensorBinds.add(new HRCum_SensorBind(linkLevel, levelNum, devInScenes));
            }
            // Example with five empty levels: 72 + 3 + 12 + 5 = 92 bytes.
            DevInfoAction.get().addTempdampSensor(new HR_TempdampSensor(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, linkMarks, linkValues, sensorBinds));
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取湿度传感器信息
     */
    public int readHumiditySensor(byte[] recvData, int readDataLen, byte[] hostAddr, int levelCount) {
        // There is no link value here: the header is followed only by the link mark byte and then
        // the level blocks. The caller passes 1, so with no bindings the record is 72 + 1 + 1 = 74
        // bytes.
        try {
            if (levelCount > 5) {
                levelCount = 5;
            } else if (levelCount < 1) {
                levelCount = 1;
            }
            int forIndex = 0;
            byte[] floorId;
            byte channel;
            byte RFAddr;
            byte version;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte sceneDevType;
            byte[] roomId;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            byte linkMark;

            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            channel = recvData[index++];
            RFAddr = recvData[index++];
            version = recvData[index++];
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The only link field; the first level's count byte follows directly.
            linkMark = recvData[index++];
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;
            byte levelNum;
            ArrayList<HRCum_SensorBind> sensorBinds = new ArrayList<>();
            LinkLevelEnum linkLevel;
            HRCum_DevByBind devInScene;
            for (int i = 0; i < levelCount; i++) {
                linkLevel = LinkLevelEnum.FIRST;
                switch (i) {
                    case 1:
                        linkLevel = LinkLevelEnum.SECOND;
                        break;
                    case 2:
                        linkLevel = LinkLevelEnum.THIRD;
                        break;
                    case 3:
                        linkLevel = LinkLevelEnum.FOURTH;
                        break;
                    case 4:
                        linkLevel = LinkLevelEnum.FIFTH;
                        break;
                    default:
                        break;
                }
                // The count read here decides how many 17-byte bindings follow in this level.
                levelNum = recvData[index++];
                ArrayList<HRCum_DevByBind> devInScenes = new ArrayList<>();
                for (int j = 0; j < levelNum; j++) {
                    forIndex = index;
                    hostAddr_ = new byte[hostAddrLen];
                    System.arraycopy(recvData, forIndex + j * bindLength, hostAddr_, 0, hostAddrLen);
                    forIndex += hostAddrLen;
                    sceneDevType = recvData[forIndex++ + j * bindLength];
                    devAddr_ = new byte[allDevAddrLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devAddr_, 0, allDevAddrLen);
                    forIndex += allDevAddrLen;
                    devOp = new byte[opBindLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devOp, 0, opBindLen);
                    forIndex += opBindLen;
                    devDelay = new byte[opDelayLen];
                    System.arraycopy(recvData, forIndex + (j * bindLength), devDelay, 0, opDelayLen);
                    forIndex += opDelayLen;
                    devInScene = new HRCum_DevByBind(hostAddr_, sceneDevType, devAddr_, devOp, devDelay);
                    devInScenes.add(devInScene);
                }
                // Example: 3 bindings move index by 51.
                index += (levelNum * bindLength);
                sensorBinds.add(new HRCum_SensorBind(linkLevel, levelNum, devInScenes));
            }
            DevInfoAction.get().addHumiditySensor(new HR_HumiditySensor(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, linkMark, sensorBinds));
            // Returns the last byte of the level blocks as this record's end.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取正常机械手信息
     */
    public int readManipulator(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Layout: the 72-byte header plus one state byte, 73 bytes.
        int index = readDataLen + 1;
        byte states;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The single state byte ends the record.
            states = recvData[index++];
            DevInfoAction.get().addManipulator(new HR_Manipulator(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, states));
            // Example: from readDataLen 10, index ends at 84 and 83 is returned.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取智能床信息
     */
    public int readSmartBed(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Layout: the 72-byte header plus five single bytes (head position, foot position, head
        // massage, foot massage, light status), 77 bytes.
        int index = readDataLen + 1;
        byte headPosition;
        byte footPosition;
        byte headMassage;
        byte footMassage;
        byte lightStatus;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // The five trailing bytes are read in this fixed order and passed to the constructor
            // in the same order.
            headPosition = recvData[index++];
            footPosition = recvData[index++];
            headMassage = recvData[index++];
            footMassage = recvData[index++];
            lightStatus = recvData[index++];
            DevInfoAction.get().addSmartBed(new HR_SmartBed(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, headPosition, footPosition, headMassage, footMassage, lightStatus));
            // Returns the offset of the light-status byte, the last of the 77.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取可调光台灯信息
     */
    public int readDimmingLight(byte[] recvData, int readDataLen, byte[] hostAddr) {
        byte channel;
        byte[] floorId;
        byte RFAddr;
        byte version;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        byte[] roomId;
        // Layout: the 72-byte header plus a model byte and a brightness byte, 74 bytes.
        int index = readDataLen + 1;
        byte model;
        byte brightness;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        channel = recvData[index++];
        RFAddr = recvData[index++];
        version = recvData[index++];
        devNames = new byte[devNameLen];
        System.arraycopy(recvData, index, devNames, 0, devNameLen);
        index += devNameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            index += noUse;
            // Model comes before brightness in the data.
            model = recvData[index++];
            brightness = recvData[index++];
            DevInfoAction.get().addDimmingLight(new HR_DimmingLight(hostAddr, devType, devAddr, devName, channel, RFAddr, version, floorId, roomId, model, brightness));
            // Returns the offset of the brightness byte, the end of the record.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取用户信息
     */
    public int readUserInfo(byte[] recvData, int readDataLen, byte[] hostAddr, int singleDataLen) {
        byte[] ctrlFloorId;
        byte[] ctrlRoomId;
        String devName;
        byte[] devNames;
        byte[] devAddr;
        byte devType;
        // User records have their own header: type 1, address 4, 32-byte user name, permission 1,
        // and then optionally one floor byte and one room byte. There are no channel, RF address
        // or version bytes. Whether the two optional bytes are present is decided by
        // singleDataLen, not by anything in the record.
        int index = readDataLen + 1;
        byte userPerm;

        devType = recvData[index++];
        devAddr = new byte[allDevAddrLen];
        System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
        index += allDevAddrLen;
        // The user name is copied using usernameLen rather than devNameLen; both are 32.
        devNames = new byte[usernameLen];
        System.arraycopy(recvData, index, devNames, 0, usernameLen);
        index += usernameLen;
        try {
            devName = new String(devNames, "GBK").trim();
            userPerm = recvData[index++];
            ctrlFloorId = new byte[floorIdLen];
            // Both ids are 2-byte arrays, but only element 0 is ever set below. Element 1 keeps
            // the 0 that Java puts in a new array.
            ctrlRoomId = new byte[roomIdLen];
            // 数据到权限为止时没有控制楼层/房间
            if (singleDataLen == (index - (readDataLen + 1))) {
                // index - (readDataLen + 1) counts the bytes from the type byte through the
                // permission byte: 1 + 4 + 32 + 1 = 38. If the frame-derived length is exactly 38,
                // 0xFF is stored for floor and room without reading more. Any other singleDataLen
                // reads two more bytes, making a 40-byte record.
                ctrlFloorId[0] = (byte) 0xFF;
                ctrlRoomId[0] = (byte) 0xFF;
            } else {
                // The floor byte comes before the room byte here, the reverse of the
                // room-then-floor order in device headers.
                ctrlFloorId[0] = recvData[index++];
                ctrlRoomId[0] = recvData[index++];
            }
            DevInfoAction.get().addUserInfo(new HR_UserInfo(hostAddr, devType, devAddr, devName, userPerm, ctrlFloorId, ctrlRoomId));
            // Example: from readDataLen 0, index ends at 39 (no ids) or 41 (with ids), so 38 or 40
            // is returned.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取楼层信息
     */
    public int readFloorInfo(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Layout: type 1, address 4, floor name 32, room count as 2 bytes with the low byte first,
        // then one 34-byte entry per room (room id 2 + room name 32).
        try {
            byte[] roomId;
            String roomName;
            byte[] roomNames;
            String devName;
            byte[] floorNames;
            byte[] devAddr;
            byte devType;

            byte roomNumLow;
            byte roomNumHigh;
            int roomNum = 0;

            int roomLength = roomIdLen + roomNameLen;
            // Together with the increment below this gives readDataLen + 1, the type byte, as in
            // the other readers.
            int index = readDataLen;
            index++;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            floorNames = new byte[floorNameLen];
            System.arraycopy(recvData, index, floorNames, 0, floorNameLen);
            index += floorNameLen;
            devName = new String(floorNames, "GBK").trim();
            roomNumLow = recvData[index++];
            roomNumHigh = recvData[index++];
            // A little-endian 16-bit count with both bytes masked to unsigned. Low 0x03 and high
            // 0x01 give 0x0103 = 259, and low 0xFF with high 0x00 gives 255 rather than -1. The
            // count is therefore 0 to 65535 and never negative.
            roomNum = ((roomNumHigh & 0xFF) << 8 | (roomNumLow & 0xFF));
            ArrayList<HRCum_RoomInFloor> roomInFloors = new ArrayList<>();
            HRCum_RoomInFloor roomInFloor;
            // Rooms are read by offset from index. Example for i = 2: the room id is at index + 68
            // and the name at index + 70.
            for (int i = 0; i < roomNum; i++) {
                int forIndex = index;
                roomId = new byte[roomIdLen];
                System.arraycopy(recvData, forIndex + i * roomLength, roomId, 0, roomIdLen);
                forIndex += roomIdLen;
                roomNames = new byte[roomNameLen];
                System.arraycopy(recvData, forIndex + (i * roomLength), roomNames, 0, roomNameLen);
                forIndex += roomNameLen;
                // Each 32-byte GBK room name is trimmed of its padding like the other names.
                roomName = new String(roomNames, "GBK").trim();
                roomInFloor = new HRCum_RoomInFloor(roomId, roomName);
                roomInFloors.add(roomInFloor);
            }
            // Example with 3 rooms: index moves by 102, and the record is 1 + 4 + 32 + 2 + 102 =
            // 141 bytes.
            index += (roomNum * roomLength);
            DevInfoAction.get().addFloorInfo(new HR_FloorInfo(hostAddr, devType, devAddr, devName, roomNum, roomInFloors));
            // Returns the offset of the last byte of the final room entry.
            readDataLen = index - 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取电器项目申请设备信息
     */
    public int readApplianceApplyDev(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Layout: type 1, address 4, name 32, room id 2, floor id 2, 28 skipped, study count 1,
        // appliance type 1, appliance address 4, then one 5-byte entry per study count. There are
        // no channel, RF address or version bytes, unlike the device readers.
        try {
            int i = 0;
            int forIndex = 0;
            byte keyCode;
            byte libType;
            byte[] floorId;
            byte[] roomId;
            byte[] elecAddr;
            byte devType;
            byte[] devAddr;
            byte[] devNames;
            String devName;

            byte elecType;
            byte studyNum;
            byte[] libDevModel;
            byte opNum;
            // 5 = library model 2 + the 2 single bytes before it (key code, library type) + the 1
            // operation-count byte after it.
            int bindLength = libDevModelLen + 2 + 1;
            ArrayList<HRCum_IRStudyStatus> irStudyStatus;

            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            devNames = new byte[devNameLen];
            System.arraycopy(recvData, index, devNames, 0, devNameLen);
            index += devNameLen;
            devName = new String(devNames, "GBK").trim();
            roomId = new byte[roomIdLen];
            System.arraycopy(recvData, index, roomId, 0, roomIdLen);
            index += roomIdLen;
            floorId = new byte[floorIdLen];
            System.arraycopy(recvData, index, floorId, 0, floorIdLen);
            index += floorIdLen;
            // The 28-byte gap completes the install block, as in the device headers.
            index += noUse;
            studyNum = recvData[index++];
            elecType = recvData[index++];
            elecAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, elecAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            irStudyStatus = new ArrayList<>();
            // Example for i = 1: key code at index + 5, library type at index + 6, model at index
            // + 7 and 8, operation count at index + 9.
            for (i = 0; i < studyNum; i++) {
                forIndex = index;
                keyCode = recvData[forIndex++ + i * bindLength];
                libType = recvData[forIndex++ + i * bindLength];
                libDevModel = new byte[libDevModelLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), libDevModel, 0, libDevModelLen);
                forIndex += libDevModelLen;
                opNum = recvData[forIndex++ + (i * bindLength)];
                irStudyStatus.add(new HRCum_IRStudyStatus(keyCode, libType, libDevModel, opNum));
            }
            // Example: 3 study entries move index by 15, so the record is 37 + 4 + 28 + 6 + 15 =
            // 90 bytes.
            index += (studyNum * bindLength);
            DevInfoAction.get().addApplyDev(new HR_ApplyDev(hostAddr, devType, devAddr, devName, floorId, roomId, studyNum, elecType, elecAddr, irStudyStatus));
            // Returns the offset of the last study entry's operation-count byte, or of the
            // appliance address when the count is 0.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取任务信息
     */
    public int readTask(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Layout: type 1, address 4, image id 1, 32-byte task name, 3-byte time, then repeat,
        // valid and binding-count bytes, then one 17-byte binding per count (host address, device
        // type, device address, operation, delay).
        try {
            int forIndex = 0;
            byte imgId;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte bindType;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            byte[] taskTime;
            byte taskRepeat;
            byte taskValid;
            byte taskNum;
            // The same 17-byte binding stride as scenes and sensor levels.
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;

            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            imgId = recvData[index++];
            devNames = new byte[taskNameLen];
            System.arraycopy(recvData, index, devNames, 0, taskNameLen);
            index += taskNameLen;
            // Task names use taskNameLen, also 32, and are trimmed of zero padding.
            devName = new String(devNames, "GBK").trim();
            taskTime = new byte[taskTimeLength];
            System.arraycopy(recvData, index, taskTime, 0, taskTimeLength);
            index += taskTimeLength;
            taskRepeat = recvData[index++];
            taskValid = recvData[index++];
            // The signed binding count drives both the loop and the final jump of index.
            taskNum = recvData[index++];
            ArrayList<HRCum_DevByBind> devByBinds = new ArrayList<>();
            HRCum_DevByBind devByBind;
            // Example for i = 1: host address at index + 17, device type at index + 21, device
            // address at index + 22, operation at index + 26, delay at index + 30.
            for (int i = 0; i < taskNum; i++) {
                forIndex = index;
                hostAddr_ = new byte[hostAddrLen];
                System.arraycopy(recvData, forIndex + i * bindLength, hostAddr_, 0, hostAddrLen);
                forIndex += hostAddrLen;
                bindType = recvData[forIndex++ + i * bindLength];
                devAddr_ = new byte[allDevAddrLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devAddr_, 0, allDevAddrLen);
                forIndex += allDevAddrLen;
                devOp = new byte[opBindLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devOp, 0, opBindLen);
                forIndex += opBindLen;
                devDelay = new byte[opDelayLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devDelay, 0, opDelayLen);
                forIndex += opDelayLen;
                devByBind = new HRCum_DevByBind(hostAddr_, bindType, devAddr_, devOp, devDelay);
                devByBinds.add(devByBind);
            }
            // Example: 2 bindings move index by 34, so the record is 1 + 4 + 1 + 32 + 3 + 3 + 34 =
            // 78 bytes.
            index += (taskNum * bindLength);
            DevInfoAction.get().addTask(new HR_Task(hostAddr, devType, devAddr, imgId, devName, taskTime, taskRepeat, taskValid, taskNum, devByBinds));
            // Returns the last byte of the final binding as the new cursor.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }

    /**
     * @param recvData 收到消息内容
     * @param hostAddr 主机地址
     * @apiNote 读取场景信息
     */
    public int readScene(byte[] recvData, int readDataLen, byte[] hostAddr) {
        // Layout like the task record but without the time, repeat and valid bytes: type, address,
        // image id, 32-byte scene name, binding count, then 17-byte bindings.
        try {
            int forIndex = 0;
            byte imgId;
            String devName;
            byte[] devNames;
            byte[] devAddr;
            byte devType;
            byte sceneDevType;
            byte[] devAddr_;
            byte[] devOp;
            byte[] devDelay;
            byte[] hostAddr_;
            int bindLength = hostAddrLen + 1 + allDevAddrLen + opBindLen + opDelayLen;
            int index = readDataLen + 1;
            devType = recvData[index++];
            devAddr = new byte[allDevAddrLen];
            System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
            index += allDevAddrLen;
            imgId = recvData[index++];
            devNames = new byte[sceneNameLen];
            System.arraycopy(recvData, index, devNames, 0, sceneNameLen);
            index += sceneNameLen;
            // The scene name is read with sceneNameLen and trimmed like every other fixed GBK
            // field.
            devName = new String(devNames, "GBK").trim();
            // The binding count follows the name directly, and the bindings follow the count.
            byte sceneNum = recvData[index++];
            ArrayList<HRCum_DevByBind> devInScenes = new ArrayList<>();
            HRCum_DevByBind devInScene;
            // Each binding is found at index + i * 17. forIndex only walks the offsets inside the
            // current binding.
            for (int i = 0; i < sceneNum; i++) {
                forIndex = index;
                hostAddr_ = new byte[hostAddrLen];
                System.arraycopy(recvData, forIndex + i * bindLength, hostAddr_, 0, hostAddrLen);
                forIndex += hostAddrLen;
                sceneDevType = recvData[forIndex++ + i * bindLength];
                devAddr_ = new byte[allDevAddrLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devAddr_, 0, allDevAddrLen);
                forIndex += allDevAddrLen;
                devOp = new byte[opBindLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devOp, 0, opBindLen);
                forIndex += opBindLen;
                devDelay = new byte[opDelayLen];
                System.arraycopy(recvData, forIndex + (i * bindLength), devDelay, 0, opDelayLen);
                forIndex += opDelayLen;
                devInScene = new HRCum_DevByBind(hostAddr_, sceneDevType, devAddr_, devOp, devDelay);
                devInScenes.add(devInScene);
            }
            // Example: 5 bindings move index by 85, so the record is 1 + 4 + 1 + 32 + 1 + 85 = 124
            // bytes.
            index += (sceneNum * bindLength);
            DevInfoAction.get().addScene(new HR_Scene(hostAddr, devType, devAddr, imgId, devName, sceneNum, devInScenes));
            // Returns the offset of this scene's last byte, so getDevInfo reads the next type byte
            // right after it.
            readDataLen = index - 1;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readDataLen;
    }
}
