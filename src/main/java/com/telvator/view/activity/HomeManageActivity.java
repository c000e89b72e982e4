/*
 * Drives a four-tab management screen: a ViewPager holds the usual, device, security and sensor
 * fragments, and each tab icon fades in step with the page scroll. A floor and room picked in a
 * drop-down popup are kept in the floorId and roomId byte arrays and pushed into the visible
 * fragment through installChange, which is also how refresh reloads it. The search bar filters
 * that fragment's grid items by name substring or by comparing the strings PinyinBiz.cn2FirstSpell
 * returns, and it slides in and out on worker threads that post each layout step to the UI thread.
 * Broadcasts received while the activity is started rebuild the floor lists or swap the top bar
 * for a network banner, and the voice button turns recognised commands into device or scene
 * control with spoken and toast feedback.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.TTFUtil;
import com.telvator.control.util.TextSpeaker;
import com.telvator.control.util.VoiceUtils;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.PinyinBiz;
import com.telvator.model.action.VoiceCtrlDev;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.telvator.view.fragment.DeviceFragment;
import com.telvator.view.fragment.HMFragment;
import com.telvator.view.fragment.SecurityFragment;
import com.telvator.view.fragment.SensorFragment;
import com.telvator.view.fragment.UsualFragment;
import com.telvator.view.widget.ChangeColorIconView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Listens to its own ViewPager page changes and to clicks on the back, search, clear, top-bar,
 * voice and four tab views, all dispatched by view id in onClick.
 */
