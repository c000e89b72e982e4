/*
 * Keeps device, floor, apply-device, task, scene and user records in one list per type, reached
 * through a single lazily created instance. Each add method looks for a stored entry with equal
 * devAddr and hostAddr; if one is found it copies the incoming values into that stored object
 * through setAll, and otherwise it appends the argument. Delete methods remove the first match,
 * and for many types they first hand the entry to FrequentAction.get().delDev. Combined getters
 * build a new list on every call by appending the typed lists in a fixed order. The relay and
 * electrical lookups and updates search those combined lists, so they see entries from several
 * typed lists at once.
 */
package com.telvator.model.action;

import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BTR;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_CurtainCtrlDev;
import com.telvator.model.bean.device.HR_Device;
import com.telvator.model.bean.device.HR_DimmingLight;
import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_Doorbell;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_HumiditySensor;
import com.telvator.model.bean.device.HR_IR;
import com.telvator.model.bean.device.HR_Manipulator;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_RelayCtrlBox;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_SingleFireSwitch;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.bean.device.HR_SmartLock;
import com.telvator.model.bean.device.HR_SocketPanel;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_SwitchPanel;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.model.bean.device.HR_UserInfo;

import java.util.ArrayList;

/**
 * Title: DevInfoAction.java
 * Description:设备列表本地保存处理
 */

public class DevInfoAction {
    /**
     * This is the single in-memory store for devices, floors, apply devices, tasks, scenes and
     * user records. An entry is identified by its devAddr together with its hostAddr. The add,
     * delete and update methods synchronize on this instance, as do the lookup and combined-list
     * get methods. The count methods and the methods returning a live list take no lock.
     */
    private static DevInfoAction INSTANCE;

    /**
     * switchPanels, socketPanels, relayCtrlBoxs and singleFireSwitchs are the only sources of
     * getRelayBaseList. Every other device list is reached through getBaseInfoDeviceList, so all
     * nineteen device lists end up in getNoTaskDeviceList.
     */
    private ArrayList<HR_SwitchPanel> switchPanels = new ArrayList<HR_SwitchPanel>();
    private ArrayList<HR_ScenePanel> scenePanels = new ArrayList<HR_ScenePanel>();
    private ArrayList<HR_SocketPanel> socketPanels = new ArrayList<HR_SocketPanel>();                    //插座控制面板
    private ArrayList<HR_RelayCtrlBox> relayCtrlBoxs = new ArrayList<HR_RelayCtrlBox>();        //继电器控制盒
    private ArrayList<HR_SingleFireSwitch> singleFireSwitchs = new ArrayList<HR_SingleFireSwitch>();
    private ArrayList<HR_RGBLight> rgbLights = new ArrayList<HR_RGBLight>();
    private ArrayList<HR_BTR> btrs = new ArrayList<HR_BTR>();
    private ArrayList<HR_IR> irs = new ArrayList<HR_IR>();
    /**
     * Together with manipulators, this list forms getElectricalBaseList. That list is used by
     * getVoiceCtrlDevList directly and, through getBaseInfoDeviceList, by the no-task and full
     * device lists.
     */
    private ArrayList<HR_CurtainCtrlDev> curtainCtrlDevs = new ArrayList<HR_CurtainCtrlDev>();

    private ArrayList<HR_DoorLock> doorLocks = new ArrayList<HR_DoorLock>();                        //门锁
    private ArrayList<HR_SmartLock> smartLocks = new ArrayList<HR_SmartLock>();                    //智能锁
    private ArrayList<HR_Doorbell> doorbells = new ArrayList<HR_Doorbell>();                        //门铃
    /**
     * The four lists from solarSensors through humiditySensors are joined, in this order, by
     * getSensorBaseList, and only through it do they reach the combined device lists.
     */
    private ArrayList<HR_SolarSensor> solarSensors = new ArrayList<HR_SolarSensor>();                //光照传感器
    private ArrayList<HR_GasSensor> gasSensors = new ArrayList<HR_GasSensor>();                    //燃气传感器
    private ArrayList<HR_TempdampSensor> tempdampSensors = new ArrayList<HR_TempdampSensor>();    //温湿度传感器
    private ArrayList<HR_HumiditySensor> humiditySensors = new ArrayList<HR_HumiditySensor>();        //人体传感器
    private ArrayList<HR_Manipulator> manipulators = new ArrayList<HR_Manipulator>();                //机械手
    private ArrayList<HR_SmartBed> smartBeds = new ArrayList<HR_SmartBed>();                        //智能床
    private ArrayList<HR_DimmingLight> dimmingLights = new ArrayList<HR_DimmingLight>();            //调光灯

    /*********其他信息部分********/
    private ArrayList<HR_FloorInfo> floorInfos = new ArrayList<HR_FloorInfo>();                    // 楼层房间信息
    /**
     * applyDevs, scenes and floorInfos are appended directly to the voice, no-task and full
     * combined lists. tasks is added only by getDeviceList, and userInfos is part of none of the
     * combined lists.
     */
    private ArrayList<HR_ApplyDev> applyDevs = new ArrayList<HR_ApplyDev>();                        //应用设备
    private ArrayList<HR_Task> tasks = new ArrayList<HR_Task>();                                    //任务信息
    private ArrayList<HR_Scene> scenes = new ArrayList<HR_Scene>();                                //情景信息
    private ArrayList<HR_UserInfo> userInfos = new ArrayList<HR_UserInfo>();                        //用户信息

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * constructor is private, so this is the only way for other classes to reach the lists.
     */
    public static DevInfoAction get() {
        if (INSTANCE == null)
            INSTANCE = new DevInfoAction();

        return INSTANCE;
    }

    /**
     * The field initializers have already created empty lists, so calling init here leaves every
     * list empty.
     */
    private DevInfoAction() {
        init();
    }

    //清空全部集合数据
    public void init() {
        // Clears the lists in place instead of replacing them. A list handed out earlier by a
        // getXxxList method therefore stays the same object and appears empty afterwards. Unlike
        // add and delete, this method takes no lock.
        switchPanels.clear();
        scenePanels.clear();
        socketPanels.clear();
        relayCtrlBoxs.clear();
        singleFireSwitchs.clear();
        rgbLights.clear();
        btrs.clear();
        irs.clear();
        curtainCtrlDevs.clear();
        doorLocks.clear();
        smartLocks.clear();
        doorbells.clear();
        solarSensors.clear();
        gasSensors.clear();
        tempdampSensors.clear();
        humiditySensors.clear();
        manipulators.clear();
        smartBeds.clear();
        dimmingLights.clear();

        // The non-device lists are cleared as well. After init every count method returns 0 and
        // every address lookup returns null.
        floorInfos.clear();
        applyDevs.clear();
        tasks.clear();
        scenes.clear();
        userInfos.clear();
    }

    /**
     * 语音控制可控制的设备列表
     */
    public synchronized ArrayList<HR_Device> getVoiceCtrlDevList() {
        // Builds a new list on each call from relay bases, electrical bases, floors, apply devices
        // and scenes, in that order. RGB lights, sensors, locks, tasks and users are left out.
        // Example: 2 switch panels, 1 curtain controller and 1 scene give a list of 4, with the
        // scene last. The synchronized helpers it calls reenter the monitor this thread already
        // holds, which Java allows.
        ArrayList<HR_Device> devices = new ArrayList<HR_Device>();
        devices.addAll(getRelayBaseList());
        devices.addAll(getElectricalBaseList());
        devices.addAll(floorInfos);
        devices.addAll(applyDevs);
        devices.addAll(scenes);
        return devices;
    }


    /**
     * 获取全部设备列表
     */
    public synchronized ArrayList<HR_Device> getDeviceList() {
        // Returns the no-task list with every task appended at the end; user records are not
        // included. The list itself is new, so adding to it or removing from it does not touch the
        // store, but its elements are the stored objects.
        ArrayList<HR_Device> devices = new ArrayList<HR_Device>();
        devices.addAll(getNoTaskDeviceList());
        devices.addAll(tasks);
        return devices;
    }

