/*
 * Shows a three-page manager (scene, task and scene-panel grids) with tab icons, a floor/room
 * picker and a search box that filters the visible page's grid. initInstall builds the floor and
 * room lists allowed for the current user and selects the "all" entries. floorInfo and roomInFloor
 * hold the chosen pair, and refresh or a page change hands it to the visible fragment through
 * installChange. Search first refreshes, then filters that fragment's grid by literal name or by
 * pinyin initials. Broadcasts received between onStart and onStop rebuild the lists or switch the
 * header to its disconnected form.
 */
package com.telvator.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.telvator.DisconnectedService;
import com.telvator.R;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.PinyinBiz;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.telvator.view.fragment.SMFragment;
import com.telvator.view.fragment.SceneFragment;
import com.telvator.view.fragment.ScenePanelFragment;
import com.telvator.view.fragment.TaskFragment;
import com.telvator.view.widget.ChangeColorIconView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 
 * 描述：管理界面
 */
public class SceneManageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Application singleton; the activity registers itself here in onCreate and removes itself in
	 * onDestroy.
	 */
	private MyApp mApp = MyApp.getInstance();

	private SceneManageActivity mActivity = SceneManageActivity.this;

	/**
	 * Pager pages in the fixed order scene, task, panel; searchDev casts by these indices, so the
	 * order must match the tab indicators.
	 */
	private ArrayList<Fragment> mTabs = new ArrayList<Fragment>();

	/**
	 * Parallel to mTabs: index i is the icon for page i, which onPageScrolled and onClick rely on.
	 */
	private ArrayList<ChangeColorIconView> mTabIndicator = new ArrayList<ChangeColorIconView>();

	private FragmentPagerAdapter mAdapter;

	/**
	 * Re-inflated by every initInstall, so the picker always shows the latest floor and room
	 * lists.
	 */
	private LinearLayout popupLayout;

	@ViewInject(R.id.scenemanage_tab_viewpager)
	private ViewPager mViewPager;

	/**
	 * Header with the floor title and room subhead; tapping it opens the picker once initInstall
	 * has set its listener.
	 */
	@ViewInject(R.id.manage_top_layout)
	private LinearLayout topLayout;
	/**
	 * Alternative header shown instead of topLayout while the connection is down.
	 */
	@ViewInject(R.id.manage_top_layout_01)
	private LinearLayout topLayout2;
	@ViewInject(R.id.search_iv_top)
	private ImageView searchImage;
	@ViewInject(R.id.search_ll)
	private LinearLayout searchLL;

	@ViewInject(R.id.search_et)
	private EditText searchEd;

	@ViewInject(R.id.search_clear_text_btn)
	private Button searchClear;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.top_subhead)
	private TextView subhead;

	@ViewInject(R.id.network_title)
	private TextView network_title;

	private ListView leftShow;
	private ListView rightShow;

	private PopupWindow popupWindow;

	private FloorInfoLeftListAdapter leftAdapter;
	private FloorInfoRightListAdapter rightAdapter;

	private InputMethodManager imm;

	/**
	 * True only between an expand and the next collapse, so collapse requests made on every scroll
	 * frame do nothing unless the box is open.
	 */
	private boolean isExpanded;

	/**
	 * Entry 0 is always the synthetic "all floors" item added by initInstall.
	 */
	private ArrayList<HR_FloorInfo> floorList = new ArrayList<HR_FloorInfo>();
	/**
	 * Rooms of the floor last tapped in the picker, with an "all rooms" item first.
	 */
	private ArrayList<HRCum_RoomInFloor> roomList = new ArrayList<HRCum_RoomInFloor>();

	/**
	 * The committed floor/room selection that refresh and onPageSelected pass to the fragments.
	 */
	private HR_FloorInfo floorInfo;
	private HRCum_RoomInFloor roomInFloor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_scenemanage);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the inflated layout and stay null otherwise.
		ViewUtils.inject(mActivity);
		mApp.addActivity(mActivity);
		// 设置字体样式
		backText.setTypeface(TTFUtil.tf_1st);
		title.setTypeface(TTFUtil.tf_1st);
		subhead.setTypeface(TTFUtil.tf_1st);
		network_title.setTypeface(TTFUtil.tf_1st);
		back.setOnClickListener(this);
		// 绑定搜索键监听器
		searchImage.setOnClickListener(this);
		searchClear.setOnClickListener(this);
		// 绑定搜索框监听器
		searchEd.addTextChangedListener(myTextWatcher);
		searchEd.setOnKeyListener(myKeyListener);
		// 初始化参数
		initInstall();
		initViews();
		// Initial header state comes from the static connection flag; later changes arrive through
		// the broadcast receiver.
		if (!DisconnectedService.isConnected) {
			topLayout.setVisibility(View.GONE);
			topLayout2.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			topLayout2.setVisibility(View.GONE);
		}
		// 用于搜索框横向展开的初始化，获取唯一的相对布局变量
		height = searchLL.getLayoutParams().height;
		// A single LayoutParams object is reused by every animation step, which only rewrites its
		// margins.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 初始化统一的软键盘管理类
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		mApp.removeActivity(mActivity);
		super.onDestroy();
	}

	private void initViews() {
		SceneFragment sceneFragment = SceneFragment.newInstance(R.layout.hr_fragment_manage_grid);
		mTabs.add(sceneFragment);
		TaskFragment roomFragment = TaskFragment.newInstance(R.layout.hr_fragment_manage_grid);
		mTabs.add(roomFragment);
		ScenePanelFragment panelFragment = ScenePanelFragment.newInstance(R.layout.hr_fragment_manage_grid);
		mTabs.add(panelFragment);
		// The adapter hands back the prebuilt fragments from mTabs rather than creating new ones.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
		// The indicator list must be filled before the page listener is added, since
		// onPageScrolled indexes into it.
		initTabIndicator();
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);
	}

	@ViewInject(R.id.scenemanage_tab_scene)
	private ChangeColorIconView scene;
	@ViewInject(R.id.scenemanage_tab_task)
	private ChangeColorIconView task;
	@ViewInject(R.id.scenemanage_tab_scenepanel)
	private ChangeColorIconView panel;

	private void initTabIndicator() {
		mTabIndicator.add(scene);
		mTabIndicator.add(task);
		mTabIndicator.add(panel);

		scene.setOnClickListener(this);
		task.setOnClickListener(this);
		panel.setOnClickListener(this);

		// 默认展现场景
		scene.setIconAlpha(1.0f);
	}

	/**
	 * Index of the page last reported by onPageSelected; refresh uses it and it starts at 0, the
	 * scene page.
	 */
	private int visibleFragment;

	@Override
	public void onPageSelected(int arg0) {
		visibleFragment = arg0;
		SMFragment fragment = (SMFragment) mAdapter.getItem(arg0);
		fragment.installChange(floorInfo, roomInFloor);
		fragmentPosition = arg0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A positive offset only occurs mid-swipe between position and position+1, so position+1
		// is in range. Example: offset 0.3 from page 0 gives the scene icon alpha 0.7 and the task
		// icon 0.3.
		if (positionOffset > 0) {
			ChangeColorIconView left = mTabIndicator.get(position);
			ChangeColorIconView right = mTabIndicator.get(position + 1);
			left.setIconAlpha(1 - positionOffset);
			right.setIconAlpha(positionOffset);
			// 滑动事件下的搜索框折叠
			searchAnimation(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Clears every icon, including the target; the caller then sets the chosen one back to full
	 * alpha.
	 */
	private void resetOtherTabs() {
		for (int i = 0; i < mTabIndicator.size(); i++) {
			mTabIndicator.get(i).setIconAlpha(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			overridePendingTransition(0, R.anim.fragment_hide_in_right);
			break;
		// Empties the box (which itself triggers the TextWatcher), closes it, then reloads the
		// visible page unfiltered.
		case R.id.search_clear_text_btn:
			searchEd.setText("");
			// 这里调用一次左边搜索动画关闭及软键盘，再刷新一次界面
			searchAnimation(false);
			refresh();
			break;
		case R.id.manage_top_layout:
			initPopup();
			break;
		case R.id.search_iv_top:
			// 搜索展开动画
			searchAnimation(true);
			break;
		// The jump uses no smooth scroll, so the alpha blending in onPageScrolled does not run;
		// the icons are set by hand here.
		case R.id.scenemanage_tab_scene:
			resetOtherTabs();
			mTabIndicator.get(0).setIconAlpha(1.0f);
			mViewPager.setCurrentItem(0, false);
			fragmentPosition = 0;
			break;
		case R.id.scenemanage_tab_task:
			resetOtherTabs();
			mTabIndicator.get(1).setIconAlpha(1.0f);
			mViewPager.setCurrentItem(1, false);
			fragmentPosition = 1;
			break;
		case R.id.scenemanage_tab_scenepanel:
			resetOtherTabs();
			mTabIndicator.get(2).setIconAlpha(1.0f);
			mViewPager.setCurrentItem(2, false);
			fragmentPosition = 2;
			break;
		}
	}

	/**
	 * Scratch reference reassigned by searchDev to whatever list compareToSearch returns.
	 */
	private ArrayList<GridItem> list = new ArrayList<GridItem>();

	// 搜索框事件中刷新列表
	private void searchDev() {
		// The visible fragment is first reset to the current floor and room, then its grid is
		// read, filtered and written back.
		refresh();
		list.clear();
		// Chooses the page from fragmentPosition, which tab clicks and onPageSelected both keep up
		// to date.
		switch (fragmentPosition) {
		// 场景
		case 0:
			SceneFragment am = (SceneFragment) mTabs.get(0);
			list = am.getGridList();
			list = compareToSearch(searchEd.getText().toString(), list);
			am.setGridList(list);
			break;
		// 任务
		case 1:
			TaskFragment df = (TaskFragment) mTabs.get(1);
			list = df.getGridList();
			list = compareToSearch(searchEd.getText().toString(), list);
			df.setGridList(list);
			break;
		// 情景面板
		case 2:
			ScenePanelFragment sf = (ScenePanelFragment) mTabs.get(2);
			list = sf.getGridList();
			list = compareToSearch(searchEd.getText().toString(), list);
			sf.setGridList(list);
			break;
		}
	}

	/**
	 * Builds a new list: trailing add-button items are always kept, and every other item is kept
	 * when its name, picked by devType, passes ComparedTwoString.
	 */
	protected ArrayList<GridItem> compareToSearch(String searchContent, ArrayList<GridItem> list) {
		ArrayList<GridItem> newlist;
		// With an empty search a copy of the whole list is returned.
		if (searchContent.equals("") || searchContent.isEmpty()) {
			newlist = new ArrayList<GridItem>(list);
		} else {
			String devName = "";
			newlist = new ArrayList<GridItem>();
			for (GridItem item : list) {
				// 如果是尾部条目直接添加
				if (item.isAddBtn()) {
					newlist.add(item);
				} else {
					switch (item.getDevType()) {
					case -4:
						HR_Task t = item.getTask();
						devName = t.getDevName();
						break;
					case -3:
						HR_Scene s = item.getScene();
						devName = s.getDevName();
						break;
					case -6:
						HR_ApplyDev ad = item.getApplyDev();
						devName = ad.getDevName();
						break;
					// Items of devType 2 carry a base device that is cast to HR_ScenePanel to read
					// its name.
					case 2:
						HR_ScenePanel sp = (HR_ScenePanel) item.getBaseInfoDevice();
						devName = sp.getDevName();
						break;
					// These types take their name from the relay status rather than from a device
					// object.
					case 1:
					case 3:
					case 4:
					case 20:
						devName = item.getRelayStatus().getElecName();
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
						HR_BaseInfoDevice bid = item.getBaseInfoDevice();
						devName = bid.getDevName();
						break;
					}
					// 比较设备名字并添加
					if (ComparedTwoString(searchContent, devName)) {
						newlist.add(item);
					}
				}
			}
		}
		return newlist;
	}

	/**
	 * Page index used by searchDev to pick and cast the right fragment.
	 */
	private int fragmentPosition;
	private RelativeLayout.LayoutParams lp;
	private int height;
	/**
	 * Incremented at the start of each animation; every posted step compares it with its own id,
	 * so only the newest animation moves the box while older threads' posts are ignored.
	 */
	private int animationId;

	/**
	 * 搜索框的动画
	 * 
	 * @param isExpand 是否展开
	 */
	private void searchAnimation(boolean isExpand) {
		if (isExpand) {
			// Focus is requested before the keyboard is toggled so typing goes into the search
			// box.
			isExpanded = true;
			searchEd.requestFocus();
			imm.toggleSoftInputFromWindow(searchEd.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
			// The loop runs on a background thread and only ever posts to the UI thread. Each pass
			// sleeps 50 ms and posts one of ten steps. With
			// height 100 the top margin steps 10, 20 … 100.
			final int id = ++animationId;
			new Thread() {
				public void run() {
					// 计数为线程内局部变量
					for (int k = 1; k <= 10; k++) {
						final int step = k;
						try {
							Thread.sleep(50);
							runOnUiThread(new Runnable() {
								public void run() {
									if (id == animationId) {
										lp.setMargins(12, (int) (0.1 * step * height), 12, 0);
										searchLL.setLayoutParams(lp);
									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else {
			// Collapse runs only after an expand, which also keeps repeated calls from hiding the
			// keyboard again.
			if (isExpanded) {
				isExpanded = false;
				imm.hideSoftInputFromWindow(searchEd.getWindowToken(), 0);
				final int id = ++animationId;
				new Thread() {
					public void run() {
						for (int k = 1; k <= 10; k++) {
							final int step = k;
							try {
								Thread.sleep(50);
								runOnUiThread(new Runnable() {
									public void run() {
										// This mirrors the expand steps: with height 100 the top
										// margin falls 90, 80 … 0 as the step grows.
										if (id == animationId) {
											lp.setMargins(12, (int) (height - 0.1 * step * height), 12, 0);
											searchLL.setLayoutParams(lp);
										}
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * True when devName contains the search text literally. Otherwise both strings are reduced to
	 * pinyin first letters, and every search initial must match a consecutive run of name
	 * initials. Example: search initials "ab" against name initials "xabz": 'a' is found at index
	 * 1, the next name letter 'b' matches, positive reaches 2 and the result is true. With "ac",
	 * 'c' is compared with 'b', the outer loop ends, and positive 1 is less than 2, so it is
	 * false.
	 */
	private boolean ComparedTwoString(String searchContent, String devName) {
		boolean com = true;
		if (!devName.contains(searchContent)) {
			char[] charSetA = PinyinBiz.cn2FirstSpell(searchContent).toCharArray();
			char[] charSetB = PinyinBiz.cn2FirstSpell(devName).toCharArray();
			// Local index into charSetB, unrelated to the field of the same name used by the
			// picker.
			int cachePosition = 0;
			int positive = 0;
			boolean isFirst = true;
			outer:
			for (int i = 0; i < charSetA.length; i++) {
				for (int j = cachePosition; j < charSetB.length; j++) {
					// 首个字需要从下标为0的地方开始查找匹配
					if (isFirst) {
						if (charSetA[i] == charSetB[j]) {
							isFirst = false;
							cachePosition = j;
							positive++;
							break;
						}
					} else {
						// 非首个字，做前一个字的匹配位置加一
						cachePosition++;
						// Stops all matching once the name runs out of letters or the next letter
						// differs.
						if (cachePosition >= charSetB.length || charSetA[i] != charSetB[cachePosition]) {
							break outer;
						}
						positive++;
						break;
					}
				}
			}
			// A full match needs one hit per search initial.
			if (positive != charSetA.length) {
				com = false;
			}
		}
		return com;
	}

	@Override
	protected void onStart() {
		// Registered in onStart and unregistered in onStop, so these broadcasts are handled only
		// while the activity is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.AddEditFloor");
		filter.addAction("com.telvator.intent.broad.DelFloor");
		filter.addAction("there is no network");
		filter.addAction("network re-link");
		filter.addAction("com.telvator.intent.broad.Disconnected");
		registerReceiver(broadcast, filter);
		super.onStart();
	}

	private void refresh() {
		SMFragment fragment = (SMFragment) mAdapter.getItem(visibleFragment);
		fragment.installChange(floorInfo, roomInFloor);
	}

	@Override
	protected void onStop() {
		try {
			// Wrapped because unregistering a receiver that is not registered throws.
			unregisterReceiver(broadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Enter on key-down hides the keyboard and runs the search; returning true consumes the key so
	 * the text field does not handle it.
	 */
	private View.OnKeyListener myKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) searchEd.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchDev();
				return true;
			}
			return false;
		}
	};

	/**
	 * Every edit re-filters, so results update while typing.
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int start, int before, int arg3) {
			// Erasing the only character reloads the unfiltered list instead of filtering.
			if (start == 0 && before == 1 && arg0.length() == 0) {
				refresh();
			} else {
				searchDev();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};
	private BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Rebuilds the lists and resets the picker's floor index to 0, so a later room tap
			// cannot pair with an index from the old floor list.
			if ("com.telvator.intent.broad.AddEditFloor".equals(action)) {
				// 强制初始化
				initInstall();
				cachePosition = 0;
				refresh();
			} else if ("com.telvator.intent.broad.DelFloor".equals(action)) {
				// Rebuilds only when the result extra is true.
				boolean b = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if (b) {
					// 强制初始化
					initInstall();
					cachePosition = 0;
					refresh();
				}
			} else if ("there is no network".equals(action)) {
				// 服务器断开刷新UI
				topLayout.setVisibility(View.GONE);
				topLayout2.setVisibility(View.VISIBLE);
				network_title.setText(R.string.network);
			} else if ("network re-link".equals(action)) {
				// Relies on the last Disconnected broadcast; isDisconnected starts true, so until
				// one reports false a re-link shows the unconnected message.
				if (isDisconnected) {
					topLayout.setVisibility(View.GONE);
					topLayout2.setVisibility(View.VISIBLE);
					network_title.setText(R.string.unconnected);
				} else {
					topLayout.setVisibility(View.VISIBLE);
					topLayout2.setVisibility(View.GONE);
					network_title.setText(R.string.network);
				}
			} else if ("com.telvator.intent.broad.Disconnected".equals(action)) {
				isDisconnected = intent.getBooleanExtra("com.telvator.intent.broad.Disconnected", false);
			}
		}
	};
	/**
	 * Last value delivered by the Disconnected broadcast.
	 */
	private boolean isDisconnected = true;

	@SuppressLint("InflateParams")
	private void initInstall() {
		popupLayout = (LinearLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.hr_install_select_dropdown, (LinearLayout) findViewById(R.id.install_select_root));
		leftShow = (ListView) popupLayout.findViewById(R.id.install_select_left);
		rightShow = (ListView) popupLayout.findViewById(R.id.install_select_right);

		floorList.clear();
		// “全部楼层”条目
		byte[] allFloorAddr = new byte[4];
		// A first byte of -1 marks the "all" entry, the same marker used in the user's control
		// ids.
		allFloorAddr[0] = -1;
		floorList.add(new HR_FloorInfo(allFloorAddr, (byte) -7, allFloorAddr,
				getString(R.string.manage_all_floor), 0, new ArrayList<HRCum_RoomInFloor>()));
		HR_UserInfo currUserinfo = getCurrentUserInfo(AppVariablesAction.get().getCurrentUsername());
		ArrayList<HR_FloorInfo> floors = DevInfoAction.get().getFloorInfoList();
		if (currUserinfo == null) {
			floorList.addAll(floors);
		} else {
			byte[] ctrlFloorId = currUserinfo.getCtrlFloorId();
			if (ctrlFloorId[0] == -1) {
				floorList.addAll(floors);
			} else {
				HR_FloorInfo fi = initFloorInfo(floors, ctrlFloorId);
				byte[] ctrlRoomId = currUserinfo.getCtrlRoomId();
				if (fi == null) {
					floorList.addAll(floors);
				} else {
					if (ctrlRoomId[0] == -1) {
						floorList.add(fi);
					} else {
						fi = new HR_FloorInfo(fi.getHostAddr(), fi.getDevType(), fi.getDevAddr(), fi.getDevName(),
								fi.getRoomNum(), initRoomInfo(fi, ctrlRoomId));
						floorList.add(fi);
					}
				}
			}
		}

		if (!floorList.isEmpty()) {
			leftAdapter = new FloorInfoLeftListAdapter(mActivity, floorList, R.layout.hr_install_select_items, R.id.install_select_items_txt);
			leftShow.setAdapter(leftAdapter);
			leftShow.setSelector(new ColorDrawable(0xffcccccc));

			roomList.clear();
			// “全部房间”条目
			byte[] allRoomId = new byte[2];
			allRoomId[0] = -1;
			roomList.add(new HRCum_RoomInFloor(allRoomId, getString(R.string.manage_all_room)));
			// Entry 0 is the synthetic floor with an empty room list, so the right list starts
			// with only "all rooms".
			roomList.addAll(floorList.get(0).getRoomInFloors());

			rightAdapter = new FloorInfoRightListAdapter(mActivity, roomList, R.layout.hr_install_select_items, R.id.install_select_items_txt);
			rightShow.setAdapter(rightAdapter);
			rightShow.setSelector(new ColorDrawable(0xffcccccc));
			floorInfo = leftAdapter.getItem(0);
			roomInFloor = rightAdapter.getItem(0);
			title.setText(leftAdapter.getFloorName(0));
			subhead.setVisibility(View.VISIBLE);
			subhead.setText(rightAdapter.getRoomName(0));
			topLayout.setOnClickListener(this);
		}
	}

	/**
	 * Compares only the first address byte and returns the first floor that matches, or null.
	 */
	private HR_FloorInfo initFloorInfo(ArrayList<HR_FloorInfo> floors, byte[] ctrlFloorId) {
		for (HR_FloorInfo fi : floors) {
			if (ctrlFloorId[0] == fi.getDevAddr()[0]) {
				return fi;
			}
		}
		return null;
	}

	/**
	 * Keeps the rooms whose id has the same first byte as the user's control room id.
	 */
	private ArrayList<HRCum_RoomInFloor> initRoomInfo(HR_FloorInfo fi, byte[] ctrlRoomId) {
		ArrayList<HRCum_RoomInFloor> roomInfos = new ArrayList<>();
		ArrayList<HRCum_RoomInFloor> roomInFloors = fi.getRoomInFloors();
		for (HRCum_RoomInFloor rif : roomInFloors) {
			if (ctrlRoomId[0] == rif.getRoomId()[0]) {
				roomInfos.add(rif);
			}
		}
		return roomInfos;
	}

	/**
	 * Matches the username against each user's getDevName; null when none matches.
	 */
	private HR_UserInfo getCurrentUserInfo(String currentUsername) {
		ArrayList<HR_UserInfo> users = DevInfoAction.get().getUserInfoList();
		for (HR_UserInfo userInfo : users) {
			if (currentUsername.equals(userInfo.getDevName())) {
				return userInfo;
			}
		}
		return null;
	}

	/**
	 * Index of the floor last tapped in the picker's left list; a room tap reads it to pair that
	 * floor with the room.
	 */
	private int cachePosition;

	@SuppressWarnings("deprecation")
	private void initPopup() {
		// A fresh popup is built on every header tap and reuses the current popupLayout as its
		// content.
		popupWindow = new PopupWindow(mActivity);
		popupWindow.setWidth(topLayout.getWidth());
		// The cast applies before the multiply: a dimension of 40.4 gives (int) 41.4 = 41, times 4
		// = 164 pixels, four rows tall.
		popupWindow.setHeight((int) (1 + getResources().getDimension(R.dimen.height_15_200)) * 4);
		// A non-null background lets outside touches dismiss the popup on platforms that require
		// one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popupLayout);
		popupWindow.showAsDropDown(topLayout, 0, 1);

		// A floor tap only refills the room list; nothing is committed until a room is tapped.
		leftShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cachePosition = arg2;
				roomList.clear();
				byte[] allRoomId = new byte[2];
				allRoomId[0] = -1;
				roomList.add(new HRCum_RoomInFloor(allRoomId, getString(R.string.manage_all_room)));
				roomList.addAll(leftAdapter.getList().get(arg2).getRoomInFloors());
				rightAdapter.notifyDataSetChanged();
			}
		});

		// A room tap commits the floor at cachePosition with the tapped room, updates the header,
		// closes the popup and reloads the visible page.
		rightShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				floorInfo = leftAdapter.getItem(cachePosition);
				roomInFloor = rightAdapter.getItem(arg2);

				title.setText(leftAdapter.getFloorName(cachePosition));
				subhead.setVisibility(View.VISIBLE);
				subhead.setText(rightAdapter.getRoomName(arg2));

				popupWindow.dismiss();
				popupWindow = null;

				refresh();
			}
		});
	}

}