public class HomeManageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.homemanage_tab_usual)
    private ChangeColorIconView usual;
    @ViewInject(R.id.homemanage_tab_device)
    private ChangeColorIconView device;
    @ViewInject(R.id.homemanage_tab_security)
    private ChangeColorIconView security;
    @ViewInject(R.id.homemanage_tab_sensor)
    private ChangeColorIconView sensor;
    @ViewInject(R.id.homemanage_tab_voice)
    private ImageView voice;
    @ViewInject(R.id.top_back)
    private LinearLayout back;
    @ViewInject(R.id.top_back_text)
    private TextView backText;
    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.top_subhead)
    private TextView subhead;
    @ViewInject(R.id.manage_top_layout)
    private LinearLayout topLayout;
    @ViewInject(R.id.homemanage_tab_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.search_clear_text_btn)
    private Button searchClear;
    @ViewInject(R.id.search_et)
    private EditText searchEd;
    @ViewInject(R.id.search_iv_top)
    private ImageView searchImage;
    @ViewInject(R.id.search_ll)
    private LinearLayout searchLL;
    @ViewInject(R.id.manage_top_layout_01)
    private LinearLayout topLayout2;
    @ViewInject(R.id.network_title)
    private TextView network_title;

    private MyApp mApp = MyApp.getInstance();
    private HomeManageActivity mActivity = this;
    /**
     * mTabs and mTabIndicator are filled in the same order (usual, device, security, sensor), so
     * one index picks both a fragment and its icon; the casts in searchDev depend on this order.
     */
    private ArrayList<HMFragment> mTabs = new ArrayList<HMFragment>();
    private ArrayList<ChangeColorIconView> mTabIndicator = new ArrayList<ChangeColorIconView>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Only the first floorIdLen and roomIdLen bytes of an adapter id are copied, so every id
     * handed out by the adapters must be at least two bytes long or System.arraycopy throws.
     */
    private int floorIdLen = 2;
    private int roomIdLen = 2;
    private ListView leftShow;
    private ListView rightShow;
    private ArrayList<HR_FloorInfo> floorList = new ArrayList<HR_FloorInfo>();
    private ArrayList<HRCum_RoomInFloor> roomList = new ArrayList<HRCum_RoomInFloor>();
    private PopupWindow popupWindow;
    private FloorInfoLeftListAdapter leftAdapter;
    private FloorInfoRightListAdapter rightAdapter;
    private LinearLayout popupLayout;
    /**
     * floorId and roomId hold the committed selection and are overwritten in place, never
     * reassigned; cacheFloorId holds the floor picked in the popup's left list until a room is
     * picked.
     */
    private byte[] floorId = new byte[floorIdLen];
    private byte[] roomId = new byte[roomIdLen];
    private byte[] cacheFloorId = new byte[floorIdLen];
    /** 记录当前可见Fragment */
    private int visibleFragment;
    /** Popup show 哪一项 */
    private int cachePosition;
    /** 系统输入控制 */
    private InputMethodManager imm;

    private View.OnKeyListener myKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter starts a search, so a single press does not search
            // twice.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) searchEd.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchDev();
                return true;
            }
            return false;
        }

    };

    /**
     * Every edit of the search text runs the filter again, so the grid follows each keystroke.
     */
    private TextWatcher myTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Erasing the only character reloads the unfiltered list instead of searching.
            if (start == 0 && before == 1 && s.length() == 0) {
                refresh();
            } else {
                searchDev();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Reassigned by each searchDev call to the filtered result; no other method reads this field,
     * since compareToSearch works on its own parameter of the same name.
     */
    private ArrayList<GridItem> list = new ArrayList<GridItem>();

    /**
     * Filters the grid of the tab at fragmentPosition by the current search text. refresh() runs
     * first, pushing floorId and roomId into the visible fragment through installChange; only then
     * is the fragment's grid list read, filtered by compareToSearch and written back with
     * setGridList. The four cases differ only in the fragment class cast, and a position outside 0
     * to 3 does nothing after the refresh.
     */
    private void searchDev() {
        refresh();
        list.clear();
        switch (fragmentPosition) {
        case 0:
            UsualFragment usualFragment = (UsualFragment) mTabs.get(0);
            list = usualFragment.getGridList();
            list = compareToSearch(searchEd.getText().toString(), list);
            usualFragment.setGridList(list);
            break;

        case 1:
            DeviceFragment deviceFragment = (DeviceFragment) mTabs.get(1);
            list = deviceFragment.getGridList();
            list = compareToSearch(searchEd.getText().toString(), list);
            deviceFragment.setGridList(list);
            break;

        case 2:
            SecurityFragment securityFragment = (SecurityFragment) mTabs.get(2);
            list = securityFragment.getGridList();
            list = compareToSearch(searchEd.getText().toString(), list);
            securityFragment.setGridList(list);
            break;

        case 3:
            SensorFragment sensorFragment = (SensorFragment) mTabs.get(3);
            list = sensorFragment.getGridList();
            list = compareToSearch(searchEd.getText().toString(), list);
            sensorFragment.setGridList(list);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ViewUtils.inject so the annotated fields find their
        // views; initInstall then fills the floor and room lists and the title before initViews
        // builds the pager.
        setContentView(R.layout.hr_activity_homemanage);
        ViewUtils.inject(mActivity);
        mApp.addActivity(mActivity);
        // Page 0 is shown first, matching the full alpha given to the usual tab icon in
        // initTabIndicator and the default 0 of fragmentPosition.
        visibleFragment = 0;
        backText.setTypeface(TTFUtil.tf_1st);
        title.setTypeface(TTFUtil.tf_1st);
        subhead.setTypeface(TTFUtil.tf_1st);
        network_title.setTypeface(TTFUtil.tf_1st);
        back.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        searchEd.addTextChangedListener(myTextWatcher);
        searchEd.setOnKeyListener(myKeyListener);
        initInstall();
        initViews();
        MyApp.getInstance().setEditSelf(false);
        // The normal top bar starts visible and the network banner hidden until a broadcast says
        // otherwise.
        topLayout.setVisibility(View.VISIBLE);
        topLayout2.setVisibility(View.GONE);

        // The search bar's layout height is read once and used as the full slide distance of
        // searchAnimation; lp is one params object that every animation step changes and applies
        // again.
        height = searchLL.getLayoutParams().height;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // imm is fetched here, before any call to searchAnimation can use it.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * 用于比较用户输入和设备所属名字
     * 
     * @param searchContent
     *            用户输入
     */
    protected ArrayList<GridItem> compareToSearch(String searchContent, ArrayList<GridItem> list) {
        // Add buttons are always kept, whatever the search text. An empty search returns a copy of
        // the whole list: the fragment's setGridList clears its own list before copying from it.
        ArrayList<GridItem> newlist = null;
        if (!searchContent.equals("") && !searchContent.isEmpty()) {
        	String devName = "";
        	newlist = new ArrayList<GridItem>();
        	for (GridItem item : list){
        		if (item.isAddBtn()){
        			newlist.add(item);
        			continue;
        		}
           		// The name compared comes from a different object per type code: the relay status
           		// for 1, 3, 4 and 20, the base info cast to a panel for 2, the base info for the
           		// listed codes 5 to 21, and the scene, task or apply-device object for -3, -4 and
           		// -6.
           		switch(item.getDevType()){
	        		case 1:
					case 3:
					case 4:
					case 20:
	        			devName = item.getRelayStatus().getElecName();
	        			break;
	        		case 2://情景面板
	        			// The cast requires every type-2 item to carry an HR_ScenePanel as its
	        			// base info; any other class throws ClassCastException here.
	        			HR_ScenePanel sp = (HR_ScenePanel) item.getBaseInfoDevice();
	        			devName = sp.getDevName();
	        			break;
	        		case 5:
	        		case 8:
	        		case 10:
	        		case 11:
	        		case 12:
	        		case 13:
	        		case 14:
	        		case 15:
	        		case 16:
	        		case 17:
	        		case 18:
	        		case 19:
	        		case 21:
	        			HR_BaseInfoDevice bid = item.getBaseInfoDevice();
	        			devName = bid.getDevName();
	        			break;
					case -3://情景
						HR_Scene s = item.getScene();
						devName = s.getDevName();
						break;
					case -4://定时任务
						HR_Task t = item.getTask();
						devName = t.getDevName();
						break;
					case -6:
						HR_ApplyDev ad = item.getApplyDev();
						devName = ad.getDevName();
						break;
					default:
						break;
	        		}
           		// Kept items stay in the order of the source list.
           		if (ComparedTwoString(searchContent, devName)){
           			newlist.add(item);
           		}
        	}
        	
        } else {
            newlist = new ArrayList<GridItem>(list);
        }
        return newlist;

    }

	/**
	 * Returns true at once when the search text is a plain substring of the device name. Otherwise
	 * both strings go through PinyinBiz.cn2FirstSpell and the search's characters must appear as
	 * one unbroken run inside the device's characters. The first search character is matched at
	 * its earliest position only, and each later one must sit at the very next position. Example
	 * with device chars "ktd": search "td" finds t at j=1, then d at position 2, index reaches 2,
	 * so true; search "kd" finds k at 0, sees t at 1, breaks out with index 1, so false.
	 */
	private boolean ComparedTwoString(String searchContent, String devName) {
		if (devName.contains(searchContent)){
			return true;
		}
		
		char[] searchCharSet = PinyinBiz.cn2FirstSpell(searchContent).toCharArray();//用户输入的拼音首字母字符数组
		char[] devCharSet = PinyinBiz.cn2FirstSpell(devName).toCharArray();//设备名字拼音首字母字符数组
		
		// currentPosition marks where the run stands in devCharSet, index counts matched search
		// characters, and isFirst stays true until the first search character has been found.
		int currentPosition = 0;
		int index = 0;
		boolean isFirst = true;
		outer:
		for (int i = 0; i < searchCharSet.length; ++i) {
		    for (int j = currentPosition; j < devCharSet.length; ++j) {
		        // The first search letter may match at any position; the later ones must follow it.
		        if (isFirst) {
		            if (searchCharSet[i] == devCharSet[j]) {
		                isFirst = false;
		                currentPosition = j;
		                ++index;
		                break;
		            }
		        } else {
		            ++currentPosition;
		            // 后续字符须紧接着匹配，超出设备名长度即视为不匹配
		            if (currentPosition < devCharSet.length && searchCharSet[i] == devCharSet[currentPosition]) {
		                ++index;
		                break;
		            }
		            // A mismatch ends the whole comparison at once; index then falls short of the
		            // search length.
		            break outer;
		        }
		    }
		}
		// If the first search character never matches, index cannot reach the search length even
		// when later characters do match, because the first pass added nothing, so the result is
		// false.
		return index == searchCharSet.length;
	}

    @Override
    protected void onDestroy() {
        // Removes the activity from the app's list, pairing the addActivity call in onCreate.
        mApp.removeActivity(mActivity);
        super.onDestroy();
    }

    private void initViews() {
        // All four tab fragments use the same grid layout and differ only in class.
        UsualFragment usualFragment = UsualFragment.newInstance(R.layout.hr_fragment_manage_grid);
        mTabs.add(usualFragment);
        DeviceFragment deviceFragment = DeviceFragment.newInstance(R.layout.hr_fragment_manage_grid);
        mTabs.add(deviceFragment);
        SecurityFragment securityFragment = SecurityFragment.newInstance(R.layout.hr_fragment_manage_grid);
        mTabs.add(securityFragment);
        SensorFragment sensorFragment = SensorFragment.newInstance(R.layout.hr_fragment_manage_grid);
        mTabs.add(sensorFragment);

        // The adapter serves the instances held in mTabs, so refresh and onPageSelected can cast
        // getItem's result to HMFragment and call it directly.
        mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public HMFragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        // The icon list is filled before the page listener is added, because onPageScrolled
        // indexes into it.
        initTabIndicator();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initTabIndicator() {
        mTabIndicator.add(usual);
        mTabIndicator.add(device);
        mTabIndicator.add(security);
        mTabIndicator.add(sensor);

        usual.setOnClickListener(this);
        device.setOnClickListener(this);
        security.setOnClickListener(this);
        sensor.setOnClickListener(this);
        voice.setOnClickListener(this);

        usual.setIconAlpha(1.0f);
    }

    /**
     * Keeps visibleFragment, read by refresh, and fragmentPosition, read by searchDev, equal, and
     * pushes the current floor and room into the newly shown fragment so it matches the popup
     * selection.
     */
    @Override
    public void onPageSelected(int position) {
        visibleFragment = position;
        ((HMFragment) mAdapter.getItem(position)).installChange(floorId, roomId);
        fragmentPosition = position;
    }

    /**
     * While dragging between page position and position + 1, positionOffset runs from 0 to 1 and
     * the two icons cross-fade: at an offset of 0.3 the left icon gets alpha 0.7 and the right one
     * 0.3. Any scroll movement also collapses the search bar; once isExpanded is false, later
     * calls leave it alone.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset > 0) {
            ChangeColorIconView left = mTabIndicator.get(position);
            ChangeColorIconView right = mTabIndicator.get(position + 1);
            left.setIconAlpha(1 - positionOffset);
            right.setIconAlpha(positionOffset);
            searchAnimation(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sets every tab icon to alpha 0; the click handlers then raise only the chosen one back to 1.
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            mTabIndicator.get(i).setIconAlpha(0);
        }
    }

    private int fragmentPosition;

    @Override
    public void onClick(View v) {
        // The tab cases clear all icons, light the chosen one, jump to its page without smooth
        // scrolling and also set fragmentPosition directly.
        switch (v.getId()) {
        case R.id.top_back:
            finish();
            // Called right after finish so the hide animation serves as the exit transition of
            // this activity.
            overridePendingTransition(0, R.anim.fragment_hide_in_right);
            break;

        case R.id.search_clear_text_btn:
            // Clearing the text fires the TextWatcher first, so a search or refresh already runs
            // before the bar collapses and refresh runs once more.
            searchEd.setText("");
            searchAnimation(false);
            refresh();
            break;

        // topLayout gets this listener only in initInstall, and there floorList always holds at
        // least the all-floors entry, so the popup can always open while the top bar is visible.
        case R.id.manage_top_layout:
            // 弹出配置窗口
            initPopup();
            break;

        case R.id.search_iv_top:
            searchAnimation(true);
            break;

        case R.id.homemanage_tab_usual:
            resetOtherTabs();
            mTabIndicator.get(0).setIconAlpha(1.0f);
            mViewPager.setCurrentItem(0, false);
            fragmentPosition = 0;
            break;

        case R.id.homemanage_tab_device:
            resetOtherTabs();
            mTabIndicator.get(1).setIconAlpha(1.0f);
            mViewPager.setCurrentItem(1, false);
            fragmentPosition = 1;
            break;

        case R.id.homemanage_tab_voice:
            voiceResp();
            break;

        case R.id.homemanage_tab_security:
            resetOtherTabs();
            mTabIndicator.get(2).setIconAlpha(1.0f);
            mViewPager.setCurrentItem(2, false);
            fragmentPosition = 2;
            break;

        case R.id.homemanage_tab_sensor:
            resetOtherTabs();
            mTabIndicator.get(3).setIconAlpha(1.0f);
            mViewPager.setCurrentItem(3, false);
            fragmentPosition = 3;
            break;

        default:
            break;
        }
    }

    /**
     * lp, height and animationId are read or written only on the UI thread: the worker threads in
     * searchAnimation just sleep and post Runnables, which do all the reads and writes through
     * runOnUiThread.
     */
    private RelativeLayout.LayoutParams lp;
    private int height;
    private boolean isExpanded;
    /**
     * Bumped by each expand or collapse; a posted step whose captured id no longer matches is
     * dropped, so a newer animation cancels the remaining steps of an older one.
     */
    private int animationId;

    /**
     * 展开搜索界面效果
     * 
     * @param isExpand
     *            是否展开，展开搜索
     */
    private void searchAnimation(boolean isExpand) {

        // The bar opens in 10 steps of 50 ms each, moving the top margin to 0.1·step·height. With
        // height 100, the margins are 10, 20, …, 100. Layout changes are posted to the UI thread
        // because views may only be touched there.
        if (isExpand) {
        	// Expanding does not check isExpanded, so another tap restarts the slide from the
        	// first step; the keyboard call toggles, flipping whatever state the keyboard is in.
        	searchEd.requestFocus();
            isExpanded = true;
            imm.toggleSoftInputFromWindow(searchEd.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
            final int id = ++animationId;
            new Thread() {
                public void run() {
                    // 计数为线程内局部变量
                    for (int k = 1; k <= 10; k++) {
                        final int step = k;
                        try {
                            sleep(50);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (id == animationId) {
                                        lp.setMargins(12, (int) (0.1 * step * height), 12, 0);
                                        searchLL.setLayoutParams(lp);
                                    }
                                }

                            });

                        } catch (InterruptedException e) {
                            // An interrupted sleep only prints the trace, and the loop carries on
                            // with the next step.
                            e.printStackTrace();
                        }

                    }
                };
            }.start();
        } else if (isExpanded) {
            // Collapsing runs only while the bar is expanded and mirrors the opening steps: with
            // height 100 the top margin goes 90, 80, and so on down to 0.
            isExpanded = false;
            imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
            final int id = ++animationId;
            new Thread() {
                public void run() {
                    for (int k = 1; k <= 10; k++) {
                        final int step = k;
                        try {
                            sleep(50);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (id == animationId) {
                                        lp.setMargins(12, (int) (height - 0.1 * step * height), 12, 0);
                                        searchLL.setLayoutParams(lp);
                                    }
                                }

                            });

                        } catch (InterruptedException e) {
                            // An interrupted sleep only prints the trace, and the loop carries on
                            // with the next step.
                            e.printStackTrace();
                        }

                    }
                };
            }.start();
        }

    }

    /**
     * 根据用户名获取用户控制信息
     * 
     * @param username
     * @return 用户信息
     */
    private HR_UserInfo getCurrentUserInfo(String username) {
        // Returns the first user whose device name equals username, or null if none does; username
        // must not be null, because equals is called on it.
        HR_UserInfo ui = null;
        ArrayList<HR_UserInfo> userInfos = DevInfoAction.get().getUserInfoList();
        for (HR_UserInfo u : userInfos) {
            if (username.equals(u.getDevName())) {
                ui = u;
                break;
            }
        }
        return ui;
    }

    /**
     * 根据楼层ID，获取楼层设备信息
     * 
     * @param allFloor
     * @param ctrlFloorId
     * @return 楼层信息
     */
    private HR_FloorInfo initFloorInfo(ArrayList<HR_FloorInfo> allFloor, byte[] ctrlFloorId) {
        // Compares only the first address byte and returns the first floor that matches, or null.
        HR_FloorInfo fi = null;
        for (HR_FloorInfo f : allFloor) {
            if (ctrlFloorId[0] == f.getDevAddr()[0]) {
                fi = f;
                break;
            }
        }
        return fi;
    }

    /**
     * 设置楼层中用户可控房间
     * 
     * @param ctrlRoomId
     *            可控房间ID
     * @param fi
     *            楼层设备信息
     * @return 房间设备信息集合
     */
    private ArrayList<HRCum_RoomInFloor> initRoomInfo(HR_FloorInfo fi, byte[] ctrlRoomId) {
        // Keeps each room of fi whose first id byte equals the first byte of ctrlRoomId; the
        // result may be empty.
        ArrayList<HRCum_RoomInFloor> roomInFloors = new ArrayList<HRCum_RoomInFloor>();
        for (HRCum_RoomInFloor rif : fi.getRoomInFloors()) {
            if (ctrlRoomId[0] == rif.getRoomId()[0]) {
                roomInFloors.add(rif);
            }
        }
        return roomInFloors;
    }

    /**
     * 根据用户控制信息，设置楼层和房间显示信息
     */
    private void initInstall() {
        // Builds the popup content and both lists from the current user's control rights, then
        // selects entry 0 on each side. Floor broadcasts call this again, so it inflates a fresh
        // popup layout and clears floorList instead of appending to the old one.
        popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.hr_install_select_dropdown, (LinearLayout) findViewById(R.id.install_select_root));
        leftShow = (ListView) popupLayout.findViewById(R.id.install_select_left);
        rightShow = (ListView) popupLayout.findViewById(R.id.install_select_right);
        floorList.clear();
        //楼层集合中第一个默认为张显所有楼层
        byte[] devAddr = new byte[] { -1, 0, 0, 0 };
        // A first byte of -1 marks the all-floors entry; this entry carries an empty room list.
        floorList.add(new HR_FloorInfo(devAddr, (byte) -7, devAddr, getString(R.string.manage_all_floor), 0,
                new ArrayList<HRCum_RoomInFloor>()));
        // Without a user record, with an all-floors right, or with a floor that is not found,
        // every floor is listed; otherwise only the one permitted floor, whole or rebuilt with
        // just its permitted rooms.
        HR_UserInfo ui = getCurrentUserInfo(AppVariablesAction.get().getCurrentUsername());
        ArrayList<HR_FloorInfo> allFloor = DevInfoAction.get().getFloorInfoList();
        if (ui == null) {
            //当前用户可控楼层未知，显示所有楼层保证一定的可用性
            floorList.addAll(allFloor);
        } else {
            byte[] ctrlFloorId = ui.getCtrlFloorId();
            if (ctrlFloorId[0] == -1) {
                //用户可控楼层为所有楼层
                floorList.addAll(allFloor);
            } else {
                HR_FloorInfo fi = initFloorInfo(allFloor, ctrlFloorId);
                byte[] ctrlRoomId = ui.getCtrlRoomId();
                if (fi == null) {
                    //所控楼层未知，显示所有楼层信息
                    floorList.addAll(allFloor);
                } else {
                    if (ctrlRoomId[0] == -1) {
                        //用户可控楼层中房间为所有房间
                        floorList.add(fi);
                    } else {
                        //添加用户可控房间
                        fi = new HR_FloorInfo(fi.getHostAddr(), fi.getDevType(), fi.getDevAddr(), fi.getDevName(),
                            fi.getRoomNum(), initRoomInfo(fi, ctrlRoomId));
                        floorList.add(fi);
                    }
                }
            }
        }
        if (!floorList.isEmpty()) {
            leftAdapter = new FloorInfoLeftListAdapter(mActivity, floorList,
                    R.layout.hr_install_select_items, R.id.install_select_items_txt);
            leftShow.setAdapter(leftAdapter);
            leftShow.setSelector(new ColorDrawable(0xffcccccc));

            roomList.clear();
            // The right list starts with an all-rooms entry whose first byte is -1, followed by
            // the rooms of floor entry 0; because the all-floors entry has no rooms, only the
            // all-rooms entry shows at the start.
            roomList.add(new HRCum_RoomInFloor(new byte[] { -1, 0 }, getString(R.string.manage_all_room)));
            roomList.addAll(floorList.get(0).getRoomInFloors());
            rightAdapter = new FloorInfoRightListAdapter(mActivity, roomList,
                    R.layout.hr_install_select_items, R.id.install_select_items_txt);
            rightShow.setAdapter(rightAdapter);
            rightShow.setSelector(new ColorDrawable(0xffcccccc));

            // The selection starts at entry 0 on both sides, so the fragments first receive the
            // ids of these two entries, and the title and subhead show their names.
            System.arraycopy(leftAdapter.getFloorId(0), 0, floorId, 0, floorIdLen);
            System.arraycopy(rightAdapter.getRoomId(0), 0, roomId, 0, roomIdLen);
            title.setText(leftAdapter.getFloorName(0));
            subhead.setVisibility(View.VISIBLE);
            subhead.setText(rightAdapter.getRoomName(0));

            topLayout.setOnClickListener(this);
        }

    }

    /**
     * 初始化PopupWindow，显示楼层房间信息
     */
    private void initPopup() {
        // A new PopupWindow is built on every top-bar click, reusing the one popupLayout from
        // initInstall, and both item listeners are set again each time.
        popupWindow = new PopupWindow(mActivity);
        popupWindow.setWidth(topLayout.getWidth());
        popupWindow
                .setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 1) * 4);
        // With a background set, outside touches and the back key can dismiss the popup, which
        // older platform versions allow only when a background exists.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupLayout);
        popupWindow.showAsDropDown(topLayout, 0, 1);

        // 楼层选择监听
        leftShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A floor click only previews its rooms: its position and id are cached, and
                // floorId changes only when a room is clicked.
                cachePosition = position;
                System.arraycopy(leftAdapter.getFloorId(position), 0, cacheFloorId, 0, floorIdLen);
                roomList.clear();
                // (byte) 0xff equals -1, the same all-rooms marker initInstall uses; roomList is
                // refilled in place before notifyDataSetChanged.
                roomList.add(new HRCum_RoomInFloor(new byte[] { (byte) 0xff, 0 }, getString(R.string.manage_all_room)));
                roomList.addAll(leftAdapter.getList().get(position).getRoomInFloors());
                rightAdapter.notifyDataSetChanged();
            }
        });
        // 房间选择监听
        rightShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Commits the cached floor together with the chosen room; cacheFloorId keeps the
                // last floor cached by any earlier floor click, and it holds zeros if no floor was
                // ever clicked.
                System.arraycopy(cacheFloorId, 0, floorId, 0, floorIdLen);
                System.arraycopy(rightAdapter.getRoomId(position), 0, roomId, 0, roomIdLen);
                title.setText(leftAdapter.getFloorName(cachePosition));
                subhead.setVisibility(View.VISIBLE);
                subhead.setText(rightAdapter.getRoomName(position));
                popupWindow.dismiss();
                // The reference is dropped so the next top-bar click builds a new window.
                popupWindow = null;

                // Reloads the visible fragment with the new floor and room.
                refresh();
            }
        });
    }

    /**
     * 绑定广播
     */
    @Override
    protected void onStart() {
        // Receivers are registered here and removed in onStop, so broadcasts are handled only
        // while the activity is started, and those sent while it is stopped are not seen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvator.intent.broad.AddEditFloor");
        filter.addAction("com.telvator.intent.broad.DelFloor");
        filter.addAction("there is no network");
        filter.addAction("network re-link");
        filter.addAction("com.telvator.intent.broad.Disconnected");
        registerReceiver(broadcast, filter);
        super.onStart();
    }
    
    /** 是否断开服务器: holds the Disconnected extra; it starts connected */
    private boolean isDisconnected = false;
    
    /**
     * 楼层管理广播接收
     */
    private BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            //楼层管理
            if ("com.telvator.intent.broad.AddEditFloor".equals(action)) {
                // The lists are built again as at the start, the selection back on all floors and
                // all rooms.
                initInstall();
                // The rebuild selects entry 0 again, so cachePosition is reset to keep the popup's
                // title lookup in step with it.
                cachePosition = 0;
                refresh();
            } else if ("com.telvator.intent.broad.DelFloor".equals(action)) {//删除楼层
                boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
                // The lists are rebuilt only when the delete reports a true result.
                if (result) {
                    initInstall();
                    cachePosition = 0;
                    refresh();
                }
            } else if ("there is no network".equals(action)) {//没有网络
                // The banner replaces the normal top bar, so the floor selector cannot be opened
                // while it shows.
                topLayout.setVisibility(View.GONE);
                topLayout2.setVisibility(View.VISIBLE);
                network_title.setText(R.string.network);
            } else if ("network re-link".equals(action)) {//网络连接
            	// The banner text on re-link depends on the last Disconnected broadcast received,
            	// so that one must arrive first for its state to count.
            	if (isDisconnected) {
            		topLayout.setVisibility(View.GONE);
                    topLayout2.setVisibility(View.VISIBLE);
                    network_title.setText(R.string.unconnected);
				}else {
					topLayout.setVisibility(View.VISIBLE);
					topLayout2.setVisibility(View.GONE);
					network_title.setText(R.string.network);
				}
            } else if ("com.telvator.intent.broad.Disconnected".equals(action)) {
            	// The extra is true when not connected; a missing extra reads as connected (false),
            	// the value the field starts with.
            	isDisconnected = intent.getBooleanExtra("com.telvator.intent.broad.Disconnected", false);
			}
        }
    };

    /**
     * 刷新时调用，实时显示信息
     */
    private void refresh() {
        ((HMFragment) mAdapter.getItem(visibleFragment)).installChange(floorId, roomId);
    }

    /**
     * 注销广播
     */
    @Override
    protected void onStop() {
    	try {
    		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    		// registered; the catch lets onStop go on, so super.onStop() still runs.
    		unregisterReceiver(broadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onStop();
    }
    
    /**
     * Set in onResume; voiceResp calls it directly, so the voice button needs a resume to have
     * happened first.
     */
    private VoiceUtils voiceUtils;
    
    private void voiceResp(){
        // Each result callback checks for missing fields and a suitability score below 40, or
        // below 50 for air results, and answers with a spoken and toast "don't know" when either
        // check fails.
        voiceUtils.startGrammarWithUi(new VoiceUtils.OnGrammarResultListener() {

            @Override
            public void onError(String error, int errorCode) {
                TextSpeaker.get().sayIDontKnow();//I don't know.
                MyToast.initBy(mActivity).showShort(error + ':' + errorCode);
            }

            @Override
            public String selectAWord(ArrayList<String> candidates) {
                // Always takes the first candidate word.
                return candidates.get(0);
            }

            @Override
            public void onElectricalResult(String floorName,
                    String roomName, HR_ElectricalBase device,
                    String operation, int suitability) {
                if ((device == null || operation == null || suitability < 40)) {//无法识别
                	String sentence = TextSpeaker.get().sayIDontKnow();
                	MyToast.initBy(mActivity).showFast(sentence);
                	return;
                }
            	// Only these three operations send a command; any other operation leaves the
            	// device alone and gives no feedback.
            	if ("开".equals(operation)){
    				VoiceCtrlDev.getInstance().electricalCtrl(mActivity, device, operation);
                    TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_open) + device.getDevName() + getString(R.string.voice_say_electrical));
                    MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_open) + device.getDevName() + getString(R.string.voice_say_electrical));
            	}else if ("关".equals(operation)){
            		VoiceCtrlDev.getInstance().electricalCtrl(mActivity, device, operation);
                    TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_close) + device.getDevName() + getString(R.string.voice_say_electrical));
                    MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_close) + device.getDevName() + getString(R.string.voice_say_electrical));
            	}else if ("停".equals(operation)){
            		VoiceCtrlDev.getInstance().electricalCtrl(mActivity, device, operation);
                    TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_stop) + device.getDevName() + getString(R.string.voice_say_electrical));
                    MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_stop) + device.getDevName() + getString(R.string.voice_say_electrical));
            	}
            }

            @Override
            public void onSceneResult(HR_Scene scene, int suitability) {
                if (scene == null || suitability < 40) {
                	String sentence = TextSpeaker.get().sayIDontKnow();
                	MyToast.initBy(mActivity).showFast(sentence);
                	return;
                }
				// The scene command is sent before the confirmation is spoken and shown.
				VoiceCtrlDev.getInstance().sceneCtrl(mActivity, scene);
				TextSpeaker.get().startSpeaking(scene.getDevName() + getString(R.string.voice_say_scene));
				MyToast.initBy(mActivity).showFast(scene.getDevName() + getString(R.string.voice_say_scene));
            }

            @Override
            public void onRelayResult(String floorName, String roomName, String operation,
                    HR_RelayBase device, HRCum_RelayStatus status, int suitability) {
                if (status == null || device == null || operation == null || suitability < 40) {
                	String sentence = TextSpeaker.get().sayIDontKnow();
                	MyToast.initBy(mActivity).showFast(sentence);
                	return;
                }
            	// Only these two operations send a relay command; any other gives no feedback.
            	if ("开".equals(operation)){
            		VoiceCtrlDev.getInstance().relayBaseCtrl(mActivity, operation, device, status);
	                TextSpeaker.get().startSpeaking(status.getElecName() + getString(R.string.voice_say_relay_turnon));
	                MyToast.initBy(mActivity).showFast(status.getElecName() + getString(R.string.voice_say_relay_turnon));
            	}else if ("关".equals(operation)){
            		VoiceCtrlDev.getInstance().relayBaseCtrl(mActivity, operation, device, status);
	                TextSpeaker.get().startSpeaking(status.getElecName() + getString(R.string.voice_say_relay_turnoff));
	                MyToast.initBy(mActivity).showFast(status.getElecName() + getString(R.string.voice_say_relay_turnoff));
            	}
            }

            @Override
            public void onAirResult(String floorName, String roomName,
                    String deviceName, String operation, int temperature,
                    int windSpeed, int suitability) {
                if (suitability < 50) {
                	String sentence = TextSpeaker.get().sayIDontKnow();
                	MyToast.initBy(mActivity).showFast(sentence);
                	return;
                }
                // Air results are only acknowledged with a fixed phrase; no device command is
                // sent.
                TextSpeaker.get().startSpeaking(getResources().getString(R.string.voice_say_air));
                MyToast.initBy(mActivity).showFast(R.string.voice_say_air);
            }
        });

    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// The analytics resume and pause calls are paired in onResume and onPause.
    	MobclickAgent.onResume(this);
		// The VoiceUtils and TextSpeaker instances are fetched or created on every resume.
		voiceUtils = VoiceUtils.shareInstance(mActivity);
        TextSpeaker.createTextSpeaker(getBaseContext());
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
