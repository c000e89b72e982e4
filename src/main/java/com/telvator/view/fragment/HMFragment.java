/*
 * Builds the list of floors the logged-in user may control, inflates the layout whose id is passed
 * as an argument, and hosts a cancelable GIF progress dialog whose callbacks it handles. The floor
 * list is filtered from the shared device info by the user's controlled floor and room ids.
 * Subclasses test ids against it with isInFloorList and set the current selection with
 * installChange. onCreate must run before isInFloorList, and onCreateView must run before
 * gifProgress is used.
 */
package com.telvator.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class HMFragment extends BaseFragment implements MyGifProgress.OnGifProListener{

    protected static final String RES_ID = "com.telvator.fragment.Res_Id";
    protected MyGifProgress gifProgress;
    
    private int resId;
    
    protected ArrayList<HR_FloorInfo> floorInfos = new ArrayList<HR_FloorInfo>();
    
    protected int floorIdLen = 2;
    protected int roomIdLen = 2;
    protected byte[] floorId = new byte[floorIdLen];
    protected byte[] roomId = new byte[roomIdLen];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
            resId = getArguments().getInt(RES_ID);
        }
        
        initFloorList();
        
        // Both selections start with a first byte of -1, the same value the user lists use for no
        // restriction, until installChange copies real ids in.
        floorId[0] = -1;
        roomId[0] = -1;
    }
    
    /**
     * Scans the device user list for a matching name and returns the first match, or null if none
     * matches. username must be non-null because equals is called on it.
     */
    private HR_UserInfo getCurrentUserInfo(String username) {
        
        for (HR_UserInfo ui : DevInfoAction.get().getUserInfoList()) {
            if (username.equals(ui.getDevName())) {
                return ui;
            }
        }
        
        return null;
    }
    
    /**
     * Compares only the first address byte and returns the first floor that matches, or null.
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
     * Collects every room whose first id byte equals the user's, so the result may be empty.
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
     * Shows every floor when no user matches, when the controlled floor id starts with -1, or when
     * that id matches no floor. A found floor with room id -1 is listed whole; otherwise a copy of
     * it holding only the matching rooms is listed. Example: ctrlFloorId {3, ...} with ctrlRoomId
     * {5, ...} keeps floor 3 with only its rooms whose id starts with 5.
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
                    // A copy holds the user's rooms; the floor in DevInfoAction keeps all of its rooms.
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
        View view = inflater.inflate(resId, container, false);
        ViewUtils.inject(this, view);
        
        gifProgress = MyGifProgress.from(getActivity());
        gifProgress.setCancelable(true);
        gifProgress.setGifProgressListener(this);
        
        return view;
    }
    
    /**
     * Returns true when some listed floor matches on its first floorIdLen address bytes and one of
     * its rooms matches the room id. Floors without rooms never match, because the inner loop has
     * nothing to test.
     */
    protected boolean isInFloorList(byte[] floorId, byte[] roomId) {
        
        for (HR_FloorInfo fi : floorInfos) {
            for (HRCum_RoomInFloor rif : fi.getRoomInFloors()) {
                byte[] fiFloorId = new byte[floorIdLen];
                System.arraycopy(fi.getDevAddr(), 0, fiFloorId, 0, floorIdLen);
                if (AppUtils.equalBytes(fiFloorId, floorId) &&
                        AppUtils.equalBytes(rif.getRoomId(), roomId)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Copies the first two bytes of each id into the fields, so both arrays need at least that
     * many bytes; the caller's arrays are not kept.
     */
    public void installChange(byte[] floorId, byte[] roomId) {
        
        System.arraycopy(floorId, 0, this.floorId, 0, floorIdLen);
        System.arraycopy(roomId, 0, this.roomId, 0, roomIdLen);
    }

    @Override
    public void onGifProStart(int timeoutCode) {
        MyPrint.out.println("timeoutCode: " + timeoutCode);
    }

    @Override
    public void onGifProTimeout(int timeoutCode) {
        // The toast text is looked up by timeout code in TimeoutCodeNum's table.
        MyToast.initBy(getActivity()).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
    }

    @Override
    public void onGifProCancel(int timeoutCode) {
        MyPrint.out.println("timeoutCode: " + timeoutCode);
    }
}