    /**
     * 获取除任务外的设备列表
     */
    public synchronized ArrayList<HR_Device> getNoTaskDeviceList() {
        // Relay bases come first, then the other device lists through getBaseInfoDeviceList, then
        // floors, apply devices and scenes. Code that indexes into the result depends on this
        // order.
        ArrayList<HR_Device> devices = new ArrayList<HR_Device>();
        devices.addAll(getRelayBaseList());
        devices.addAll(getBaseInfoDeviceList());
        devices.addAll(floorInfos);
        devices.addAll(applyDevs);
        devices.addAll(scenes);
        return devices;
    }

    /**
     * Collects every device list that is not a relay base, in this order: RGB lights, electrical
     * bases, scene panels, BTRs, IRs, door locks, smart locks, doorbells, sensor bases, smart beds
     * and dimming lights. Because electrical bases are included, a curtain controller appears both
     * here and in the voice list. Example: 1 RGB light, 2 manipulators and 1 gas sensor give 4
     * entries, with the RGB light first and the gas sensor last.
     */
    public synchronized ArrayList<HR_BaseInfoDevice> getBaseInfoDeviceList() {
        ArrayList<HR_BaseInfoDevice> otherDevices = new ArrayList<HR_BaseInfoDevice>();
        otherDevices.addAll(rgbLights);
        otherDevices.addAll(getElectricalBaseList());
        otherDevices.addAll(scenePanels);
        otherDevices.addAll(btrs);
        otherDevices.addAll(irs);
        otherDevices.addAll(doorLocks);
        otherDevices.addAll(smartLocks);
        otherDevices.addAll(doorbells);
        otherDevices.addAll(getSensorBaseList());
        otherDevices.addAll(smartBeds);
        otherDevices.addAll(dimmingLights);
        return otherDevices;
    }

    /**
     * 获取继电器设备列表
     */
    public synchronized ArrayList<HR_RelayBase> getRelayBaseList() {
        // The order is switch panels, socket panels, relay boxes, then single-fire switches, and
        // address lookups over this list return the first match in that order. Example: with 2
        // switch panels, 1 socket panel, no boxes and 3 single-fire switches, indices 0–1 hold
        // switch panels, index 2 the socket panel and indices 3–5 the single-fire switches.
        ArrayList<HR_RelayBase> relayBases = new ArrayList<HR_RelayBase>();
        relayBases.addAll(switchPanels);
        relayBases.addAll(socketPanels);
        relayBases.addAll(relayCtrlBoxs);
        relayBases.addAll(singleFireSwitchs);
        return relayBases;
    }

    /**
     * 获取电控设备列表
     */
    public synchronized ArrayList<HR_ElectricalBase> getElectricalBaseList() {
        // Curtain controllers come before manipulators, so a search by address finds a matching
        // curtain controller first.
        ArrayList<HR_ElectricalBase> electricalBases = new ArrayList<HR_ElectricalBase>();
        electricalBases.addAll(curtainCtrlDevs);
        electricalBases.addAll(manipulators);
        return electricalBases;
    }

    /**
     * 获取传感器设备列表
     */
    public synchronized ArrayList<HR_SensorBase> getSensorBaseList() {
        // The order is solar, gas, tempdamp, then humidity sensors. All four lists are copied on
        // each call.
        ArrayList<HR_SensorBase> sensorBases = new ArrayList<HR_SensorBase>();
        sensorBases.addAll(solarSensors);
        sensorBases.addAll(gasSensors);
        sensorBases.addAll(tempdampSensors);
        sensorBases.addAll(humiditySensors);
        return sensorBases;
    }

    /**
     * 通过设备地址获取设备信息
     */
    public synchronized HR_RelayBase getRelayBase(byte[] devAddr, byte[] hostAddr) {
        // Builds the combined relay list again on each call, then scans it. The result is the
        // stored entry itself, not a copy. null means no relay-type entry matched both devAddr and
        // hostAddr under AppUtils.equalBytes.
        for (HR_RelayBase itRb : getRelayBaseList()) {
            if (AppUtils.equalBytes(itRb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRb.getHostAddr(), hostAddr)) {
                return itRb;
            }
        }
        return null;
    }

