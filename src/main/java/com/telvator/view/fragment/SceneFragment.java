/*
 * Shows scenes in a grid filtered to the selected floor and room. A tap runs a scene, a long press
 * opens a menu, and an add button appears when permission allows. dataInit rebuilds gridList from
 * the device scene list through a chain of filters. refresh reruns it and notifies the adapter
 * after a selection change, a handled activity result or a broadcast. A tap sends the scene's
 * first address byte on a background thread and starts the progress dialog, which the
 * scene-control or exception broadcast stops. After each confirmed run, taps are refused for 1.5
 * seconds, and broadcasts are received only between onStart and onStop.
 */
package com.telvator.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvator.DisconnectedService;
import com.telvator.R;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.activity.AddSceneActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.adapter.ManageAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SceneFragment extends SMFragment {
    
    /**
     * Number of scene address bytes sent when a scene is run.
     */
    private int sceneIdLen = 1;
    
    @ViewInject(R.id.manage_gridview)
    private GridView gridView;
    private ManageAdapter adapterHM;
    
    private ArrayList<GridItem> gridList = new ArrayList<GridItem>();
    
    /**
     * Read in onCreate and again on the Login broadcast; only the values 2 and 3 add the add-scene
     * button.
     */
    private byte perm;
    
    /**
     * The layout id goes into the arguments so that the base onCreate can read it, and arguments
     * survive fragment recreation.
     */
    public static SceneFragment newInstance(int resId) {
        SceneFragment sceneFragment = new SceneFragment();
        
        Bundle args =  new Bundle();
        args.putInt(RES_ID, resId);
        sceneFragment.setArguments(args);
        
        return sceneFragment;
    }
    
    public ArrayList<GridItem> getGridList() {
        return gridList;
    }

    /**
     * Replaces the contents in place, so the list object handed to the adapter stays the same.
     * This must not be called before onCreateView creates adapterHM.
     */
    public void setGridList(ArrayList<GridItem> gridList) {
        this.gridList.clear();
        this.gridList.addAll(gridList);
        adapterHM.notifyDataSetChanged();
    }

    /*
     * 数据初始化
     */
    private void dataInit() {
        
        // Clearing first keeps repeated refreshes from duplicating items; when the add button is
        // allowed, it always sits at position 0.
        gridList.clear();
        
        if ((byte) 0x02 == perm || (byte) 0x03 == perm) {
            gridList.add(new GridItem(getString(R.string.add_scene)));
        }
        
        /* 对应全部楼层 */
        switch (floorInfo.getDevAddr()[0]) {
        // The -1 placeholder floor from SMFragment skips room filtering and goes to initSpecial.
        case (byte) -1:
            gridList.addAll(initSpecial());
            break;
        /* 对应某一楼层 */
        default:
            /* 对应全部房间 */
            switch (roomInFloor.getRoomId()[0]) {
            // This branch reads roomInFloor, so a specific floor must be selected together with a
            // room through installChange. A room id starting with -1 keeps the scenes of every
            // room on the floor; any other room narrows the list to that room.
            case (byte) -1:
                gridList.addAll(initAllRoom(initAllFloor()));
                break;
            /* 对应某一房间 */
            default:
                gridList.addAll(initRoom(initAllRoom(initAllFloor())));
                break;
            }
            break;
        }
    }
    
    /**
     * A user whose controlled floor id starts with -1 sees every scene. Anyone else, including a
     * username with no user entry, gets only the scenes that match a visible room name.
     */
    private ArrayList<GridItem> initSpecial() {
        ArrayList<GridItem> cacheSpecial = new ArrayList<GridItem>();
        
        HR_UserInfo ui = getCurrentUserInfo(AppVariablesAction.get().getCurrentUsername());
        if (ui != null && ui.getCtrlFloorId()[0] == -1) {
            for (HR_Scene s : DevInfoAction.get().getSceneList()) {
                cacheSpecial.add(new GridItem(s));
            }
            
            return cacheSpecial;
        }
        
        cacheSpecial.addAll(initAllFloor());
        return cacheSpecial;
    }
    
    private ArrayList<GridItem> initAllFloor() {
        ArrayList<GridItem> cacheAllFloor = new ArrayList<GridItem>();
        
        for (HR_Scene s : DevInfoAction.get().getSceneList()) {
            if (isInFloorList(s.getDevName())) {
                cacheAllFloor.add(new GridItem(s));
            }
        }
        
        return cacheAllFloor;
    }
    
    /**
     * Keeps only scene items (type -3) whose name starts with a room name of the selected floor. A
     * scene is added once, even when several room names match it.
     */
    private ArrayList<GridItem> initAllRoom(ArrayList<GridItem> cacheAllFloor) {
        
        ArrayList<GridItem> cacheAllRoom = new ArrayList<GridItem>();
        
        for (GridItem item : cacheAllFloor) {
            switch (item.getDevType()) {
            case -3:
                HR_Scene s = item.getScene();
                StringBuilder sb = new StringBuilder(s.getDevName());
                ArrayList<HRCum_RoomInFloor> rif = floorInfo.getRoomInFloors();
                for (int i = 0; i< rif.size(); i++) {
                    String roomName = rif.get(i).getRoomName();
                    if (sb.length() >= roomName.length() &&
                            roomName.equals(sb.substring(0, roomName.length()))) {
                        cacheAllRoom.add(new GridItem(s));
                        break;
                    }
                }
                break;

            default:
                break;
            }
        }
        
        return cacheAllRoom;
    }
    
    /**
     * Runs after initAllRoom, so a scene must match both a room of the selected floor and the
     * selected room's name. Example: with rooms "Hall" and "Hall 2", the scene "Hall 2 Dim"
     * matches both prefixes and is kept when "Hall" is selected.
     */
    private ArrayList<GridItem> initRoom(ArrayList<GridItem> cacheAllRoom) {
        
        ArrayList<GridItem> cacheRoom = new ArrayList<GridItem>();
        
        for (GridItem item : cacheAllRoom) {
            switch (item.getDevType()) {
            case -3:
                HR_Scene s = item.getScene();
                StringBuilder sb = new StringBuilder(s.getDevName());
                String roomName = roomInFloor.getRoomName();
                if (sb.length() >= roomName.length() &&
                        roomName.equals(sb.substring(0, roomName.length()))) {
                    cacheRoom.add(new GridItem(s));
                }
                break;

            default:
                break;
            }
        }
        
        return cacheRoom;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        /***************************** 用户权限 *******************************/
        perm = AppVariablesAction.get().getPerm();
        
        // perm is read before the base onCreate and kept until a Login broadcast; dataInit uses it
        // later, from onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // The base call inflates the layout and injects gridView, so gridView can only be used
        // after it; floorInfo has already been set in onCreate.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        gridList.clear();
        dataInit();
        
        // The adapter receives gridList, which dataInit edits in place before each
        // notifyDataSetChanged.
        adapterHM = new ManageAdapter(getActivity(), gridList, R.layout.hr_my_gridview_item, R.id.grid_view_item_img, R.id.grid_view_item_txt);
        gridView.setAdapter(adapterHM);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        
        return view;
    }

    /*
     * 场景控制频率限制
     */
    private boolean isStop = false;
    /**
     * Message 1 ends the lockout after a scene run; message 2 shows the too-busy toast for a tap
     * made during it.
     */
    private Handler stopHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            
            switch (msg.what) {
            case 1:
                isStop = false;
                break;
            case 2:
                MyToast.initBy(getActivity()).showFast(R.string.operation_too_busy);
                break;

            default:
                break;
            }
            return false;
        }
    });
    /*
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Positions index the adapter's list, which holds the add button at index 0 when it is
        // shown.
        GridItem item = adapterHM.getList().get(position);
        
        // The connection check comes first, so the add button also does nothing while offline.
        if (!DisconnectedService.isConnected) {
            MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
        }
        else if (item.isAddBtn()) {
            
            Intent addIntent = new Intent(getActivity(), AddSceneActivity.class);
            addIntent.putExtra("com.telvator.intent.activity.opType", 1);
            // Request code 17 is shared with the long-press menu, and onActivityResult refreshes
            // on result 12 or 24 from either.
            startActivityForResult(addIntent, 17);
        }
        else {
            switch (item.getDevType()) {
            case -3:
                // During the lockout a tap only posts the toast, and no command is sent.
                if (isStop) {
                    stopHandler.sendEmptyMessage(2);
                    return;
                }
                
                // The dialog is stopped by the SceneCtrl broadcast or by one of the handled
                // Exception commands; otherwise it times out and onGifProTimeout shows the text
                // for SCENE_CTRL.
                gifProgress.startShort(TimeoutCodeNum.SCENE_CTRL);
                
                SceneRunThread sceneThread = new SceneRunThread(item.getScene());
                sceneThread.start();
                break;

            default:
                break;
            }
        }
    }

    /*
     * 列表长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Returning true while offline consumes the long press, so no click follows it.
        if (!DisconnectedService.isConnected) {
            MyToast.initBy(getActivity()).showFast(R.string.nonetwork);
            return true;
        }
        
        GridItem item = adapterHM.getList().get(position);
        
        switch (item.getDevType()) {
        case -3:
            Intent sendIntent = new Intent(getActivity(), BottomMenuActivity.class);
            sendIntent.putExtra("com.telvator.intent.activity.GridItem", item);
            startActivityForResult(sendIntent, 17);
            // Called right after starting the activity so that the menu slides in from the bottom.
            getActivity().overridePendingTransition(R.anim.in_from_bottom, 0);
            break;

        default:
            // Other item types return false, so the press is not consumed.
            return false;
        }
        
        return true;
    }
    
    /*
     * 界面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        MyPrint.out.println("requestCode-->" + requestCode);
        MyPrint.out.println("resultCode-->" + resultCode);
        
        if (requestCode == 17) {
            switch (resultCode) {
            case 12:
            case 24:
                // 刷新全部
                refresh();
                break;

            default:
                break;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /*
     * 列表的刷新
     */
    private void refresh() {
        
        dataInit();
        adapterHM.notifyDataSetChanged();
    }
    
    /*
     * 楼层房间的切换
     */
    @Override
    public void installChange(HR_FloorInfo floorInfo, HRCum_RoomInFloor roomInFloor) {
        
        // The new selection must be stored before refresh reads it in dataInit.
        super.installChange(floorInfo, roomInFloor);
        refresh();
    }
    
    /*
     * 广播接收区
     */
    private BroadcastReceiver SceneBroadcast = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if ("com.telvator.intent.broad.Exception".equals(action)) {
                
                byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
                byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
                // Only these three commands stop the dialog and show the error frame for the first
                // received byte, so recvData must not be empty. Other commands are ignored here.
                switch (command) {
                case -125:
                case -115:
                case -97:
                    gifProgress.stop();
                    exceptionFrame(getActivity(), recvData[0]);
                    break;

                default:
                    break;
                }
            }
            else if ("com.telvator.intent.broad.SceneCtrl".equals(action)) {
                // 收到场景控制应答
                gifProgress.stop();
                MyToast.initBy(getActivity()).showFast(R.string.operation_succeeds);
                
                // The lockout starts when the reply arrives, not when the user taps, and message
                // 1, delayed 1500 ms, clears it.
                isStop = true;
                stopHandler.sendEmptyMessageDelayed(1, 1500);
            }
            else if ("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
                // 收到设备查询应答
                boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
                if (result) {
                    refresh();
                }
            }
            else if ("com.telvator.intent.broad.SceneDel".equals(action)) {
                // 收到场景删除应答
                boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
                if (delResult) {
                    refresh();
                }
            }
            else if ("com.telvator.intent.broad.Login".equals(action)) {
                // Permission can change with a new login, so it is read again before refresh
                // decides on the add button. floorInfos is not rebuilt here.
                perm = AppVariablesAction.get().getPerm();
                refresh();
            }
        }
    };
    
    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvator.intent.broad.Exception");
        filter.addAction("com.telvator.intent.broad.SceneCtrl");
        filter.addAction("com.telvator.intent.broad.QueryDevInfo");
        filter.addAction("com.telvator.intent.broad.SceneDel");
        filter.addAction("com.telvator.intent.broad.Login");
        // The flagged overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(SceneBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getActivity().registerReceiver(SceneBroadcast, filter);
        }
        
        super.onStart();
    }
    
    @Override
    public void onStop() {
        // unregisterReceiver throws when the receiver is not registered; that exception is caught
        // and logged.
        try {
            getActivity().unregisterReceiver(SceneBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onStop();
    }
    
    /*
     * 场景控制
     */
    private class SceneRunThread extends Thread {

        private HR_Scene scene;
        
        public SceneRunThread(HR_Scene scene) {
            this.scene = scene;
        }
        
        @Override
        public void run() {
            // The payload is the first sceneIdLen bytes of the scene address, and index ends at
            // that length before being passed to sentData along with the array.
            byte[] tData = new byte[sceneIdLen];
            int index = 0;
            
            System.arraycopy(scene.getDevAddr(), 0, tData, index, sceneIdLen);
            index += sceneIdLen;
            
            sentData(scene.getHostAddr(), (byte) 0x00, (byte) 31, tData, index);
            
            // The scene is recorded in FrequentAction once sentData returns.
            FrequentAction.get().addDevClick(scene, (byte) 0x00);
        }
    }
    
}
