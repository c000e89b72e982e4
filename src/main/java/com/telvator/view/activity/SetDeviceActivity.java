/*
 * Lists the locally known devices as an expandable list, lets the user filter them by name or
 * pinyin initials, sort them by type or floor, edit them, and delete one or many. The device lists
 * are rebuilt from DevInfoAction into parallel groupList/childList/childMap collections that the
 * adapter shares, so every refresh, search or sort refills them in place and then notifies the
 * adapter. Deletions run on DelThread, which builds a command payload and sends it; results come
 * back as broadcasts to DelDevBroadcast. For batch deletion a worker thread waits on lock for each
 * device until the receiver sets isSucceed and notifies, or until a 5 second timeout counts the
 * device as failed.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.action.PinyinBiz;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_Device;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.MyExpandableListAdapter;
import com.telvator.view.widget.PopMenu;
import com.telvator.view.widget.UserMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SetDeviceActivity extends BaseActivity implements MyGifProgress.OnGifProListener{
    private SetDeviceActivity mActivity = this;
    private PopMenu mMenu;
    @ViewInject(R.id.set_device_list)
    private ExpandableListView showList;
    private MyExpandableListAdapter adapter;
    /**
     * The perm byte is read from AppVariablesAction on create, on restart and on a Login
     * broadcast; it is the first payload byte of single deletions and decides whether the
     * batch-delete menu item exists.
     */
    private byte perm;
    private InputMethodManager imm;
    /**
     * Holds only the most recently started delete thread; each deletion replaces it.
     */
    private DelThread delThread;
    private int devAddrLen = 4;//设备地址长度
    private int applyIdLen = 2;//申请设备地址长度
    private MyGifProgress gifProgress;
    //布局
    @ViewInject(R.id.top_back)
    private LinearLayout back;
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.top_back_text)
    private TextView backText;
    @ViewInject(R.id.top_overflow)
    private RelativeLayout layout;
    @ViewInject(R.id.top_search_iv)
    private ImageView searchImage;
    @ViewInject(R.id.search_ll)
    private LinearLayout searchLL;
    @ViewInject(R.id.top_search_et)
    private EditText searchEd;
    @ViewInject(R.id.top_search_clear_text_btn)
    private Button searchClear;
    
    //bottom
    @ViewInject(R.id.bottom_ll)
    private LinearLayout deleteLL;
    @ViewInject(R.id.bottom_btn_commit)
    private Button commitBtn;
    @ViewInject(R.id.bottom_btn_cancel)
    private Button cancelBtn;
    
    /**
     * Reused by delSeveralDev to collect the selected devices; cleared before each batch.
     */
    private ArrayList<GridItem> dataList = new ArrayList<GridItem>();
    
    //数据源   父分组
    private ArrayList<HR_Device> groupList = new ArrayList<HR_Device>();
    //数据源   子组
    private ArrayList<ArrayList<HRCum_RelayStatus>> childList = new ArrayList<ArrayList<HRCum_RelayStatus>>();
    /**
     * Maps each group to its relay list; groups that are not relay bases map to null, while
     * childList holds an empty list for them.
     */
    private HashMap<HR_Device,ArrayList<HRCum_RelayStatus>> childMap = new HashMap<HR_Device,ArrayList<HRCum_RelayStatus>>();
    
  //搜索框内容变化的响应
    private TextWatcher myTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any edit that removes one character at position 0 rebuilds the full list instead of
            // filtering. For example, deleting the only letter of "a" leaves an empty box and
            // shows every device; all other edits run searchDev.
            if(start == 0 && before == 1) {  //删除首个字符时刷新显示全部设备
                refresh();
            } else {
                searchDev();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
  //搜索框回车键的响应
    private View.OnKeyListener myKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent event) {
            boolean hasKey = false;     
            // Only the ACTION_DOWN of Enter is handled and consumed, so the matching ACTION_UP
            // does not trigger a second search.
            if(keyCode == KeyEvent.KEYCODE_ENTER) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {   
                    InputMethodManager imm = (InputMethodManager) searchEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                    // Hides the keyboard through the window token of the currently focused view
                    // before running the search.
                    imm.hideSoftInputFromWindow(SetDeviceActivity.this.mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchDev();
                    hasKey = true;
                }
            }
            return hasKey;
        }
    };
    
    /**按类型排序  */
    private final static int SORT_TYPE = 1;
    /**按房间排序   */
    private final static int SORT_ROOM = 2;
    private int sortType = SORT_TYPE;
    
    /**
     * Passed as the first payload byte of DelThread for batch deletions, in place of the perm byte
     * used for single deletions.
     */
    private final static int DELETE_DEV = 3;
    /**
     * Runs on the main thread and handles every action registered in onStart. For DevDel and
     * ApplyDel it also wakes the batch-delete worker that is waiting on lock.
     */
    private BroadcastReceiver DelDevBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.telvator.intent.broad.Exception".equals(action)) {
                byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
                byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
                
                // Only the listed command codes stop the progress animation and show the exception
                // frame with the first received byte; other codes are ignored here.
                switch(command) {
                    case (byte) 0x83:
                    case (byte) 0x85:
                    case (byte) 0x89:
                    case (byte) 0x8D:
                    case (byte) 0x93:
                        gifProgress.stop();                   //关闭等待条
                        exceptionFrame(mActivity,recvData[0]);
                        break;
                    default:
                        break;
                }
            } else if("com.telvator.intent.broad.DevDel".equals(action)) {
                boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
                if(delResult) {
                    gifProgress.stop();  //关闭等待条
                    adapter.setIsDeleteState(false);
                    deleteLL.setVisibility(View.GONE);
                    refresh();
                }
                // Set and notified whether or not the deletion succeeded, so a waiting batch
                // worker moves on at once instead of waiting out its 5 second timeout.
                isSucceed = true;
                synchronized (lock) {
                    lock.notify(); 
                }
            } else if("com.telvator.intent.broad.ApplyDel".equals(action)) {
                boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
                byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
                // The worker is released before the result is inspected; its own failure count
                // rises only on a timeout, while a result byte of 1 below adds to the same
                // counter.
                isSucceed = true;
                synchronized (lock) {
                    lock.notify(); 
                }
                if(delResult) {
                    gifProgress.stop();     //关闭等待条
                    // The first received byte is the execution result: 0 leaves delete mode and
                    // reloads, 1 counts a failure. Only the first failure in a batch shows a
                    // toast, because delFailedNum is reset only when a batch starts.
                    switch(recvData[0]) {  //执行结果
                        case 0:
                            adapter.setIsDeleteState(false);
                            deleteLL.setVisibility(View.GONE);
                            refresh();
                            break;
                        case 1:
                            delFailedNum++;
                            if(delFailedNum <= 1) {
                                MyToast.initBy(mActivity).showFast(R.string.operation_failure); //提示失败
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
                boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
                if(result) {
                    refresh();
                }
            } else if("com.telvator.intent.broad.Login".equals(action)) {
                // A new login can change the perm byte, so the adapter gets the new value and
                // redraws.
                perm = AppVariablesAction.get().getPerm();
                adapter.setPerm(perm);
                adapter.notifyDataSetChanged();
            }
        }
        
    };
    /**
     * Written both by the receiver on the main thread and by the batch worker thread; reset to 0
     * by the bottom commit button before each batch.
     */
    private int delFailedNum = 0;  //删除失败的个数
    /**
     * Set to false by the batch worker before each deletion and to true by the receiver when a
     * DevDel or ApplyDel reply arrives; read after lock.wait returns.
     */
    private boolean isSucceed = false;
    /**
     * Snapshot of the adapter's selection, keyed by group position.
     */
    private HashMap<Integer,Boolean> isSelected;
    /**
     * Monitor shared by the batch worker, which waits on it, and the receiver, which notifies it;
     * both synchronize on this same object.
     */
    private Integer lock = 0;
    /**
     * Rebuilds all three collections in a fixed order: relay bases, then base-info devices, then
     * applied devices. Index i of childList always belongs to index i of groupList, which
     * delSeveralDev relies on. Only relay bases get their relay states; the others get an empty
     * child list and a null map entry.
     */
    private void dataInit() {
        groupList.clear();
        childList.clear();
        childMap.clear();
        for(HR_RelayBase rb : DevInfoAction.get().getRelayBaseList()) {
            groupList.add(rb);
            childList.add(rb.getRelayStates());
            childMap.put(rb, rb.getRelayStates());
        }
        for(HR_BaseInfoDevice bid : DevInfoAction.get().getBaseInfoDeviceList()) {
            groupList.add(bid);
            childList.add(new ArrayList<HRCum_RelayStatus>());
            childMap.put(bid, null);
        }
        for(HR_ApplyDev ad : DevInfoAction.get().getApplyDevList()) {
            groupList.add(ad);
            childList.add(new ArrayList<HRCum_RelayStatus>());
            childMap.put(ad, null);
        }
    }
    
    /**
     * 根据搜索框中的内容搜索设备, 并刷新显示的设备
     */
    protected void searchDev() {
        // sortList first reloads the full sorted list, so each search filters all devices rather
        // than the result of the previous search.
        sortList();
        // Filters a clone, because groupList itself is cleared and refilled with the result on the
        // next two lines.
        ArrayList<HR_Device> list = compareToSearch(searchEd.getText().toString(), (ArrayList<HR_Device>) groupList.clone());
        groupList.clear();
        groupList.addAll(list);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 将搜索的内容与设备比较 如果搜索内容为空则显示目前全部设备 否则比较设备与搜索内容,
     * 获取名称与搜索内容匹配的设备
     * @param   searchContent  设备搜索的内容
     * @param   group 目前设备的集合
     */
    private ArrayList<HR_Device> compareToSearch(String searchContent,ArrayList<HR_Device> group) {
        // An empty query returns the group unchanged, so ComparedTwoString is never called with
        // empty search text.
        if((searchContent.equals("") == true) || (searchContent.isEmpty())) {
            return group;
        }
        
        ArrayList<HR_Device> list = new ArrayList<HR_Device>();
        String devName = null;
        for(HR_Device item : group) {
            devName = item.getDevName();
            if(ComparedTwoString(searchContent, devName)) {     //比较搜索内容与设备名称是否匹配
                list.add(item);
            }
        }
        return list;
    }
    
    /**   匹配字符串    */
    private boolean ComparedTwoString(String searchContent, String devName) {
        // A plain substring match on the name is accepted at once; only when it fails are the
        // pinyin initials compared.
        if(devName.contains(searchContent) == true) {
            return true;
        }
        
        //将搜索的内容与设备名称转换为拼音首字母，再比较
        char[] searchCharSet = PinyinBiz.cn2FirstSpell(searchContent).toCharArray();
        char[] devCharSet = PinyinBiz.cn2FirstSpell(devName).toCharArray();
        // currentPosition is the index in the name's initials of the last matched letter, and
        // index counts the search letters matched so far.
        int currentPosition = 0;
        int index = 0;      //已匹配的字符数
        boolean isFirst = true;
        // The first search letter is compared at the first loop pass, and each later letter must
        // match the initial that directly follows the previous match. Any mismatch, or running
        // past the end of the name, stops the whole search. Trace for search initials "ab" and
        // name initials "abc": a matches at 0 (index 1), b matches at 1 (index 2), so 2 == 2 and
        // the result is true.
        searchLoop:
        for(int i = 0;i < searchCharSet.length;i++) {
            int j = currentPosition;
            while(j < devCharSet.length) {
                if(isFirst) {
                    isFirst = false;
                    if(searchCharSet[i] != devCharSet[j]) {
                        j++;
                        continue;
                    }
                    currentPosition = j;
                    index++;
                } else {
                    currentPosition++;
                    if(currentPosition >= devCharSet.length || searchCharSet[i] != devCharSet[currentPosition]) {
                        break searchLoop;
                    }
                    index++;
                }
                // Leaves the inner loop after one match so the outer loop moves to the next search
                // letter.
                break;
            }
        }
        // True only when every search letter was matched; a name whose initials are empty never
        // enters the inner loop, so index stays 0 and the result is false.
        return index == searchCharSet.length;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_activity_set_device);
        perm = AppVariablesAction.get().getPerm();
        dataList.clear();   
        // Fills the collections before the adapter is built at the next steps, so the adapter
        // starts with the full unsorted list.
        dataInit();
        // Binds the annotated view fields; none of them can be used before this call.
        ViewUtils.inject(mActivity);
        //初始化Progress
        gifProgress = MyGifProgress.from(mActivity);
        gifProgress.setCancelable(true);
        gifProgress.setGifProgressListener(this);
        ttf_1st(backText, title);
        
        viewOnClick(back,layout,commitBtn,cancelBtn);
        // The adapter gets the same list and map objects that this class later clears and refills,
        // so notifyDataSetChanged is enough to show changes.
        adapter = new MyExpandableListAdapter(groupList,childList,mActivity,showList,perm,childMap);
        showList.setAdapter(adapter);
        
        inialPopMenu();
        
        searchImage.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        searchEd.addTextChangedListener(myTextWatcher);
        searchEd.setOnKeyListener(myKeyListener);
        
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * 设置右上排序菜单按键
     */
    private void inialPopMenu() {
        // Item ids 1 and 2 pick the sort order and id 3 opens the batch-delete password dialog. Id
        // 3 is added only when perm is 0x02 or 0x03.
        mMenu = new UserMenu(this);
        mMenu.addItem(getString(R.string.sort_type), 1);
        mMenu.addItem(getString(R.string.sort_room), 2);
        if(perm == 0x02 || perm == 0x03) {
            mMenu.addItem("多任务删除", 3);
        }
        
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                switch (item.id) {
                case 1:
                    sortType = SORT_TYPE;
                    // The adapter stores the sort as 0 for type and 1 for room; sortList reads
                    // that adapter value, so it must be set before sortList runs.
                    adapter.setSortType(0);
                    sortList();
                    adapter.notifyDataSetChanged(); //更新界面
                    break;
                case 2:
                    sortType = SORT_ROOM;
                    adapter.setSortType(1);
                    sortList();
                    adapter.notifyDataSetChanged(); //更新界面
                    break;
                case 3:
                    editBroad();
                    break;
                default:
                    break;
                }
            }
        });
    }
    /**
     * Shows a password dialog that switches the list into multi-select delete mode. The width is
     * 90 percent of the screen, for example 972 px on a 1080 px wide screen.
     */
    private void editBroad() {
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.hr_del_devs_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Math.round(0.9f * getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(lp);

        // 为对话框设置内容
        window.setGravity(Gravity.CENTER);
        // AlertDialog windows block the soft keyboard by default; clearing this flag lets the
        // password field open it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView topName = (TextView) window.findViewById(R.id.user_dialog_top);
        topName.setText(R.string.several_del_dev);
        final EditText oldPassEdit = (EditText) window.findViewById(R.id.dialog_user_pass);
        
        Button commit = (Button) window.findViewById(R.id.dialog_user_btn_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expected password is taken from the first entry returned by
                // LoginActivity.getAutoCompleteData.
                String pwd = LoginActivity.getAutoCompleteData(mActivity).get(0).getPassword();
                String oldPassWord = oldPassEdit.getText().toString();
                //输入检查
                if(CheckInputContent.checkPassword(oldPassWord)) {    
                    //密码正确才进入删除模式
                    if (checkPassword(pwd,oldPassWord)) {
                        deleteLL.setVisibility(View.VISIBLE);
                        adapter.setIsDeleteState(true);
                        sortList();
                        adapter.notifyDataSetChanged();
                        MyToast.initBy(mActivity).showLong("进入删除模式，请谨慎操作");
                    }
                } else {
                    oldPassEdit.setError(getString(R.string.password_input_check));  //显示错误
                    return;
                }
                dlg.dismiss();
            }
        });
        
        Button cancel = (Button) window.findViewById(R.id.dialog_user_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        ttf_3rd(topName,oldPassEdit,commit,cancel);
    }
    /**   验证密码是否正确  */
    protected boolean checkPassword(String pwd,String oldPassWord) {
        // Plain string equality; any difference, including case, counts as wrong and shows a
        // toast.
        if(!oldPassWord.equals(pwd)) {
            MyToast.initBy(mActivity).showFast("密码错误");
            return false;
        }
        return true;
    }
    
    /** 重新加载设备，按房间排序时按楼层名称排序   */
    protected void sortList() {
        // Every sort first reloads the lists from DevInfoAction. Type order is simply the load
        // order of dataInit, so only room order needs an explicit sort.
        dataInit();
        if(adapter.getSortType() == 1) {
            // Orders groups by the floor name that InstallInfo resolves from each device's id
            // bytes. Collections.sort is stable, so devices on the same floor keep their load
            // order.
            Collections.sort(groupList, new Comparator<HR_Device>() {

                @Override
                public int compare(HR_Device lhs, HR_Device rhs) {
                    byte[] lhsId = castClass(lhs);
                    byte[] rhsId = castClass(rhs);
                    return InstallInfo.getFloorName(mActivity,lhsId).compareTo(InstallInfo.getFloorName(mActivity,rhsId));
                }
                
            });
        }
    }
    
    /**
     * Returns the floor id for applied and base-info devices and the device address for every
     * other device; sortList uses it as the floor lookup key.
     */
    public byte[] castClass(HR_Device dev) {
        byte[] hostAddr = null;
        if(dev instanceof HR_ApplyDev) {
            hostAddr = ((HR_ApplyDev) dev).getFloorId();
        } else if(dev instanceof HR_BaseInfoDevice) {
            hostAddr = ((HR_BaseInfoDevice) dev).getFloorId();
        } else {
            hostAddr = dev.getDevAddr();
        }
        return hostAddr;
    }
    /**   编辑设备  */
    public void editDevAdapter(GridItem item) {
        Intent editIntent = new Intent(mActivity,EditInfoActivity.class);
        // Device types 1, 3, 4 and 20 are the relay types (also handled in delDevAdapter and
        // DelThread), and they are sent with opType 1; other types send no opType.
        switch(item.getDevType()) {
            case 1:
            case 3:
            case 4:
            case 20:
                editIntent.putExtra("com.telvator.intent.activity.opType", 1);
                break;
            default:
                break;
        }
        editIntent.putExtra("com.telvator.intent.activity.GridItem", item);
        // Request code 7 is not checked on return; onActivityResult reloads the list after any
        // result.
        startActivityForResult(editIntent, 7);
    }
    /**   删除设备   */
    public void delDevAdapter(final GridItem item) {
        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.hr_delete_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Math.round(0.9f * getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(lp);

        // 为对话框设置内容
        window.setGravity(Gravity.CENTER);
        TextView title = (TextView) window.findViewById(R.id.delete_dialog_title);
        // -6 titles the dialog with the applied device's name. The relay types list each relay's
        // name in red under a shared title. Every other type uses the base-info device's name.
        switch(item.getDevType()) {
        case -6:
            title.setText(getString(R.string.del_other,item.getApplyDev().getDevName()));
            break;
        case 1:
        case 3:
        case 4:
        case 20:
            LinearLayout parentLayout = (LinearLayout) window.findViewById(R.id.delete_dialog_title_layout);
            title.setText(R.string.del_relay_device);
             ArrayList<HRCum_RelayStatus> rsList = item.getRelayBase().getRelayStates();
             for(HRCum_RelayStatus rs : rsList) {
                 TextView tv = new TextView(window.getContext());
                 LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                 tv.setLayoutParams(tvParams);
                 Resources res = window.getContext().getResources();
                 // The text size is 5.5 percent of the screen width, divided by density. For
                 // example, 1080 px at density 3 gives 1080 × 0.055 / 3 = 19.8.
                 tv.setTextSize(res.getDisplayMetrics().widthPixels * 0.055f / res.getDisplayMetrics().density);
                 tv.setTextColor(res.getColor(R.color.my_red));
                 tv.setText("\"" + rs.getElecName() + "\"");
                 parentLayout.addView(tv);
             }
             break;
        default:
            title.setText(getString(R.string.del_other,item.getBaseInfoDevice().getDevName()));
            break;
        }
        
        Button commit = (Button) window.findViewById(R.id.delete_dialog_btn_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the timeout code whose message onGifProTimeout will show if no reply stops
                // the progress animation.
                switch(item.getDevType()) {
                case -6:
                    gifProgress.startNomal(TimeoutCodeNum.DEL_APPLY_DEV);
                    break;
                case -3:   //删除场景
                    gifProgress.startNomal(TimeoutCodeNum.DEL_SCENE);
                    break;
                default:
                    gifProgress.startNomal(TimeoutCodeNum.DEL_DEV);
                    break;
                }
                // Single deletions carry the current perm byte; DelThread sends nothing for type
                // -3, so only the timeout can end that progress animation.
                delThread = new DelThread(perm,item);
                delThread.start();
                dlg.dismiss();
            }
        });
        
        Button cancel = (Button) window.findViewById(R.id.delete_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        ttf_3rd(title,commit,cancel);
    }
    
    @Override
    protected void onRestart() {
        // perm is refreshed when the activity returns to the foreground, since login state may
        // have changed meanwhile.
        perm = AppVariablesAction.get().getPerm();
        super.onRestart();
    }
    /**
     * 页面跳转回来  刷新当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
        super.onActivityResult(requestCode, resultCode, data);
    }
    /** 清空数据，并重新刷新   */
    private void refresh() {
        // Each list is cleared here and again by dataInit inside sortList. The adapter's sort type
        // is set again from sortType before sortList reads it.
        if(groupList == null || childList == null) {
            return;
        }
        childList.clear();
        groupList.clear();
        if(sortType == SORT_ROOM) {
            adapter.setSortType(1);
        } else {
            adapter.setSortType(0);
        }
        sortList();
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onStart() {
        // Registered in onStart and removed in onStop, so broadcasts are handled only while the
        // activity is visible; a batch worker still waiting then falls back to its timeout.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvator.intent.broad.Exception");
        filter.addAction("com.telvator.intent.broad.DevDel");
        filter.addAction("com.telvator.intent.broad.ApplyDel");
        filter.addAction("com.telvator.intent.broad.QueryDevInfo");           //扫描新的设备
        filter.addAction("com.telvator.intent.broad.Login");
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DelDevBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DelDevBroadcast, filter);
        }
        super.onStart();
    }
    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and printed so onStop still reaches super.onStop.
            unregisterReceiver(DelDevBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.top_back:         //返回
            finish();
            break;
        case R.id.top_overflow:     //排序
            mMenu.showAsDropDown(v);
            break;
        case R.id.top_search_iv:
            searchLL.setVisibility(View.VISIBLE);
            searchEd.requestFocus();
            
            //弹出软件盘
            imm.toggleSoftInputFromWindow(searchEd.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.top_search_clear_text_btn:
            // setText("") fires the text watcher first; refresh then reloads the full list after
            // the search bar is hidden.
            searchEd.setText("");
            searchLL.setVisibility(View.GONE);
            refresh();
            break;
        case R.id.bottom_btn_commit:
            // Resets the shared failure counter before a new batch, so both the summary toast and
            // the single failure toast count only this batch.
            delFailedNum = 0;
            delSeveralDev();
            break;
        case R.id.bottom_btn_cancel:
            deleteLL.setVisibility(View.GONE);
            adapter.setIsDeleteState(false);
            sortList();
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
    /**
     * Walks the adapter's selection by group position and converts each selected group into a
     * GridItem of the matching kind. A relay base is paired with its first relay from childList at
     * the same index.
     */
    private void delSeveralDev() {
        isSelected = adapter.getIsSelected();
        dataList.clear();
        for(int i = 0;i < isSelected.size();i++) {
            if(isSelected.get(i) == true) {
                if(groupList.get(i) instanceof HR_RelayBase) {
                    dataList.add(new GridItem((HR_RelayBase)groupList.get(i), childList.get(i).get(0)));
                } else if(groupList.get(i) instanceof HR_BaseInfoDevice) {
                    dataList.add(new GridItem((HR_BaseInfoDevice)groupList.get(i)));
                } else if(groupList.get(i) instanceof HR_ApplyDev){
                    dataList.add(new GridItem((HR_ApplyDev)groupList.get(i)));
                }
            }
        }
        devSeveralDevThread(dataList);
    }
    
    private void devSeveralDevThread(final ArrayList<GridItem> items) {
        // num is taken before the worker starts and later gives the success count as num minus
        // delFailedNum.
        final int num = items.size();
        if(num == 0) {
            MyToast.initBy(mActivity).showFast("^_^没有选中任何设备哦~V~");
        } else {
            MyToast.initBy(mActivity).showLong("正在删除...");
            // The commit button is disabled while the worker runs and re-enabled from the UI
            // thread once it finishes, so a second batch cannot start in between.
            commitBtn.setClickable(false);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    GridItem item;
                    // Deletions run one at a time: each waits up to 5000 ms on lock for the
                    // receiver's notify. Without a reply in time isSucceed stays false and the
                    // device counts as failed. For example, with 3 devices and one timeout the
                    // toast reports 2 deleted and 1 failed.
                    for(int i = 0;i < items.size();i++) {
                        item = items.get(i);
                        synchronized (lock) {
                            try {
                                isSucceed = false;
                                delThread = new DelThread((byte) DELETE_DEV,item);
                                delThread.start();
                                lock.wait(5000);
                                if(!isSucceed) {
                                    delFailedNum++;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Toasts and button state must change on the main thread, so the summary is
                    // posted with runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MyToast.initBy(mActivity).showFast("成功删除："+(num - delFailedNum)+"  " +
                                    "操作失败："+delFailedNum);
                            commitBtn.setClickable(true);
                        }
                    });
                }
            }.start(); 
        }
    }
  //删除数据的线程
    private class DelThread extends Thread {
        /**
         * Shadows the activity's perm; this copy is the first byte of the payload, either the
         * user's perm or DELETE_DEV for batch deletions.
         */
        private byte perm;
        private GridItem item;
        public DelThread(byte perm, GridItem item) {
            this.perm = perm;
            this.item = item;
        }

        @Override
        public void run() {
            // The buffer has the full TCP data length, but only the first index bytes are passed
            // to sentData.
            byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
            int index = 0;
            
            switch (item.getDevType()) {
            case 1:
            case 3:
            case 4:
            case 20:
                // Relay payload: perm, 0x01, device type, then the 4-byte device address, so index
                // ends at 3 + 4 = 7. It is sent to the relay's host address with command 0x05.
                HR_RelayBase rb = item.getRelayBase();
                tData[index++] = perm;
                tData[index++] = 0x01;
                tData[index++] = rb.getDevType();
                System.arraycopy(rb.getDevAddr(), 0, tData, index, devAddrLen);
                index += devAddrLen;
                sentData(rb.getHostAddr(),(byte) 0,(byte) 0x05,tData,index);
                break;
            case -6:    //申请设备
                // Applied-device payload: perm, the element type, then a 2-byte address, so index
                // ends at 2 + 2 = 4. It is sent with command 0x13.
                HR_ApplyDev ad = item.getApplyDev();
                tData[index++] = perm;
                tData[index++] = ad.getElecType();
                System.arraycopy(ad.getDevAddr(), 0, tData, index, applyIdLen);
                index += applyIdLen;
                sentData(ad.getHostAddr(),(byte) 0,(byte) 0x13,tData,index);
                break;
            case -3:        //场景
                break;
            default:        //其余设备按子设备删除
                // Uses the same 7-byte layout and command 0x05 as relays, built from the base-info
                // device.
                HR_BaseInfoDevice bid = item.getBaseInfoDevice();
                tData[index++] = perm;
                tData[index++] = 0x01;
                tData[index++] = bid.getDevType();
                System.arraycopy(bid.getDevAddr(), 0, tData, index, devAddrLen);
                index += devAddrLen;
                sentData(bid.getHostAddr(),(byte) 0,(byte) 0x05,tData,index);
                break;
            }
        }
    };
    
    /**
     * GIF进度条的开始监听
     */
    @Override
    public void onGifProStart(int timeoutCode) {
        MyPrint.out.println("timeoutCode: "+timeoutCode);
    }

    @Override
    public void onGifProTimeout(int timeoutCode) {
        // Shows the message that TimeoutCodeNum maps to the timeout code passed to startNomal when
        // the deletion began.
        MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
    }
    
    @Override
    public void onGifProCancel(int timeoutCode) {
        MyPrint.out.println("timeoutCode: "+timeoutCode);
    }
}