    /**
     * 通过设备地址更新设备信息
     */
    public synchronized boolean
    updateRelayBase(byte[] devAddr, byte[] hostAddr, byte EffRelay) {
        // Only the first entry whose two addresses both match is changed. The boolean tells the
        // caller whether such an entry existed.
        for (HR_RelayBase rb : getRelayBaseList()) {
            if (AppUtils.equalBytes(rb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(rb.getHostAddr(), hostAddr)) {
                // setAll needs every field, so the entry's own current values are read back and
                // passed in unchanged, and only EffRelay is taken from the argument. Because the
                // combined list holds the stored objects, the change is also visible through the
                // typed list, for example getSwitchPanelList.
                rb.setAll(rb.getHostAddr(), rb.getDevType(),
                        rb.getDevAddr(), rb.getDevName(), rb.getChannel(), rb.getRFAddr(), rb.getVersion(),
                        rb.getFloorId(), rb.getRoomId(), rb.getEffKey(), EffRelay, rb.getRelayNum(), rb.getRelayStates());
                return true;
            }
        }
        return false;
    }


    /**
     * 通过设备地址获取设备信息
     */
    public synchronized HR_ElectricalBase getElectricalBase(byte[] devAddr, byte[] hostAddr) {
        // Searches curtain controllers first, then manipulators, and returns the first entry
        // matching both addresses, or null when neither list has one.
        for (HR_ElectricalBase itRb : getElectricalBaseList()) {
            if (AppUtils.equalBytes(itRb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRb.getHostAddr(), hostAddr)) {
                return itRb;
            }
        }
        return null;
    }

    /**
     * 通过设备地址更新设备信息
     */
    public synchronized boolean
    updateElectricalBase(byte[] devAddr, byte[] hostAddr, byte status) {
        for (HR_ElectricalBase rb : getElectricalBaseList()) {
            if (AppUtils.equalBytes(rb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(rb.getHostAddr(), hostAddr)) {
                // Writes the matched entry's current values back through setAll, changing only the
                // status to the argument. When no entry matches, nothing changes and the method
                // returns false.
                rb.setAll(rb.getHostAddr(), rb.getDevType(),
                        rb.getDevAddr(), rb.getDevName(), rb.getChannel(),
                        rb.getRFAddr(), rb.getVersion(), rb.getFloorId(), rb.getRoomId(), status);
                return true;
            }
        }
        return false;
    }


    /**
     * 增加一个开关面板
     *
     * @param sp 开关面板
     */
    public synchronized boolean addSwitchPanel(HR_SwitchPanel sp) {
        // Works as add-or-update keyed by devAddr together with hostAddr. On a match the stored
        // object keeps its identity and takes the new values, while the argument itself is not
        // kept. A caller holding the argument should look the entry up again if it needs the
        // stored one.
        for (HR_SwitchPanel itSp : switchPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), sp.getDevAddr())
                    && AppUtils.equalBytes(itSp.getHostAddr(), sp.getHostAddr())) {
                // Copies all thirteen values of sp, including relay count and relay states, into
                // the stored panel. Example: a stored panel with devAddr A, hostAddr H and name x,
                // updated by an incoming panel with A, H and name y, leaves one entry, now named
                // y.
                itSp.setAll(sp.getHostAddr(), sp.getDevType(),
                        sp.getDevAddr(), sp.getDevName(), sp.getChannel(),
                        sp.getRFAddr(), sp.getVersion(), sp.getFloorId(), sp.getRoomId(),
                        sp.getEffKey(), sp.getEffRelay(), sp.getRelayNum(), sp.getRelayStates());
                return true;
            }
        }
        // ArrayList.add returns true, so both branches return true. The result cannot tell an
        // insert from an update.
        return switchPanels.add(sp);
    }

    /**
     * 删除一个开关面板
     *
     * @param devAddr  开关面板地址
     * @param hostAddr 地址主机地址
     */
    public synchronized boolean delSwitchPanel(byte[] devAddr, byte[] hostAddr) {
        for (HR_SwitchPanel itSp : switchPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                // FrequentAction receives the entry before it is removed, while it is still
                // present in this store.
                FrequentAction.get().delDev(itSp);
                // The return straight after remove means the for-each iterator is never advanced
                // again, so no ConcurrentModificationException arises. Only the first matching
                // entry is removed.
                return switchPanels.remove(itSp);
            }
        }
        return false;
    }

    /**
     * 获取开关面板的数量
     */
    public int getSwitchPanelCount() {
        // Takes no lock. Returns 0 for an empty list, otherwise its size.
        return (switchPanels == null || switchPanels.isEmpty()) ? 0 : switchPanels.size();
    }


    /**
     * 返回开关面板的集合
     */
    public ArrayList<HR_SwitchPanel> getSwitchPanelList() {
        // Returns the stored list itself. Changes a caller makes to it change the store. Iterating
        // it while another thread runs a synchronized add or delete can throw
        // ConcurrentModificationException.
        return switchPanels;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SwitchPanel getSwitchPanel(byte[] devAddr, byte[] hostAddr) {
        // The returned panel is the live stored object, so changing its fields changes the store
        // without calling addSwitchPanel.
        for (HR_SwitchPanel itSp : switchPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                return itSp;
            }
        }
        return null;
    }


    /**
     * 增加情景面板
     */
    public synchronized boolean addScenePanel(HR_ScenePanel sp) {
        // Same add-or-update rule as for switch panels, but setAll receives the effKey and the
        // scene-panel bind data instead of relay fields.
        for (HR_ScenePanel itSp : scenePanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), sp.getDevAddr())
                    && AppUtils.equalBytes(itSp.getHostAddr(), sp.getHostAddr())) {
                itSp.setAll(sp.getHostAddr(), sp.getDevType(),
                        sp.getDevAddr(), sp.getDevName(), sp.getChannel(),
                        sp.getRFAddr(), sp.getVersion(), sp.getFloorId(), sp.getRoomId(),
                        sp.getEffKey(), sp.getScenePanelBinds());
                return true;
            }
        }
        return scenePanels.add(sp);
    }

    /**
     * 删除情景面板
     */
    public synchronized boolean delScenePanel(byte[] devAddr, byte[] hostAddr) {
        for (HR_ScenePanel itSp : scenePanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                // Scene panels are removed without any FrequentAction call. The immediate return
                // keeps the loop from continuing after the removal.
                return scenePanels.remove(itSp);
            }
        }
        return false;
    }

    /**
     * 获取情景面板的数量
     */
    public int getScenePanelCount() {
        // Scene panels are counted here and listed by getBaseInfoDeviceList, but they are not part
        // of getRelayBaseList.
        return (scenePanels == null || scenePanels.isEmpty()) ? 0 : scenePanels.size();
    }

    /**
     * 返回情景面板的集合
     */
    public ArrayList<HR_ScenePanel> getScenePanelList() {
        return scenePanels;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_ScenePanel getScenePanel(byte[] devAddr, byte[] hostAddr) {
        // A linear scan that returns the first panel matching both addresses, or null.
        for (HR_ScenePanel itSp : scenePanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                return itSp;
            }
        }
        return null;
    }


    /**
     * 增加插座控制面板
     */
    public synchronized boolean addSocketPanel(HR_SocketPanel sp) {
        // Stores socket panels with the same thirteen relay-style values as switch panels. An
        // existing entry is updated in place and the method returns true either way.
        for (HR_SocketPanel itSp : socketPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), sp.getDevAddr())
                    && AppUtils.equalBytes(itSp.getHostAddr(), sp.getHostAddr())) {
                itSp.setAll(sp.getHostAddr(), sp.getDevType(),
                        sp.getDevAddr(), sp.getDevName(), sp.getChannel(),
                        sp.getRFAddr(), sp.getVersion(), sp.getFloorId(), sp.getRoomId(),
                        sp.getEffKey(), sp.getEffRelay(), sp.getRelayNum(), sp.getRelayStates());
                return true;
            }
        }
        return socketPanels.add(sp);
    }

    /**
     * 删除插座控制面板
     */
    public synchronized boolean delSocketPanel(byte[] devAddr, byte[] hostAddr) {
        for (HR_SocketPanel itSp : socketPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                // FrequentAction is told about the socket panel before it leaves the list, in the
                // same way as for switch panels.
                FrequentAction.get().delDev(itSp);
                return socketPanels.remove(itSp);
            }
        }
        return false;
    }

    /**
     * 获取插座控制面板的数量
     */
    public int getSocketPanelCount() {
        return (socketPanels == null || socketPanels.isEmpty()) ? 0 : socketPanels.size();
    }

    /**
     * 返回插座控制面板的集合
     */
    public ArrayList<HR_SocketPanel> getSocketPanelList() {
        // Hands out the live list, which init later clears in place.
        return socketPanels;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SocketPanel getSocketPanel(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored socket panel, not a copy, or null when no entry has both addresses.
        for (HR_SocketPanel itSp : socketPanels) {
            if (AppUtils.equalBytes(itSp.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSp.getHostAddr(), hostAddr)) {
                return itSp;
            }
        }
        return null;
    }


    /**
     * 增加一个继电器控制盒
     */
    public synchronized boolean addRelayCtrlBox(HR_RelayCtrlBox rcb) {
        // A relay box with the same devAddr and hostAddr as a stored one updates that entry. Boxes
        // from different hosts with the same devAddr are kept as separate entries.
        for (HR_RelayCtrlBox itRcb : relayCtrlBoxs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), rcb.getDevAddr())
                    && AppUtils.equalBytes(itRcb.getHostAddr(), rcb.getHostAddr())) {
                itRcb.setAll(rcb.getHostAddr(), rcb.getDevType(),
                        rcb.getDevAddr(), rcb.getDevName(), rcb.getChannel(),
                        rcb.getRFAddr(), rcb.getVersion(), rcb.getFloorId(), rcb.getRoomId(),
                        rcb.getEffKey(), rcb.getEffRelay(), rcb.getRelayNum(), rcb.getRelayStates());
                return true;
            }
        }
        return relayCtrlBoxs.add(rcb);
    }

    /**
     * 删除一个继电器控制盒
     */
    public synchronized boolean delRelayCtrlBox(byte[] devAddr, byte[] hostAddr) {
        for (HR_RelayCtrlBox itRcb : relayCtrlBoxs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRcb.getHostAddr(), hostAddr)) {
                // FrequentAction.get().delDev runs first, then the box is removed from
                // relayCtrlBoxs and the result of remove is returned.
                FrequentAction.get().delDev(itRcb);
                return relayCtrlBoxs.remove(itRcb);
            }
        }
        return false;
    }

    /**
     * 获取继电器控制盒的数量
     */
    public int getRelayCtrlBoxCount() {
        // No lock is taken, so a count read while another thread adds a box may not include that
        // box yet.
        return (relayCtrlBoxs == null || relayCtrlBoxs.isEmpty()) ? 0 : relayCtrlBoxs.size();
    }

    /**
     * 返回继电器控制盒的集合
     */
    public ArrayList<HR_RelayCtrlBox> getRelayCtrlBoxList() {
        return relayCtrlBoxs;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_RelayCtrlBox getRelayCtrlBox(byte[] devAddr, byte[] hostAddr) {
        // Only relayCtrlBoxs is searched; getRelayBase searches all four relay lists.
        for (HR_RelayCtrlBox itRcb : relayCtrlBoxs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRcb.getHostAddr(), hostAddr)) {
                return itRcb;
            }
        }
        return null;
    }


    /**
     * 增加一个单火线开关
     */
    public synchronized boolean addSingleFireSwitch(HR_SingleFireSwitch rcb) {
        // Upsert for single-fire switches using the relay-style setAll. The parameter name rcb is
        // reused from the relay-box method, but its type is HR_SingleFireSwitch.
        for (HR_SingleFireSwitch itRcb : singleFireSwitchs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), rcb.getDevAddr())
                    && AppUtils.equalBytes(itRcb.getHostAddr(), rcb.getHostAddr())) {
                itRcb.setAll(rcb.getHostAddr(), rcb.getDevType(),
                        rcb.getDevAddr(), rcb.getDevName(), rcb.getChannel(),
                        rcb.getRFAddr(), rcb.getVersion(), rcb.getFloorId(), rcb.getRoomId(),
                        rcb.getEffKey(), rcb.getEffRelay(), rcb.getRelayNum(), rcb.getRelayStates());
                return true;
            }
        }
        return singleFireSwitchs.add(rcb);
    }

    /**
     * 删除单火线开关
     */
    public synchronized boolean delSingleFireSwitch(byte[] devAddr, byte[] hostAddr) {
        for (HR_SingleFireSwitch itRcb : singleFireSwitchs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRcb.getHostAddr(), hostAddr)) {
                // The entry is handed to FrequentAction before removal, like the other relay
                // types.
                FrequentAction.get().delDev(itRcb);
                return singleFireSwitchs.remove(itRcb);
            }
        }
        return false;
    }

    /**
     * 获取单火线开关的数量
     */
    public int getSingleFireSwitchCount() {
        // Returns size, or 0 when empty.
        return (singleFireSwitchs == null || singleFireSwitchs.isEmpty()) ? 0 : singleFireSwitchs.size();
    }

    /**
     * 返回单火线开关的集合
     */
    public ArrayList<HR_SingleFireSwitch> getSingleFireSwitchList() {
        return singleFireSwitchs;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SingleFireSwitch getSingleFireSwitch(byte[] devAddr, byte[] hostAddr) {
        // Returns the first single-fire switch matching both addresses, or null.
        for (HR_SingleFireSwitch itRcb : singleFireSwitchs) {
            if (AppUtils.equalBytes(itRcb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRcb.getHostAddr(), hostAddr)) {
                return itRcb;
            }
        }
        return null;
    }


    /**
     * 增加一个RGB灯
     */
    public synchronized boolean addRGBLight(HR_RGBLight rgb) {
        // On a match, the stored light takes the incoming model and RGB value together with the
        // shared address, name and location fields.
        for (HR_RGBLight itRgb : rgbLights) {
            if (AppUtils.equalBytes(itRgb.getDevAddr(), rgb.getDevAddr())
                    && AppUtils.equalBytes(itRgb.getHostAddr(), rgb.getHostAddr())) {
                itRgb.setAll(rgb.getHostAddr(), rgb.getDevType(),
                        rgb.getDevAddr(), rgb.getDevName(), rgb.getChannel(),
                        rgb.getRFAddr(), rgb.getVersion(), rgb.getFloorId(), rgb.getRoomId(),
                        rgb.getModel(), rgb.getRgbValue());
                return true;
            }
        }
        return rgbLights.add(rgb);
    }

    /**
     * 删除RGB灯
     */
    public synchronized boolean delRGBLight(byte[] devAddr, byte[] hostAddr) {
        for (HR_RGBLight itRgb : rgbLights) {
            if (AppUtils.equalBytes(itRgb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRgb.getHostAddr(), hostAddr)) {
                // RGB lights are passed to FrequentAction.get().delDev before they are removed.
                FrequentAction.get().delDev(itRgb);
                return rgbLights.remove(itRgb);
            }
        }
        return false;
    }

    /**
     * 获取RGB灯的数量
     */
    public int getRGBLightCount() {
        // Counts only rgbLights. RGB lights are not in the voice-control list, but they are in
        // getBaseInfoDeviceList.
        return (rgbLights == null || rgbLights.isEmpty()) ? 0 : rgbLights.size();
    }

    /**
     * 返回RGB灯的集合
     */
    public ArrayList<HR_RGBLight> getRGBLightList() {
        return rgbLights;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_RGBLight getRGBLight(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored RGB light itself, so updateRGBLight and direct setters both change
        // the same object.
        for (HR_RGBLight itRgb : rgbLights) {
            if (AppUtils.equalBytes(itRgb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itRgb.getHostAddr(), hostAddr)) {
                return itRgb;
            }
        }
        return null;
    }

    /**
     * 通过设备地址更新设备信息
     */
    public synchronized boolean
    updateRGBLight(byte[] devAddr, byte[] hostAddr, byte model, byte[] rgbValue) {
        // Iterates the live rgbLights list returned by getRGBLightList, not a copy. While this
        // method holds the lock, no synchronized add or delete can change that list.
        for (HR_RGBLight rgb : getRGBLightList()) {
            if (AppUtils.equalBytes(rgb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(rgb.getHostAddr(), hostAddr)) {
                // Keeps every current generic field and replaces only the model and rgbValue with
                // the arguments. rgbValue is passed to setAll as given.
                rgb.setAll(rgb.getHostAddr(), rgb.getDevType(),
                        rgb.getDevAddr(), rgb.getDevName(), rgb.getChannel(),
                        rgb.getRFAddr(), rgb.getVersion(), rgb.getFloorId(), rgb.getRoomId(),
                        model, rgbValue);
                return true;
            }
        }
        return false;
    }


    /**
     * 增加一个燃气阀
     */
    public synchronized boolean addBTR(HR_BTR btr) {
        // Updates a stored BTR in place when both addresses match, copying the invalid flag along
        // with the common fields; otherwise appends.
        for (HR_BTR itBtr : btrs) {
            if (AppUtils.equalBytes(itBtr.getDevAddr(), btr.getDevAddr())
                    && AppUtils.equalBytes(itBtr.getHostAddr(), btr.getHostAddr())) {
                itBtr.setAll(btr.getHostAddr(), btr.getDevType(),
                        btr.getDevAddr(), btr.getDevName(), btr.getChannel(),
                        btr.getRFAddr(), btr.getVersion(), btr.getFloorId(), btr.getRoomId(),
                        btr.getInvalid());
                return true;
            }
        }
        return btrs.add(btr);
    }

    /**
     * 删除燃气阀
     */
    public synchronized boolean delBTR(byte[] devAddr, byte[] hostAddr) {
        for (HR_BTR itBtr : btrs) {
            if (AppUtils.equalBytes(itBtr.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itBtr.getHostAddr(), hostAddr)) {
                // BTR removal does not call FrequentAction.
                return btrs.remove(itBtr);
            }
        }
        return false;
    }

    /**
     * 获取燃气阀的数量
     */
    public int getBTRCount() {
        // Returns 0 when empty, otherwise the number of BTRs.
        return (btrs == null || btrs.isEmpty()) ? 0 : btrs.size();
    }

    /**
     * 返回燃气阀的集合
     */
    public ArrayList<HR_BTR> getBTRList() {
        return btrs;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_BTR getBTR(byte[] devAddr, byte[] hostAddr) {
        // A linear search over btrs, returning the first BTR matching both addresses, or null.
        for (HR_BTR itBtr : btrs) {
            if (AppUtils.equalBytes(itBtr.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itBtr.getHostAddr(), hostAddr)) {
                return itBtr;
            }
        }
        return null;
    }


    /**
     * 增加一个红外组
     */
    public synchronized boolean addIR(HR_IR ir) {
        for (HR_IR itIr : irs) {
            if (AppUtils.equalBytes(itIr.getDevAddr(), ir.getDevAddr())
                    && AppUtils.equalBytes(itIr.getHostAddr(), ir.getHostAddr())) {
                // The IR save-space data of the incoming object replaces the stored one together
                // with the shared fields.
                itIr.setAll(ir.getHostAddr(), ir.getDevType(),
                        ir.getDevAddr(), ir.getDevName(), ir.getChannel(),
                        ir.getRFAddr(), ir.getVersion(), ir.getFloorId(), ir.getRoomId(),
                        ir.getIRSaveSpace());
                return true;
            }
        }
        return irs.add(ir);
    }

    /**
     * 删除一个红外组
     */
    public synchronized boolean delIR(byte[] devAddr, byte[] hostAddr) {
        for (HR_IR itIr : irs) {
            if (AppUtils.equalBytes(itIr.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itIr.getHostAddr(), hostAddr)) {
                // IR groups are removed without notifying FrequentAction.
                return irs.remove(itIr);
            }
        }
        return false;
    }

    /**
     * 获取红外组的数量
     */
    public int getIRCount() {
        return (irs == null || irs.isEmpty()) ? 0 : irs.size();
    }

    /**
     * 返回红外组的集合
     */
    public ArrayList<HR_IR> getIRList() {
        // Returns the live IR list; callers that modify it bypass the lock used by addIR and
        // delIR.
        return irs;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_IR getIR(byte[] devAddr, byte[] hostAddr) {
        // Returns the first stored IR with both addresses equal, or null.
        for (HR_IR itIr : irs) {
            if (AppUtils.equalBytes(itIr.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itIr.getHostAddr(), hostAddr)) {
                return itIr;
            }
        }
        return null;
    }


    /**
     * 增加一个窗帘控制器
     */
    public synchronized boolean addCurtainCtrlDev(HR_CurtainCtrlDev ccd) {
        // Curtain controllers are matched by devAddr and hostAddr, and the stored entry takes the
        // incoming status.
        for (HR_CurtainCtrlDev itCcd : curtainCtrlDevs) {
            if (AppUtils.equalBytes(itCcd.getDevAddr(), ccd.getDevAddr())
                    && AppUtils.equalBytes(itCcd.getHostAddr(), ccd.getHostAddr())) {
                itCcd.setAll(ccd.getHostAddr(), ccd.getDevType(),
                        ccd.getDevAddr(), ccd.getDevName(), ccd.getChannel(),
                        ccd.getRFAddr(), ccd.getVersion(), ccd.getFloorId(),
                        ccd.getRoomId(), ccd.getStatus());
                return true;
            }
        }
        return curtainCtrlDevs.add(ccd);
    }

    /**
     * 删除一个窗帘控制器
     */
    public synchronized boolean delCurtainCtrlDev(byte[] devAddr, byte[] hostAddr) {
        for (HR_CurtainCtrlDev itCcd : curtainCtrlDevs) {
            if (AppUtils.equalBytes(itCcd.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itCcd.getHostAddr(), hostAddr)) {
                // Curtain controllers are passed to FrequentAction before removal.
                FrequentAction.get().delDev(itCcd);
                return curtainCtrlDevs.remove(itCcd);
            }
        }
        return false;
    }

    /**
     * 获取窗帘控制器的数量
     */
    public int getCurtainCtrlDevCount() {
        // This count covers curtains only; getElectricalBaseList also includes manipulators.
        return (curtainCtrlDevs == null || curtainCtrlDevs.isEmpty()) ? 0 : curtainCtrlDevs.size();
    }

    /**
     * 返回窗帘控制器的集合
     */
    public ArrayList<HR_CurtainCtrlDev> getCurtainCtrlDevList() {
        return curtainCtrlDevs;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_CurtainCtrlDev getCurtainCtrlDev(byte[] devAddr, byte[] hostAddr) {
        // Searches only curtainCtrlDevs; getElectricalBase also covers manipulators.
        for (HR_CurtainCtrlDev itCcd : curtainCtrlDevs) {
            if (AppUtils.equalBytes(itCcd.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itCcd.getHostAddr(), hostAddr)) {
                return itCcd;
            }
        }
        return null;
    }


    /**
     * 增加一个门锁
     */
    public synchronized boolean addDoorLock(HR_DoorLock dl) {
        // On a match the stored door lock receives the protect status and status of dl along with
        // the shared fields.
        for (HR_DoorLock itDl : doorLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), dl.getDevAddr())
                    && AppUtils.equalBytes(itDl.getHostAddr(), dl.getHostAddr())) {
                itDl.setAll(dl.getHostAddr(), dl.getDevType(),
                        dl.getDevAddr(), dl.getDevName(), dl.getChannel(),
                        dl.getRFAddr(), dl.getVersion(), dl.getFloorId(),
                        dl.getRoomId(), dl.getProtectStatus(), dl.getStatus());
                return true;
            }
        }
        return doorLocks.add(dl);
    }

    /**
     * 删除门锁
     */
    public synchronized boolean delDoorLock(byte[] devAddr, byte[] hostAddr) {
        for (HR_DoorLock itDl : doorLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                // Door locks are removed without a FrequentAction call.
                return doorLocks.remove(itDl);
            }
        }
        return false;
    }

    /**
     * 获取门锁的数量
     */
    public int getDoorLockCount() {
        return (doorLocks == null || doorLocks.isEmpty()) ? 0 : doorLocks.size();
    }

    /**
     * 返回门锁的集合
     */
    public ArrayList<HR_DoorLock> getDoorLockList() {
        // The returned list is the one add and delete change, so its size can change between two
        // calls.
        return doorLocks;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_DoorLock getDoorLock(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored door lock or null.
        for (HR_DoorLock itDl : doorLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                return itDl;
            }
        }
        return null;
    }


    /**
     * 增加一个智能锁
     */
    public synchronized boolean addSmartLock(HR_SmartLock dl) {
        // Smart locks take the same setAll values as door locks, protect status and status, but
        // are kept in their own list.
        for (HR_SmartLock itDl : smartLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), dl.getDevAddr())
                    && AppUtils.equalBytes(itDl.getHostAddr(), dl.getHostAddr())) {
                itDl.setAll(dl.getHostAddr(), dl.getDevType(),
                        dl.getDevAddr(), dl.getDevName(), dl.getChannel(),
                        dl.getRFAddr(), dl.getVersion(), dl.getFloorId(), dl.getRoomId(),
                        dl.getProtectStatus(), dl.getStatus());
                return true;
            }
        }
        return smartLocks.add(dl);
    }

    /**
     * 删除智能锁
     */
    public synchronized boolean delSmartLock(byte[] devAddr, byte[] hostAddr) {
        for (HR_SmartLock itDl : smartLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                // No FrequentAction call for smart locks; the first matching entry is removed.
                return smartLocks.remove(itDl);
            }
        }
        return false;
    }

    /**
     * 获取智能锁的数量
     */
    public int getSmartLockCount() {
        return (smartLocks == null || smartLocks.isEmpty()) ? 0 : smartLocks.size();
    }

    /**
     * 返回智能锁的集合
     */
    public ArrayList<HR_SmartLock> getSmartLockList() {
        // Returns the live smart-lock list.
        return smartLocks;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SmartLock getSmartLock(byte[] devAddr, byte[] hostAddr) {
        // A linear search returning the stored smart lock or null.
        for (HR_SmartLock itDl : smartLocks) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                return itDl;
            }
        }
        return null;
    }


    /**
     * 增加一个门铃
     */
    public synchronized boolean addDoorbell(HR_Doorbell db) {
        // Doorbells carry protect status and status like the locks. A match updates the stored
        // entry, and a new address pair appends db.
        for (HR_Doorbell itDb : doorbells) {
            if (AppUtils.equalBytes(itDb.getDevAddr(), db.getDevAddr())
                    && AppUtils.equalBytes(itDb.getHostAddr(), db.getHostAddr())) {
                itDb.setAll(db.getHostAddr(), db.getDevType(),
                        db.getDevAddr(), db.getDevName(), db.getChannel(),
                        db.getRFAddr(), db.getVersion(), db.getFloorId(), db.getRoomId(),
                        db.getProtectStatus(), db.getStatus());
                return true;
            }
        }
        return doorbells.add(db);
    }

    /**
     * 删除门铃
     */
    public synchronized boolean delDoorbell(byte[] devAddr, byte[] hostAddr) {
        for (HR_Doorbell itDb : doorbells) {
            if (AppUtils.equalBytes(itDb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDb.getHostAddr(), hostAddr)) {
                // Doorbells are removed without a FrequentAction call.
                return doorbells.remove(itDb);
            }
        }
        return false;
    }

    /**
     * 获取门铃的数量
     */
    public int getDoorbellCount() {
        return (doorbells == null || doorbells.isEmpty()) ? 0 : doorbells.size();
    }

    /**
     * 返回门铃的集合
     */
    public ArrayList<HR_Doorbell> getDoorbellList() {
        // Returns the live doorbell list without taking the lock.
        return doorbells;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_Doorbell getDoorbell(byte[] devAddr, byte[] hostAddr) {
        // Returns the first doorbell matching both addresses, or null.
        for (HR_Doorbell itDb : doorbells) {
            if (AppUtils.equalBytes(itDb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDb.getHostAddr(), hostAddr)) {
                return itDb;
            }
        }
        return null;
    }


    /**
     * 增加一个光照传感器
     */
    public synchronized boolean addSolarSensor(HR_SolarSensor ss) {
        for (HR_SolarSensor itSs : solarSensors) {
            if (AppUtils.equalBytes(itSs.getDevAddr(), ss.getDevAddr())
                    && AppUtils.equalBytes(itSs.getHostAddr(), ss.getHostAddr())) {
                // A solar sensor update copies link mark, link value and sensor binds into the
                // stored object.
                itSs.setAll(ss.getHostAddr(), ss.getDevType(),
                        ss.getDevAddr(), ss.getDevName(), ss.getChannel(),
                        ss.getRFAddr(), ss.getVersion(), ss.getFloorId(), ss.getRoomId(),
                        ss.getLinkMark(), ss.getLinkValue(), ss.getSensorBinds());
                return true;
            }
        }
        return solarSensors.add(ss);
    }

    /**
     * 删除光照传感器
     */
    public synchronized boolean delSolarSensor(byte[] devAddr, byte[] hostAddr) {
        for (HR_SolarSensor itSs : solarSensors) {
            if (AppUtils.equalBytes(itSs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSs.getHostAddr(), hostAddr)) {
                // Solar sensors are passed to FrequentAction before removal.
                FrequentAction.get().delDev(itSs);
                return solarSensors.remove(itSs);
            }
        }
        return false;
    }

    /**
     * 获取光照传感器的数量
     */
    public int getSolarSensorCount() {
        return (solarSensors == null || solarSensors.isEmpty()) ? 0 : solarSensors.size();
    }

    /**
     * 返回光照传感器的集合
     */
    public ArrayList<HR_SolarSensor> getSolarSensorList() {
        // Returns the live list; the same objects also appear in getSensorBaseList results.
        return solarSensors;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SolarSensor getSolarSensor(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored solar sensor or null.
        for (HR_SolarSensor itSs : solarSensors) {
            if (AppUtils.equalBytes(itSs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSs.getHostAddr(), hostAddr)) {
                return itSs;
            }
        }
        return null;
    }


    /**
     * 增加一个燃气传感器
     */
    public synchronized boolean addGasSensor(HR_GasSensor gs) {
        for (HR_GasSensor itGs : gasSensors) {
            if (AppUtils.equalBytes(itGs.getDevAddr(), gs.getDevAddr())
                    && AppUtils.equalBytes(itGs.getHostAddr(), gs.getHostAddr())) {
                // Gas sensors use the same setAll shape as solar sensors: link mark, link value
                // and sensor binds.
                itGs.setAll(gs.getHostAddr(), gs.getDevType(),
                        gs.getDevAddr(), gs.getDevName(), gs.getChannel(),
                        gs.getRFAddr(), gs.getVersion(), gs.getFloorId(), gs.getRoomId(),
                        gs.getLinkMark(), gs.getLinkValue(), gs.getSensorBinds());
                return true;
            }
        }
        return gasSensors.add(gs);
    }

    /**
     * 删除燃气传感器
     */
    public synchronized boolean delGasSensor(byte[] devAddr, byte[] hostAddr) {
        for (HR_GasSensor itGs : gasSensors) {
            if (AppUtils.equalBytes(itGs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itGs.getHostAddr(), hostAddr)) {
                // FrequentAction is informed of the gas sensor before it is removed.
                FrequentAction.get().delDev(itGs);
                return gasSensors.remove(itGs);
            }
        }
        return false;
    }

    /**
     * 获取燃气传感器的数量
     */
    public int getGasSensorCount() {
        // Counts gas sensors only, not the whole sensor base list.
        return (gasSensors == null || gasSensors.isEmpty()) ? 0 : gasSensors.size();
    }

    /**
     * 返回燃气传感器的集合
     */
    public ArrayList<HR_GasSensor> getGasSensorList() {
        return gasSensors;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_GasSensor getGasSensor(byte[] devAddr, byte[] hostAddr) {
        // Returns the first gas sensor with both addresses equal, or null.
        for (HR_GasSensor itGs : gasSensors) {
            if (AppUtils.equalBytes(itGs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itGs.getHostAddr(), hostAddr)) {
                return itGs;
            }
        }
        return null;
    }


    /***
     * 增加一个空气质量传感器
     */
    public synchronized boolean addTempdampSensor(HR_TempdampSensor ts) {
        for (HR_TempdampSensor itTs : tempdampSensors) {
            if (AppUtils.equalBytes(itTs.getDevAddr(), ts.getDevAddr())
                    && AppUtils.equalBytes(itTs.getHostAddr(), ts.getHostAddr())) {
                // This type passes plural link marks and link values, unlike the solar and gas
                // sensors, which pass one of each.
                itTs.setAll(ts.getHostAddr(), ts.getDevType(),
                        ts.getDevAddr(), ts.getDevName(), ts.getChannel(),
                        ts.getRFAddr(), ts.getVersion(), ts.getFloorId(), ts.getRoomId(),
                        ts.getLinkMarks(), ts.getLinkValues(), ts.getSensorBinds());
                return true;
            }
        }
        return tempdampSensors.add(ts);
    }

    /**
     * 删除空气质量传感器
     */
    public synchronized boolean delTempdampSensor(byte[] devAddr, byte[] hostAddr) {
        for (HR_TempdampSensor itTs : tempdampSensors) {
            if (AppUtils.equalBytes(itTs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itTs.getHostAddr(), hostAddr)) {
                // FrequentAction.get().delDev is called before removal.
                FrequentAction.get().delDev(itTs);
                return tempdampSensors.remove(itTs);
            }
        }
        return false;
    }

    /**
     * Returns 0 when the list is empty, otherwise its size, without taking the lock.
     */
    public int getTempdampSensorCount() {
        return (tempdampSensors == null || tempdampSensors.isEmpty()) ? 0 : tempdampSensors.size();
    }

    /**
     * 获取空气质量传感器集合
     */
    public ArrayList<HR_TempdampSensor> getTempdampSensorList() {
        // Returns the stored list itself.
        return tempdampSensors;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_TempdampSensor getTempdampSensor(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored sensor matching both addresses, or null.
        for (HR_TempdampSensor itAqs : tempdampSensors) {
            if (AppUtils.equalBytes(itAqs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itAqs.getHostAddr(), hostAddr)) {
                return itAqs;
            }
        }
        return null;
    }


    /**
     * 增加一个人体传感器
     */
    public synchronized boolean addHumiditySensor(HR_HumiditySensor hs) {
        for (HR_HumiditySensor itHs : humiditySensors) {
            if (AppUtils.equalBytes(itHs.getDevAddr(), hs.getDevAddr())
                    && AppUtils.equalBytes(itHs.getHostAddr(), hs.getHostAddr())) {
                // This type's setAll takes a link mark and sensor binds but no link value, so only
                // those type-specific values are copied.
                itHs.setAll(hs.getHostAddr(), hs.getDevType(),
                        hs.getDevAddr(), hs.getDevName(), hs.getChannel(),
                        hs.getRFAddr(), hs.getVersion(), hs.getFloorId(), hs.getRoomId(),
                        hs.getLinkMark(), hs.getSensorBinds());
                return true;
            }
        }
        return humiditySensors.add(hs);
    }

    /**
     * 删除人体传感器
     */
    public synchronized boolean delHumiditySensor(byte[] devAddr, byte[] hostAddr) {
        for (HR_HumiditySensor itHs : humiditySensors) {
            if (AppUtils.equalBytes(itHs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itHs.getHostAddr(), hostAddr)) {
                // Removed without a FrequentAction call, unlike the other three sensor types.
                return humiditySensors.remove(itHs);
            }
        }
        return false;
    }

    /**
     * Returns 0 for an empty list, otherwise its size.
     */
    public int getHumiditySensorCount() {
        return (humiditySensors == null || humiditySensors.isEmpty()) ? 0 : humiditySensors.size();
    }

    /**
     * 获取人体传感器集合
     */
    public ArrayList<HR_HumiditySensor> getHumiditySensorList() {
        return humiditySensors;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_HumiditySensor getHumiditySensor(byte[] devAddr, byte[] hostAddr) {
        // Returns the first match or null.
        for (HR_HumiditySensor itHs : humiditySensors) {
            if (AppUtils.equalBytes(itHs.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itHs.getHostAddr(), hostAddr)) {
                return itHs;
            }
        }
        return null;
    }


    /**
     * 增加一个机械手
     */
    public synchronized boolean addManipulator(HR_Manipulator m) {
        for (HR_Manipulator itM : manipulators) {
            if (AppUtils.equalBytes(itM.getDevAddr(), m.getDevAddr())
                    && AppUtils.equalBytes(itM.getHostAddr(), m.getHostAddr())) {
                // A manipulator update copies the incoming status together with the shared fields,
                // the same shape as curtain controllers.
                itM.setAll(m.getHostAddr(), m.getDevType(),
                        m.getDevAddr(), m.getDevName(), m.getChannel(),
                        m.getRFAddr(), m.getVersion(), m.getFloorId(), m.getRoomId(),
                        m.getStatus());
                return true;
            }
        }
        return manipulators.add(m);
    }

    /**
     * 删除机械手
     */
    public synchronized boolean delManipulator(byte[] devAddr, byte[] hostAddr) {
        for (HR_Manipulator itM : manipulators) {
            if (AppUtils.equalBytes(itM.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itM.getHostAddr(), hostAddr)) {
                // Manipulators are passed to FrequentAction before removal.
                FrequentAction.get().delDev(itM);
                return manipulators.remove(itM);
            }
        }
        return false;
    }

    /**
     * Counts manipulators only, without taking the lock.
     */
    public int getManipulatorCount() {
        return (manipulators == null || manipulators.isEmpty()) ? 0 : manipulators.size();
    }

    /**
     * 获取机械手集合
     */
    public ArrayList<HR_Manipulator> getManipulatorList() {
        return manipulators;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_Manipulator getManipulator(byte[] devAddr, byte[] hostAddr) {
        // Searches manipulators only; getElectricalBase searches curtains first and then
        // manipulators.
        for (HR_Manipulator itM : manipulators) {
            if (AppUtils.equalBytes(itM.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itM.getHostAddr(), hostAddr)) {
                return itM;
            }
        }
        return null;
    }


    /**
     * 增加一个智能床
     */
    public synchronized boolean addSmartBed(HR_SmartBed sb) {
        for (HR_SmartBed itSb : smartBeds) {
            if (AppUtils.equalBytes(itSb.getDevAddr(), sb.getDevAddr())
                    && AppUtils.equalBytes(itSb.getHostAddr(), sb.getHostAddr())) {
                // A match copies head and foot position, head and foot massage, and light status,
                // in that order, into the stored bed.
                itSb.setAll(sb.getHostAddr(), sb.getDevType(),
                        sb.getDevAddr(), sb.getDevName(), sb.getChannel(),
                        sb.getRFAddr(), sb.getVersion(), sb.getFloorId(), sb.getRoomId(),
                        sb.getHeadPosition(), sb.getFootPosition(), sb.getHeadMassage(), sb.getFootMassage(), sb.getLightStatus());
                return true;
            }
        }
        return smartBeds.add(sb);
    }

    /**
     * 删除智能床
     */
    public synchronized boolean delSmartBed(byte[] devAddr, byte[] hostAddr) {
        for (HR_SmartBed itSb : smartBeds) {
            if (AppUtils.equalBytes(itSb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSb.getHostAddr(), hostAddr)) {
                // FrequentAction receives the bed before it is removed.
                FrequentAction.get().delDev(itSb);
                return smartBeds.remove(itSb);
            }
        }
        return false;
    }

    /**
     * Returns 0 when empty, otherwise the number of beds.
     */
    public int getSmartBedCount() {
        return (smartBeds == null || smartBeds.isEmpty()) ? 0 : smartBeds.size();
    }

    /**
     * 获取智能床集合
     */
    public ArrayList<HR_SmartBed> getSmartBedList() {
        return smartBeds;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_SmartBed getSmartBed(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored bed itself or null.
        for (HR_SmartBed itSb : smartBeds) {
            if (AppUtils.equalBytes(itSb.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itSb.getHostAddr(), hostAddr)) {
                return itSb;
            }
        }
        return null;
    }


    /**
     * 增加一个调光灯
     */
    public synchronized boolean addDimmingLight(HR_DimmingLight dl) {
        for (HR_DimmingLight itDl : dimmingLights) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), dl.getDevAddr())
                    && AppUtils.equalBytes(itDl.getHostAddr(), dl.getHostAddr())) {
                // The model and brightness of dl replace the stored values, along with the shared
                // fields.
                itDl.setAll(dl.getHostAddr(), dl.getDevType(),
                        dl.getDevAddr(), dl.getDevName(), dl.getChannel(),
                        dl.getRFAddr(), dl.getVersion(), dl.getFloorId(), dl.getRoomId(),
                        dl.getModel(), dl.getBrightness());
                return true;
            }
        }
        return dimmingLights.add(dl);
    }

    /**
     * 删除调光灯
     */
    public synchronized boolean delDimmingLight(byte[] devAddr, byte[] hostAddr) {
        for (HR_DimmingLight itDl : dimmingLights) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                // Dimming lights are passed to FrequentAction before removal.
                FrequentAction.get().delDev(itDl);
                return dimmingLights.remove(itDl);
            }
        }
        return false;
    }

    /**
     * Counts dimming lights without locking.
     */
    public int getDimmingLightCount() {
        return (dimmingLights == null || dimmingLights.isEmpty()) ? 0 : dimmingLights.size();
    }

    /**
     * 获取调光灯集合
     */
    public ArrayList<HR_DimmingLight> getDimmingLightList() {
        return dimmingLights;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_DimmingLight getDimmingLight(byte[] devAddr, byte[] hostAddr) {
        // Returns the first dimming light with both addresses equal, or null.
        for (HR_DimmingLight itDl : dimmingLights) {
            if (AppUtils.equalBytes(itDl.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itDl.getHostAddr(), hostAddr)) {
                return itDl;
            }
        }
        return null;
    }


    /**
     * 增加一个用户信息
     */
    public synchronized boolean addUserInfo(HR_UserInfo ui) {
        // User records are also keyed by devAddr plus hostAddr. A match updates the stored record,
        // and a new pair appends ui.
        for (HR_UserInfo itUi : userInfos) {
            if (AppUtils.equalBytes(itUi.getDevAddr(), ui.getDevAddr())
                    && AppUtils.equalBytes(itUi.getHostAddr(), ui.getHostAddr())) {
                // This setAll has no channel, RF address, version or floor and room fields. It
                // takes the user permission and the controlled floor and room ids instead.
                itUi.setAll(ui.getHostAddr(), ui.getDevType(),
                        ui.getDevAddr(), ui.getDevName(), ui.getUserPerm(),
                        ui.getCtrlFloorId(), ui.getCtrlRoomId());
                return true;
            }
        }
        return userInfos.add(ui);
    }

    /**
     * 删除用户信息
     */
    public synchronized boolean delUserInfo(byte[] devAddr, byte[] hostAddr) {
        for (HR_UserInfo itUi : userInfos) {
            if (AppUtils.equalBytes(itUi.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itUi.getHostAddr(), hostAddr)) {
                // No FrequentAction call is made for user records.
                return userInfos.remove(itUi);
            }
        }
        return false;
    }

    /**
     * Returns 0 for no users, otherwise the number of stored user records.
     */
    public int getUserInfoCount() {
        return (userInfos == null || userInfos.isEmpty()) ? 0 : userInfos.size();
    }

    /**
     * 获取用户信息集合
     */
    public ArrayList<HR_UserInfo> getUserInfoList() {
        // Returns the live user list; no combined getter includes these records.
        return userInfos;
    }

    /***
     * 通过设备地址获取设备信息
     */
    public synchronized HR_UserInfo getUserInfo(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored user record or null.
        for (HR_UserInfo itUi : userInfos) {
            if (AppUtils.equalBytes(itUi.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itUi.getHostAddr(), hostAddr)) {
                return itUi;
            }
        }
        return null;
    }


    /**
     * 增加一个楼层信息
     */
    public synchronized boolean addFloorInfo(HR_FloorInfo fi) {
        for (HR_FloorInfo itFi : floorInfos) {
            if (AppUtils.equalBytes(itFi.getDevAddr(), fi.getDevAddr())
                    && AppUtils.equalBytes(itFi.getHostAddr(), fi.getHostAddr())) {
                // Floors store only the shared identity fields plus the room count and room data.
                // The stored floor takes the values of fi.
                itFi.setAll(fi.getHostAddr(), fi.getDevType(),
                        fi.getDevAddr(), fi.getDevName(), fi.getRoomNum(), fi.getRoomInFloors());
                return true;
            }
        }
        return floorInfos.add(fi);
    }

    /**
     * 删除楼层信息
     */
    public synchronized boolean delFloorInfo(byte[] devAddr, byte[] hostAddr) {
        for (HR_FloorInfo itFi : floorInfos) {
            if (AppUtils.equalBytes(itFi.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itFi.getHostAddr(), hostAddr)) {
                // Floor records are removed without a FrequentAction call.
                return floorInfos.remove(itFi);
            }
        }
        return false;
    }

    /**
     * Returns 0 when no floors are stored, otherwise their count.
     */
    public int getFloorInfoCount() {
        return (floorInfos == null || floorInfos.isEmpty()) ? 0 : floorInfos.size();
    }

    /**
     * 获取楼层信息集合
     */
    public ArrayList<HR_FloorInfo> getFloorInfoList() {
        // Returns the live floor list, whose entries also appear in the combined lists.
        return floorInfos;
    }

    /***
     * 通过设备地址获取楼层信息
     */
    public synchronized HR_FloorInfo getFloorInfo(byte[] devAddr, byte[] hostAddr) {
        // Returns the first floor matching both addresses, or null.
        for (HR_FloorInfo itFi : floorInfos) {
            if (AppUtils.equalBytes(itFi.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itFi.getHostAddr(), hostAddr)) {
                return itFi;
            }
        }
        return null;
    }


    /**
     * 增加一个应用设备
     */
    public synchronized boolean addApplyDev(HR_ApplyDev ad) {
        for (HR_ApplyDev itAd : applyDevs) {
            if (AppUtils.equalBytes(itAd.getDevAddr(), ad.getDevAddr())
                    && AppUtils.equalBytes(itAd.getHostAddr(), ad.getHostAddr())) {
                // A match copies floor and room ids, the study count, the electrical type, the IR
                // address and the IR study status of ad.
                itAd.setAll(ad.getHostAddr(), ad.getDevType(),
                        ad.getDevAddr(), ad.getDevName(), ad.getFloorId(), ad.getRoomId(),
                        ad.getStudyNum(), ad.getElecType(), ad.getIrAddr(), ad.getIrStudyStatus());
                return true;
            }
        }
        return applyDevs.add(ad);
    }

    /**
     * 删除应用设备
     */
    public synchronized boolean delApplyDev(byte[] devAddr, byte[] hostAddr) {
        for (HR_ApplyDev itAd : applyDevs) {
            if (AppUtils.equalBytes(itAd.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itAd.getHostAddr(), hostAddr)) {
                // Apply devices are passed to FrequentAction before removal.
                FrequentAction.get().delDev(itAd);
                return applyDevs.remove(itAd);
            }
        }
        return false;
    }

    /**
     * Counts apply devices without locking.
     */
    public int getApplyDevCount() {
        return (applyDevs == null || applyDevs.isEmpty()) ? 0 : applyDevs.size();
    }

    /**
     * 获取应用设备集合
     */
    public ArrayList<HR_ApplyDev> getApplyDevList() {
        // Returns the stored list itself.
        return applyDevs;
    }

    /***
     * 通过设备地址获取应用设备信息
     */
    public synchronized HR_ApplyDev getApplyDev(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored apply device or null.
        for (HR_ApplyDev itAd : applyDevs) {
            if (AppUtils.equalBytes(itAd.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itAd.getHostAddr(), hostAddr)) {
                return itAd;
            }
        }
        return null;
    }


    /**
     * 增加一个任务
     */
    public synchronized boolean addTask(HR_Task t) {
        for (HR_Task itT : tasks) {
            if (AppUtils.equalBytes(itT.getDevAddr(), t.getDevAddr())
                    && AppUtils.equalBytes(itT.getHostAddr(), t.getHostAddr())) {
                // A task update copies image id, name, time, repeat setting, valid flag, task
                // number and binds into the stored task. The task keeps its place in the list.
                itT.setAll(t.getHostAddr(), t.getDevType(),
                        t.getDevAddr(), t.getImgId(), t.getDevName(),
                        t.getTaskTime(), t.getTaskRepeat(), t.getTaskValid(), t.getTaskNum(), t.getDevByBinds());
                return true;
            }
        }
        return tasks.add(t);
    }

    /**
     * 删除任务
     */
    public synchronized boolean delTask(byte[] devAddr, byte[] hostAddr) {
        for (HR_Task itT : tasks) {
            if (AppUtils.equalBytes(itT.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itT.getHostAddr(), hostAddr)) {
                // Tasks are removed without a FrequentAction call.
                return tasks.remove(itT);
            }
        }
        return false;
    }

    /**
     * Returns 0 when empty, otherwise the number of tasks.
     */
    public int getTaskCount() {
        return (tasks == null || tasks.isEmpty()) ? 0 : tasks.size();
    }

    /**
     * 获取任务集合
     */
    public ArrayList<HR_Task> getTaskList() {
        // Returns the live task list; getDeviceList appends it last.
        return tasks;
    }

    /***
     * 通过设备地址获取任务信息
     */
    public synchronized HR_Task getTask(byte[] devAddr, byte[] hostAddr) {
        // Returns the first task matching both addresses, or null.
        for (HR_Task itT : tasks) {
            if (AppUtils.equalBytes(itT.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itT.getHostAddr(), hostAddr)) {
                return itT;
            }
        }
        return null;
    }


    /**
     * 增加一个情景
     */
    public synchronized boolean addScene(HR_Scene s) {
        for (HR_Scene itS : scenes) {
            if (AppUtils.equalBytes(itS.getDevAddr(), s.getDevAddr())
                    && AppUtils.equalBytes(itS.getHostAddr(), s.getHostAddr())) {
                // A scene update copies image id, name, scene number and binds. An unmatched scene
                // is appended and then shows up in the voice, no-task and full lists.
                itS.setAll(s.getHostAddr(), s.getDevType(),
                        s.getDevAddr(), s.getImgId(), s.getDevName(),
                        s.getSceneNum(), s.getDevByBinds());
                return true;
            }
        }
        return scenes.add(s);
    }

    /**
     * 删除情景
     */
    public synchronized boolean delScene(byte[] devAddr, byte[] hostAddr) {
        for (HR_Scene itS : scenes) {
            if (AppUtils.equalBytes(itS.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itS.getHostAddr(), hostAddr)) {
                // Scenes are passed to FrequentAction before removal, and then the first matching
                // scene leaves the list.
                FrequentAction.get().delDev(itS);
                return scenes.remove(itS);
            }
        }
        return false;
    }

    /**
     * Counts stored scenes without locking.
     */
    public int getSceneCount() {
        return (scenes == null || scenes.isEmpty()) ? 0 : scenes.size();
    }

    /**
     * 获取情景集合
     */
    public ArrayList<HR_Scene> getSceneList() {
        // Returns the live scene list.
        return scenes;
    }

    /***
     * 通过设备地址获取情景
     */
    public synchronized HR_Scene getScene(byte[] devAddr, byte[] hostAddr) {
        // Returns the stored scene matching both addresses, or null when none matches.
        for (HR_Scene itS : scenes) {
            if (AppUtils.equalBytes(itS.getDevAddr(), devAddr)
                    && AppUtils.equalBytes(itS.getHostAddr(), hostAddr)) {
                return itS;
            }
        }
        return null;
    }
}
