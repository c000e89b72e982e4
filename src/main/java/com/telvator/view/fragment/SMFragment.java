/*
 * Filters the shared floor list in onCreate by the logged-in user's controlled floor and room ids,
 * then inflates the layout whose id is passed as an argument and hosts a cancelable GIF progress
 * dialog. The current selection is held as a floor object and a room object. onCreate seeds the
 * floor with a placeholder whose address starts with -1 and leaves the room null until
 * installChange is called. Subclasses test scenes against the visible rooms either by name prefix
 * or by floor and room id bytes.
 */
package com.telvator.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class SMFragment extends BaseFragment implements MyGifProgress.OnGifProListener{

    protected static final String RES_ID = "com.telvator.fragment.Res_Id";
    protected MyGifProgress gifProgress;
    
    private int resId;
    
    protected HR_FloorInfo floorInfo;
    protected HRCum_RoomInFloor roomInFloor;
    
    protected ArrayList<HR_FloorInfo> floorInfos = new ArrayList<HR_FloorInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
            resId = getArguments().getInt(RES_ID);
        }
        
        initFloorList();
        
        // The address has four bytes with the first set to -1, which SceneFragment's dataInit
        // treats as its all-floors case. The same array serves as both host and device address.
        byte[] devAddr = new byte[4];
        devAddr[0] = (byte) -1;
        floorInfo = new HR_FloorInfo(devAddr, Byte.parseByte("-7"), devAddr, getString(R.string.manage_all_floor), 0, new ArrayList<HRCum_RoomInFloor>());
    }
    
    /**
     * Protected so that subclasses can look up the user again. The first match by name wins, null
     * is returned when no name matches, and username must be non-null.
     */
    protected HR_UserInfo getCurrentUserInfo(String username) {
        
        for (HR_UserInfo ui : DevInfoAction.get().getUserInfoList()) {
            if (username.equals(ui.getDevName())) {
                return ui;
            }
        }
        
        return null;
    }
    
    /**
     * Only the first address byte is compared; returns the first hit or null.
     */
    private HR_FloorInfo initFloorInfo(ArrayList<HR_FloorInfo> allFloor, byte[] ctrlFloorId) {
        
        for (HR_FloorInfo fi : allFloor) {
            if (ctrlFloorId[0] == fi.getDevAddr()[0]) {
                return fi;
            }
        }
        
        return null;
    }
    
    /**
     * Keeps every room whose first id byte matches, so the list may be empty.
     */
    private ArrayList<HRCum_RoomInFloor> initRoomInfo(HR_FloorInfo fi, byte[] ctrlRoomId) {
        
        ArrayList<HRCum_RoomInFloor> roomInFloors = new ArrayList<HRCum_RoomInFloor>();
        
        for (HRCum_RoomInFloor rif : fi.getRoomInFloors()) {
            if (ctrlRoomId[0] == rif.getRoomId()[0]) {
                roomInFloors.add(rif);
            }
        }
        
        return roomInFloors;
    }
    
    /**
     * Every floor is shown when no user matches, when the floor id starts with -1, or when the id
     * matches no floor. A found floor with room id -1 is shown whole; otherwise a new floor
     * holding only the matching rooms is listed.
     */
    private void initFloorList() {
        
        floorInfos.clear();
        
        HR_UserInfo ui = getCurrentUserInfo(AppVariablesAction.get().getCurrentUsername());
        ArrayList<HR_FloorInfo> allFloor = DevInfoAction.get().getFloorInfoList();
        
        if (ui == null) {
            floorInfos.addAll(allFloor);
        }
        else {
            byte[] ctrlFloorId = ui.getCtrlFloorId();
            if (ctrlFloorId[0] == -1) {
                floorInfos.addAll(allFloor);
            }
            else {
                HR_FloorInfo fi = initFloorInfo(allFloor, ctrlFloorId);
                byte[] ctrlRoomId = ui.getCtrlRoomId();
                if (fi == null) {
                    floorInfos.addAll(allFloor);
                }
                else if (ctrlRoomId[0] == -1) {
                    floorInfos.add(fi);
                }
                else {
                    // roomNum is taken from the original floor, so it can differ from the size of
                    // the filtered room list.
                    fi = new HR_FloorInfo(fi.getHostAddr(), fi.getDevType(), fi.getDevAddr(), fi.getDevName(),
                        fi.getRoomNum(), initRoomInfo(fi, ctrlRoomId));
                    floorInfos.add(fi);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // resId stays 0 when no arguments were set, so callers must supply RES_ID. inject then
        // fills the subclass's annotated view fields from this view.
        View view = inflater.inflate(resId, container, false);
        ViewUtils.inject(this, view);
        
        gifProgress = MyGifProgress.from(getActivity());
        gifProgress.setCancelable(true);
        gifProgress.setGifProgressListener(this);
        
        return view;
    }
    
    /**
     * Prefix test: returns true when devName begins with the name of any visible room. Example:
     * devName "Kitchen Night" and room "Kitchen" give 13 >= 7, and substring(0, 7) equals
     * "Kitchen", so it matches; a devName of "Kit" fails the length check.
     */
    protected boolean isInFloorList(String devName) {
        
        StringBuilder sb = new StringBuilder(devName);
        String roomName;
        for (HR_FloorInfo fi : floorInfos) {
            for (HRCum_RoomInFloor rif : fi.getRoomInFloors()) {
                roomName = rif.getRoomName();
                if (sb.length() >= roomName.length() &&
                        roomName.equals(sb.substring(0, roomName.length()))) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * The floor part is fixed at the first two address bytes and room ids are compared whole.
     * Floors with no rooms never match.
     */
    protected boolean isInFloorList(byte[] floorId, byte[] roomId) {
        
        for (HR_FloorInfo fi : floorInfos) {
            for (HRCum_RoomInFloor rif : fi.getRoomInFloors()) {
                byte[] fiFloorId = new byte[2];
                System.arraycopy(fi.getDevAddr(), 0, fiFloorId, 0, 2);
                if (AppUtils.equalBytes(fiFloorId, floorId) &&
                        AppUtils.equalBytes(rif.getRoomId(), roomId)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Only the references are stored here; the subclass override refreshes its grid afterwards.
     */
    public void installChange(HR_FloorInfo floorInfo, HRCum_RoomInFloor roomInFloor) {
        
        this.floorInfo = floorInfo;
        this.roomInFloor = roomInFloor;
    }

    @Override
    public void onGifProStart(int timeoutCode) {
        MyPrint.out.println("timeoutCode: " + timeoutCode);
    }

    @Override
    public void onGifProTimeout(int timeoutCode) {
        MyToast.initBy(getActivity()).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
    }

    @Override
    public void onGifProCancel(int timeoutCode) {
        MyPrint.out.println("timeoutCode: " + timeoutCode);
    }
}
