/*
 * Drives adding one device in steps: scan for it, register it with a name and a location, and for
 * some device types then bind each relay output to a named appliance with its own location. Button
 * handlers start background Runnables that pack byte frames and pass them to sentData, and the
 * replies come back as broadcasts handled by AddDeviceBroadcast. That receiver updates the shared
 * flags isSurch, RegRunning, isRegBox and isfinish and the relayNum count, which later clicks and
 * finish() read. Each location picker is a two-list popup: tapping a floor caches its id, and
 * tapping a room commits that cached floor and the room into the byte arrays the frames are built
 * from. The receiver is registered only between onStart and onStop, and finish() uses the flags to
 * decide whether to notify the host, close at once, or ask before abandoning the binding.
 */
package com.telvator.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyLog;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevName;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.adapter.AddDeviceListAdapter;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Walks one device through scan, register and relay binding. It implements the progress listener
 * so that timeouts from MyGifProgress can be shown as toasts. Clicks and long clicks arrive
 * through the onClick and onLongClick overrides, which the viewOnClick and viewOnLongClick helpers
 * wire up.
 */
public class AddDeviceActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	/** 当前窗口 */
	private AddDeviceActivity mActivity = AddDeviceActivity.this;
	/** 标题 */
	@ViewInject(R.id.top_title)
	private TextView title;
	/** 返回按钮 */
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	/** 返回文本 */
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	/** 扫描按钮 */
	@ViewInject(R.id.add_device_surch)
	private LinearLayout surchDev;
	/** 扫描文本 */
	@ViewInject(R.id.add_device_surch_text)
	private TextView surchText;
	/** 根布局 */
	@ViewInject(R.id.install_spinner_root)
	private LinearLayout rootLayout;
	/** 第一个布局 */
	@ViewInject(R.id.add_device_layout)
	private LinearLayout firstLayout;
	/** 滑动 */
	@ViewInject(R.id.add_electric_scrollview)
	private ScrollView scrollView;
	/** 滑动提交 */
	@ViewInject(R.id.add_electric_layout1)
	private LinearLayout lastLayout1;
	/**
	 * Relay rows two to four. Each row is made visible in the register-result handler only when
	 * its two-bit state field in the reply is below 3.
	 */
	@ViewInject(R.id.add_electric_layout2)
	private LinearLayout lastLayout2;
	@ViewInject(R.id.add_electric_layout3)
	private LinearLayout lastLayout3;
	@ViewInject(R.id.add_electric_layout4)
	private LinearLayout lastLayout4;
	/**
	 * Shown together with the scroll view once binding begins.
	 */
	@ViewInject(R.id.add_device_btn_commit_layout)
	private LinearLayout commitLayout;
	/**
	 * Shown only together with the second relay row.
	 */
	@ViewInject(R.id.add_device_remind)
	private LinearLayout remindLayout;
	@ViewInject(R.id.add_device_remind_text)
	private TextView remindText;
	/** 第一布局控件 */
	@ViewInject(R.id.add_device_name_left)
	private TextView nameLeft;
	@ViewInject(R.id.add_device_name)
	private EditText nameEdit;
	@ViewInject(R.id.add_device_room_left)
	private TextView roomLeft;
	@ViewInject(R.id.add_device_room_spinner)
	private RelativeLayout roomLayout;
	@ViewInject(R.id.add_device_room_spinner_text)
	private TextView roomText;
	@ViewInject(R.id.add_device_room_spinner_img)
	private ImageView roomImg;
	@ViewInject(R.id.add_device_regist)
	private Button regist;
	/** 滑动布局控件 */
	@ViewInject(R.id.add_device_btn_commit)
	private Button commitBtn;
	@ViewInject(R.id.add_electric_name1_left)
	private TextView elecLeftText1;
	@ViewInject(R.id.add_electric_name2_left)
	private TextView elecLeftText2;
	@ViewInject(R.id.add_electric_name3_left)
	private TextView elecLeftText3;
	@ViewInject(R.id.add_electric_name4_left)
	private TextView elecLeftText4;
	@ViewInject(R.id.add_electric_name1)
	private EditText elecEditText1;
	@ViewInject(R.id.add_electric_name2)
	private EditText elecEditText2;
	@ViewInject(R.id.add_electric_name3)
	private EditText elecEditText3;
	@ViewInject(R.id.add_electric_name4)
	private EditText elecEditText4;
	@ViewInject(R.id.add_electric_addr_left1)
	private TextView elecInsLeft1;
	@ViewInject(R.id.add_electric_addr_left2)
	private TextView elecInsLeft2;
	@ViewInject(R.id.add_electric_addr_left3)
	private TextView elecInsLeft3;
	@ViewInject(R.id.add_electric_addr_left4)
	private TextView elecInsLeft4;
	@ViewInject(R.id.add_electric_addr_spinner1)
	private RelativeLayout elecInsLayout1;
	@ViewInject(R.id.add_electric_addr_spinner2)
	private RelativeLayout elecInsLayout2;
	@ViewInject(R.id.add_electric_addr_spinner3)
	private RelativeLayout elecInsLayout3;
	@ViewInject(R.id.add_electric_addr_spinner4)
	private RelativeLayout elecInsLayout4;
	@ViewInject(R.id.add_electric_addr_spinner_text1)
	private TextView elecInsText1;
	@ViewInject(R.id.add_electric_addr_spinner_text2)
	private TextView elecInsText2;
	@ViewInject(R.id.add_electric_addr_spinner_text3)
	private TextView elecInsText3;
	@ViewInject(R.id.add_electric_addr_spinner_text4)
	private TextView elecInsText4;
	@ViewInject(R.id.add_electric_addr_spinner_img1)
	private ImageView elecInsImg1;
	@ViewInject(R.id.add_electric_addr_spinner_img2)
	private ImageView elecInsImg2;
	@ViewInject(R.id.add_electric_addr_spinner_img3)
	private ImageView elecInsImg3;
	@ViewInject(R.id.add_electric_addr_spinner_img4)
	private ImageView elecInsImg4;
	/** 弹出窗口 */
	private LinearLayout roomSpinnerLayout;
	/**
	 * Floor list and room list inside the device-location popup. The right list's content is
	 * swapped each time a floor is tapped on the left.
	 */
	private ListView roomLeftView;
	private ListView roomRightView;
	private FloorInfoLeftListAdapter roomLeftAdapter;
	private FloorInfoRightListAdapter roomRightAdapter;
	/**
	 * Recreated on every tap of the location row and set to null after a room is picked, so only
	 * the popup currently open is held.
	 */
	private PopupWindow roomPopupWindow;
	/** 安装位置（第1个） */
	private LinearLayout elecInsSpinnerLayout1;
	/**
	 * Popup parts for relay slot 1; slots 2 to 4 repeat the same set. All four sets are built in
	 * initRegistInfo, not at start.
	 */
	private ListView elecInsLeftView1;
	private ListView elecInsRightView1;
	private FloorInfoLeftListAdapter elecInsLeftAdapter1;
	private FloorInfoRightListAdapter elecInsRightAdapter1;
	private PopupWindow elecInsPopupWindow1;
	/** 安装位置（第2个） */
	private LinearLayout elecInsSpinnerLayout2;
	private ListView elecInsLeftView2;
	private ListView elecInsRightView2;
	private FloorInfoLeftListAdapter elecInsLeftAdapter2;
	private FloorInfoRightListAdapter elecInsRightAdapter2;
	private PopupWindow elecInsPopupWindow2;
	/** 安装位置（第3个） */
	private LinearLayout elecInsSpinnerLayout3;
	private ListView elecInsLeftView3;
	private ListView elecInsRightView3;
	private FloorInfoLeftListAdapter elecInsLeftAdapter3;
	private FloorInfoRightListAdapter elecInsRightAdapter3;
	private PopupWindow elecInsPopupWindow3;
	/** 安装位置（第4个） */
	private LinearLayout elecInsSpinnerLayout4;
	private ListView elecInsLeftView4;
	private ListView elecInsRightView4;
	private FloorInfoLeftListAdapter elecInsLeftAdapter4;
	private FloorInfoRightListAdapter elecInsRightAdapter4;
	private PopupWindow elecInsPopupWindow4;
	/** 数据长度 */
	private int devAddrLen = 0x04;// 4字节
	/**
	 * Name fields are fixed 32-byte slots. AppUtils.getByte places the GBK bytes of the text into
	 * a zeroed array of this size.
	 */
	private int devNameLen = 0x20;// 32字节
	private int installLen = 0x20;// 32字节的[房楼ID+房间ID]
	private int elecNameLen = 0x20;// 32字节
	private int elecInstLen = 0x20;// 32字节的[房楼ID+房间ID]
	/**
	 * Room id and floor id are two bytes each. In every frame the room id comes first, and the
	 * floor id follows it inside the 32-byte location slot.
	 */
	private int roomIdLen = 0x02;// 2字节
	private int floorIdLen = 0x02;// 2字节
	/** 扫描到的设备列表 */
	@ViewInject(R.id.add_device_list)
	private ListView deviceListView;
	/**
	 * Rebuilt with a one-row list each time a scan reply arrives.
	 */
	private AddDeviceListAdapter deviceAdapter;
	private ArrayList<ArrayMap<String, Object>> deviceList;
	/**
	 * Map keys shared by the row map and the adapter's from-array, so each key lands in the
	 * matching row view.
	 */
	private final String textAddr = "my_list_view_txt_num";
	private final String textType = "my_list_view_txt_name";
	private final String img = "my_list_view_img";

	/** 加载进度 */
	private MyGifProgress gifProgress;
	/** 设备安装位置 */
	private ArrayList<HR_FloorInfo> roomFloorList = new ArrayList<HR_FloorInfo>();
	/**
	 * Rooms of the floor most recently shown. The list is cleared and refilled in place because
	 * roomRightAdapter holds this same list object.
	 */
	private ArrayList<HRCum_RoomInFloor> roomRoomList = new ArrayList<HRCum_RoomInFloor>();
	/**
	 * Ids sent by RegThread. initSpinner replaces them with the intent extras or the first floor's
	 * ids, so the sizes given here apply only until then.
	 */
	private byte[] roomFloorId = new byte[floorIdLen];
	private byte[] roomRoomId = new byte[roomIdLen];
	/**
	 * Floor id of the last tapped floor. It is applied to roomFloorId only when a room is picked,
	 * so tapping a floor and then closing the popup changes nothing.
	 */
	private byte[] roomFloorIdCache = new byte[floorIdLen];
	/**
	 * Name of the last tapped floor, used as the first half of the label after a room is picked.
	 */
	private String roomLeftName = "";
	// 是否由上一界面传入了默认的房楼ID和房间ID
	private boolean ishasParas = false;
	/** 安装位置（第1个） */
	private ArrayList<HR_FloorInfo> elecInsFloorList1 = new ArrayList<HR_FloorInfo>();
	/**
	 * Slot 1 keeps its own floor list, room list, committed ids, floor cache and floor name. Slots
	 * 2 to 4 below mirror this set.
	 */
	private ArrayList<HRCum_RoomInFloor> elecInsRoomList1 = new ArrayList<HRCum_RoomInFloor>();
	private byte[] elecInsFloorId1 = new byte[floorIdLen];
	private byte[] elecInsRoomId1 = new byte[roomIdLen];
	private byte[] elecInsFloorIdCache1 = new byte[floorIdLen];
	private String elecInsLeftName1 = "";
	/** 安装位置（第2个） */
	private ArrayList<HR_FloorInfo> elecInsFloorList2 = new ArrayList<HR_FloorInfo>();
	private ArrayList<HRCum_RoomInFloor> elecInsRoomList2 = new ArrayList<HRCum_RoomInFloor>();
	private byte[] elecInsFloorId2 = new byte[floorIdLen];
	private byte[] elecInsRoomId2 = new byte[roomIdLen];
	private byte[] elecInsFloorIdCache2 = new byte[floorIdLen];
	private String elecInsLeftName2 = "";
	/** 安装位置（第3个） */
	private ArrayList<HR_FloorInfo> elecInsFloorList3 = new ArrayList<HR_FloorInfo>();
	private ArrayList<HRCum_RoomInFloor> elecInsRoomList3 = new ArrayList<HRCum_RoomInFloor>();
	private byte[] elecInsFloorId3 = new byte[floorIdLen];
	private byte[] elecInsRoomId3 = new byte[roomIdLen];
	private byte[] elecInsFloorIdCache3 = new byte[floorIdLen];
	private String elecInsLeftName3 = "";
	/** 安装位置（第4个） */
	private ArrayList<HR_FloorInfo> elecInsFloorList4 = new ArrayList<HR_FloorInfo>();
	private ArrayList<HRCum_RoomInFloor> elecInsRoomList4 = new ArrayList<HRCum_RoomInFloor>();
	private byte[] elecInsFloorId4 = new byte[floorIdLen];
	private byte[] elecInsRoomId4 = new byte[roomIdLen];
	private byte[] elecInsFloorIdCache4 = new byte[floorIdLen];
	private String elecInsLeftName4 = "";
	/** 定义全局变量 */
	private byte[] devAddr = null;
	private boolean RegRunning = false;// 注册进行中标志位
	private boolean isSurch = false;// 扫描成功标志位
	private boolean isRegBox = false;// 绑定电器标志位
	private boolean isfinish = true;// true:点击返回直接关闭；false:绑定插座，点击返回对话框提示
	private boolean forceQuit = false;// 强制退出
	/**
	 * Location label captured when registration starts. It becomes the starting label of every
	 * relay location row.
	 */
	private String mRoomText;
	private byte perm;// 权限
	private boolean isleftlvClicked = false; // 左边spinner是否选中过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_add_device);
		// 设置房楼信息
		roomFloorList.addAll(DevInfoAction.get().getFloorInfoList());
		elecInsFloorList1.addAll(DevInfoAction.get().getFloorInfoList());
		elecInsFloorList2.addAll(DevInfoAction.get().getFloorInfoList());
		elecInsFloorList3.addAll(DevInfoAction.get().getFloorInfoList());
		elecInsFloorList4.addAll(DevInfoAction.get().getFloorInfoList());

		// 获取权限
		perm = AppVariablesAction.get().getPerm();
		// 查找控件
		findView();
		// 设置点击事件
		viewOnClick(back, commitBtn, surchDev, regist);
		// Only the back row has a long click, which offers a forced exit.
		viewOnLongClick(back);
	}

	/** 查找控件 */
	private void findView() {
		// Fills every @ViewInject field. It must run before anything below touches those views.
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		// Routes start, timeout and cancel events to the three onGifPro methods at the end of this
		// class.
		gifProgress.setGifProgressListener(this);
		// 修改字体
		ttf_1st(backText, title);
		ttf_2nd(commitBtn, surchText, regist, nameLeft, nameEdit, roomLeft, roomText, remindText, elecLeftText1, elecEditText1, elecInsLeft1, elecInsText1, elecLeftText2,
				elecEditText2, elecInsLeft2, elecInsText2, elecLeftText3, elecEditText3, elecInsLeft3, elecInsText3, elecLeftText4, elecEditText4, elecInsLeft4, elecInsText4);
		// Runs after injection because it inflates into rootLayout and writes roomText.
		initSpinner();
	}

	/** 初始化弹框（第1个） */
	private void initSpinner() {
		// 动态添加布局（第1个）
		roomSpinnerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_install_spinner_dropdown, rootLayout, false);
		roomLeftView = (ListView) roomSpinnerLayout.findViewById(R.id.install_spinner_left);
		roomRightView = (ListView) roomSpinnerLayout.findViewById(R.id.install_spinner_right);

		// 设置默认值【房楼ID，房间ID】
		roomFloorId = getIntent().getExtras().getByteArray("com.telvator.intent.activity.floorId");// 设备默认的房楼ID
		// The caller must pass both arrays. The default check below reads roomFloorId.length and
		// roomRoomId[0] directly.
		roomRoomId = getIntent().getExtras().getByteArray("com.telvator.intent.activity.roomId");// 设备默认的房间ID
		// With no floors, the row shows a notice and gets no click handler, so the popup can never
		// open.
		if (roomFloorList.isEmpty()) {
			roomText.setText(R.string.not_add_floorinfo);
		} else {
			// 创建适配器
			roomLeftAdapter = new FloorInfoLeftListAdapter(mActivity, roomFloorList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			roomLeftView.setAdapter(roomLeftAdapter);
			// 默认显示第一个楼层的房间信息
			roomLeftName = roomLeftAdapter.getFloorName(0);
			// The right list starts with the first floor's rooms, to match the top row of the left
			// list, even when a default location from the intent is shown as the label.
			roomRoomList.addAll(roomFloorList.get(0).getRoomInFloors());
			// 创建适配器
			roomRightAdapter = new FloorInfoRightListAdapter(mActivity, roomRoomList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			roomRightView.setAdapter(roomRightAdapter);
			// 判断是否选过默认值
			if (roomFloorId.length != 0 && roomFloorId[0] != -1 && roomRoomId[0] != -1) {
				ishasParas = true;
				roomText.setText(InstallInfo.getFloorName(mActivity, roomFloorId) + "  ┊  " + InstallInfo.getRoomName(mActivity, roomFloorId, roomRoomId));
				// The relay slots point at the same arrays as the device, not at copies. Later
				// room picks replace these references with clones rather than writing into the
				// arrays.
				elecInsFloorId1 = roomFloorId;
				elecInsFloorId2 = roomFloorId;
				elecInsFloorId3 = roomFloorId;
				elecInsFloorId4 = roomFloorId;
				elecInsRoomId1 = roomRoomId;
				elecInsRoomId2 = roomRoomId;
				elecInsRoomId3 = roomRoomId;
				elecInsRoomId4 = roomRoomId;
			} else {
				ishasParas = false;
				// 返回默认的房楼ID、房间ID
				roomText.setText(roomFloorList.get(0).getDevName() + "  ┊  " + roomRoomList.get(0).getRoomName());
				// These arrays are the floor and room objects' own ids. The relay slots below
				// share them too.
				roomFloorId = roomFloorList.get(0).getDevAddr();// roomFloorId为房楼ID
				roomRoomId = roomRoomList.get(0).getRoomId();// roomRoomId为房间ID
				elecInsRoomId1 = roomRoomList.get(0).getRoomId();
				elecInsRoomId2 = roomRoomList.get(0).getRoomId();
				elecInsRoomId3 = roomRoomList.get(0).getRoomId();
				elecInsRoomId4 = roomRoomList.get(0).getRoomId();

				elecInsFloorId1 = roomFloorList.get(0).getDevAddr();
				elecInsFloorId2 = roomFloorList.get(0).getDevAddr();
				elecInsFloorId3 = roomFloorList.get(0).getDevAddr();
				elecInsFloorId4 = roomFloorList.get(0).getDevAddr();
			}
			// 设置房楼信息点击事件
			viewOnClick(roomLayout);
		}
	}

	/** 初始化注册信息 */
	private void initRegistInfo() {
		// 获取默认昵称
		elecEditText1.setText("开关" + String.valueOf(System.currentTimeMillis()).substring(8));
		elecEditText2.setText("开关" + String.valueOf(System.currentTimeMillis()).substring(8));
		elecEditText3.setText("开关" + String.valueOf(System.currentTimeMillis()).substring(8));
		elecEditText4.setText("开关" + String.valueOf(System.currentTimeMillis()).substring(8));
		// 动态添加布局
		elecInsSpinnerLayout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_install_spinner_dropdown, rootLayout, false);
		elecInsLeftView1 = (ListView) elecInsSpinnerLayout1.findViewById(R.id.install_spinner_left);
		elecInsRightView1 = (ListView) elecInsSpinnerLayout1.findViewById(R.id.install_spinner_right);
		// With no floors, the label shows a notice and the row gets no click handler.
		if (elecInsFloorList1.size() <= 0) {
			elecInsText1.setText(R.string.not_add_floorinfo);
		} else if (elecInsFloorList1.size() > 0) {
			elecInsLeftAdapter1 = new FloorInfoLeftListAdapter(mActivity, elecInsFloorList1, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsLeftView1.setAdapter(elecInsLeftAdapter1);
			// 默认显示第一个楼层的房间信息
			elecInsLeftName1 = elecInsLeftAdapter1.getFloorName(0);
			elecInsRoomList1.addAll(elecInsFloorList1.get(0).getRoomInFloors());
			// Cloned so that the later System.arraycopy on a floor tap writes into a private array
			// rather than into the floor object's own id.
			elecInsFloorIdCache1 = elecInsFloorList1.get(0).getDevAddr().clone();
			// 创建适配器
			elecInsRightAdapter1 = new FloorInfoRightListAdapter(mActivity, elecInsRoomList1, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsRightView1.setAdapter(elecInsRightAdapter1);
			// 设置默认显示文本
			elecInsText1.setText(mRoomText);
			// 设置房楼信息点击事件
			viewOnClick(elecInsLayout1);
		}
		// 动态添加布局
		elecInsSpinnerLayout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_install_spinner_dropdown, rootLayout, false);
		elecInsLeftView2 = (ListView) elecInsSpinnerLayout2.findViewById(R.id.install_spinner_left);
		elecInsRightView2 = (ListView) elecInsSpinnerLayout2.findViewById(R.id.install_spinner_right);
		if (elecInsFloorList2.size() <= 0) {
			elecInsText2.setText(R.string.not_add_floorinfo);
		} else if (elecInsFloorList1.size() > 0) {
			elecInsLeftAdapter2 = new FloorInfoLeftListAdapter(mActivity, elecInsFloorList2, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsLeftView2.setAdapter(elecInsLeftAdapter2);
			// 默认显示第一个楼层的房间信息
			elecInsLeftName2 = elecInsLeftAdapter2.getFloorName(0);
			elecInsRoomList2.addAll(elecInsFloorList2.get(0).getRoomInFloors());
			elecInsFloorIdCache2 = elecInsFloorList2.get(0).getDevAddr().clone();
			elecInsRightAdapter2 = new FloorInfoRightListAdapter(mActivity, elecInsRoomList2, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsRightView2.setAdapter(elecInsRightAdapter2);
			// 设置默认显示文本
			elecInsText2.setText(mRoomText);
			// 设置房楼信息点击事件
			viewOnClick(elecInsLayout2);
		}
		// Slots 3 and 4 repeat the same steps with their own lists, adapters and floor caches.
		elecInsSpinnerLayout3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_install_spinner_dropdown, rootLayout, false);
		elecInsLeftView3 = (ListView) elecInsSpinnerLayout3.findViewById(R.id.install_spinner_left);
		elecInsRightView3 = (ListView) elecInsSpinnerLayout3.findViewById(R.id.install_spinner_right);
		if (elecInsFloorList3.size() <= 0) {
			elecInsText3.setText(R.string.not_add_floorinfo);
		} else if (elecInsFloorList1.size() > 0) {
			elecInsLeftAdapter3 = new FloorInfoLeftListAdapter(mActivity, elecInsFloorList3, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsLeftView3.setAdapter(elecInsLeftAdapter3);
			// 默认显示第一个楼层的房间信息
			elecInsLeftName3 = elecInsLeftAdapter3.getFloorName(0);
			elecInsRoomList3.addAll(elecInsFloorList3.get(0).getRoomInFloors());
			elecInsFloorIdCache3 = elecInsFloorList3.get(0).getDevAddr().clone();
			elecInsRightAdapter3 = new FloorInfoRightListAdapter(mActivity, elecInsRoomList3, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsRightView3.setAdapter(elecInsRightAdapter3);
			// 设置默认显示文本
			elecInsText3.setText(mRoomText);
			// 设置房楼信息点击事件
			viewOnClick(elecInsLayout3);
		}
		elecInsSpinnerLayout4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_install_spinner_dropdown, rootLayout, false);
		elecInsLeftView4 = (ListView) elecInsSpinnerLayout4.findViewById(R.id.install_spinner_left);
		elecInsRightView4 = (ListView) elecInsSpinnerLayout4.findViewById(R.id.install_spinner_right);
		if (elecInsFloorList4.size() <= 0) {
			elecInsText4.setText(R.string.not_add_floorinfo);
		} else if (elecInsFloorList1.size() > 0) {
			elecInsLeftAdapter4 = new FloorInfoLeftListAdapter(mActivity, elecInsFloorList4, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsLeftView4.setAdapter(elecInsLeftAdapter4);
			// 默认显示第一个楼层的房间信息
			elecInsLeftName4 = elecInsLeftAdapter4.getFloorName(0);
			elecInsRoomList4.addAll(elecInsFloorList4.get(0).getRoomInFloors());
			elecInsFloorIdCache4 = elecInsFloorList4.get(0).getDevAddr().clone();
			elecInsRightAdapter4 = new FloorInfoRightListAdapter(mActivity, elecInsRoomList4, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			elecInsRightView4.setAdapter(elecInsRightAdapter4);
			// 设置默认显示文本
			elecInsText4.setText(mRoomText);
			// 设置房楼信息点击事件
			viewOnClick(elecInsLayout4);
		}

	}

	/**
	 * 作用：初始化下拉框 RelativeLayout-TextView-ImageView-LinearLayout-ListView-ListView
	 */
	private void initPopup(final RelativeLayout relativeLayout, final TextView textView, final ImageView imageView, LinearLayout spinnerLayout, ListView leftView, ListView rightView,
			final int popupNum) {
		// popupNum picks the field that holds the window: 0 for the device location, 1 to 4 for
		// the relay slots. Each branch builds a fresh PopupWindow as wide as the tapped row.
		switch (popupNum) {
		case 0:
			roomPopupWindow = new PopupWindow(relativeLayout);
			roomPopupWindow.setWidth(relativeLayout.getWidth());
			// The height fits four rows: the dimension plus one pixel, truncated, times four. For
			// example, 39.5 px gives (int) 40.5 = 40, so the height is 160 px.
			roomPopupWindow.setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 0x01) * 0x04);
			// A non-null background, together with outside-touchable and focusable, lets a tap
			// outside or the back key close the popup. onDismiss then clears the arrow's
			// selection.
			roomPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			roomPopupWindow.setOutsideTouchable(true);
			roomPopupWindow.setFocusable(true);
			roomPopupWindow.setContentView(spinnerLayout);
			// Shown one pixel below the row.
			roomPopupWindow.showAsDropDown(relativeLayout, 0x00, 0x01);
			// 监听事件
			roomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the setSelected(true) that onClick applies before opening.
					imageView.setSelected(false);
				}
			});
			break;
		case 1:
			// Same setup as case 0, but stored in the slot-1 field so that its room click can
			// dismiss this window.
			elecInsPopupWindow1 = new PopupWindow(relativeLayout);
			elecInsPopupWindow1.setWidth(relativeLayout.getWidth());
			elecInsPopupWindow1.setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 0x01) * 0x04);
			elecInsPopupWindow1.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			elecInsPopupWindow1.setOutsideTouchable(true);
			elecInsPopupWindow1.setFocusable(true);
			elecInsPopupWindow1.setContentView(spinnerLayout);
			elecInsPopupWindow1.showAsDropDown(relativeLayout, 0x00, 0x01);
			elecInsPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					imageView.setSelected(false);
				}
			});
			break;
		case 2:
			elecInsPopupWindow2 = new PopupWindow(relativeLayout);
			elecInsPopupWindow2.setWidth(relativeLayout.getWidth());
			elecInsPopupWindow2.setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 0x01) * 0x04);
			elecInsPopupWindow2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			elecInsPopupWindow2.setOutsideTouchable(true);
			elecInsPopupWindow2.setFocusable(true);
			elecInsPopupWindow2.setContentView(spinnerLayout);
			elecInsPopupWindow2.showAsDropDown(relativeLayout, 0x00, 0x01);
			elecInsPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					imageView.setSelected(false);
				}
			});
			break;
		case 3:
			elecInsPopupWindow3 = new PopupWindow(relativeLayout);
			elecInsPopupWindow3.setWidth(relativeLayout.getWidth());
			elecInsPopupWindow3.setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 0x01) * 0x04);
			elecInsPopupWindow3.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			elecInsPopupWindow3.setOutsideTouchable(true);
			elecInsPopupWindow3.setFocusable(true);
			elecInsPopupWindow3.setContentView(spinnerLayout);
			elecInsPopupWindow3.showAsDropDown(relativeLayout, 0x00, 0x01);
			elecInsPopupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					imageView.setSelected(false);
				}
			});
			break;
		case 4:
			elecInsPopupWindow4 = new PopupWindow(relativeLayout);
			elecInsPopupWindow4.setWidth(relativeLayout.getWidth());
			elecInsPopupWindow4.setHeight((int) (getResources().getDimension(R.dimen.height_15_200) + 0x01) * 0x04);
			elecInsPopupWindow4.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			elecInsPopupWindow4.setOutsideTouchable(true);
			elecInsPopupWindow4.setFocusable(true);
			elecInsPopupWindow4.setContentView(spinnerLayout);
			elecInsPopupWindow4.showAsDropDown(relativeLayout, 0x00, 0x01);
			elecInsPopupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					imageView.setSelected(false);
				}
			});
			break;
		default:
			break;
		}
		// 监听事件
		leftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 此处把ID号缓存一下，以便之后选择房间位置时赋值给[房楼ID+房间ID]
				switch (popupNum) {
				case 0:
					// Marks that a floor was tapped, so the room click uses the cached floor
					// instead of resetting the cache to the first floor.
					isleftlvClicked = true;// 先刷新楼层布局，后刷新房间布局，如果刷新房间布局需要用到楼层布局
					// Copies the two id bytes into the cache array instead of keeping a reference.
					// Later writes to the cache therefore leave the floor object unchanged.
					System.arraycopy(roomFloorList.get(arg2).getDevAddr(), 0, roomFloorIdCache, 0x00, floorIdLen);
					roomLeftName = roomLeftAdapter.getFloorName(arg2);
					// Cleared and refilled in place because roomRightAdapter holds this list
					// object; notifyDataSetChanged then redraws the rooms.
					roomRoomList.clear();
					roomRoomList.addAll(roomFloorList.get(arg2).getRoomInFloors());
					roomRightAdapter.notifyDataSetChanged();
					break;
				case 1:
					// Fills only the slot's cache. The slot's committed floor id changes when a
					// room is chosen.
					System.arraycopy(elecInsFloorList1.get(arg2).getDevAddr(), 0, elecInsFloorIdCache1, 0x00, floorIdLen);
					elecInsLeftName1 = elecInsLeftAdapter1.getFloorName(arg2);
					elecInsRoomList1.clear();
					elecInsRoomList1.addAll(elecInsFloorList1.get(arg2).getRoomInFloors());
					elecInsRightAdapter1.notifyDataSetChanged();
					break;
				case 2:
					System.arraycopy(elecInsFloorList2.get(arg2).getDevAddr(), 0, elecInsFloorIdCache2, 0x00, floorIdLen);
					elecInsLeftName2 = elecInsLeftAdapter2.getFloorName(arg2);
					// 这里选中左边后，右边的items会obtain当前加入rightlv中的items，所以要在这里加入多个item
					elecInsRoomList2.clear();
					elecInsRoomList2.addAll(elecInsFloorList2.get(arg2).getRoomInFloors());
					elecInsRightAdapter2.notifyDataSetChanged();
					break;
				case 3:
					System.arraycopy(elecInsFloorList3.get(arg2).getDevAddr(), 0, elecInsFloorIdCache3, 0x00, floorIdLen);
					elecInsLeftName3 = elecInsLeftAdapter3.getFloorName(arg2);
					// 这里选中左边后，右边的items会obtain当前加入rightlv中的items，所以要在这里加入多个item
					elecInsRoomList3.clear();
					elecInsRoomList3.addAll(elecInsFloorList3.get(arg2).getRoomInFloors());
					elecInsRightAdapter3.notifyDataSetChanged();
					break;
				case 4:
					System.arraycopy(elecInsFloorList4.get(arg2).getDevAddr(), 0, elecInsFloorIdCache4, 0x00, floorIdLen);
					elecInsLeftName4 = elecInsLeftAdapter4.getFloorName(arg2);
					// 这里选中左边后，右边的items会obtain当前加入rightlv中的items，所以要在这里加入多个item
					elecInsRoomList4.clear();
					elecInsRoomList4.addAll(elecInsFloorList4.get(arg2).getRoomInFloors());
					elecInsRightAdapter4.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});

		// A room tap commits the choice: the cached floor and the tapped room become the picker's
		// ids, the label shows 'floor  ┊  room', and the popup is dismissed and dropped.
		rightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				switch (popupNum) {
				case 0:
					// Without a passed-in default, picking the device's room also moves all four
					// relay slots to that room and floor, each slot getting its own clone of the
					// floor id.
					if (!ishasParas) {
						// If no floor was tapped, the right list still shows the first floor's
						// rooms. The first floor's id is therefore loaded into the cache before it
						// is cloned.
						if (!isleftlvClicked) {
							// 未选择左边楼房时，默认使用第一个楼房信息
							isleftlvClicked = false;
							roomFloorId = roomFloorList.get(0).getDevAddr();// 房楼、楼层ID
							roomRoomId = roomRoomList.get(arg2).getRoomId();// 房间ID
							elecInsRoomId1 = roomRoomList.get(arg2).getRoomId();// 房间ID
							elecInsRoomId2 = roomRoomList.get(arg2).getRoomId();// 房间ID
							elecInsRoomId3 = roomRoomList.get(arg2).getRoomId();// 房间ID
							elecInsRoomId4 = roomRoomList.get(arg2).getRoomId();// 房间ID
							System.arraycopy(roomFloorList.get(0).getDevAddr(), 0x00, roomFloorIdCache, 0x00, floorIdLen);
						}
						elecInsRoomId1 = roomRoomList.get(arg2).getRoomId();// 房间ID
						elecInsRoomId2 = roomRoomList.get(arg2).getRoomId();// 房间ID
						elecInsRoomId3 = roomRoomList.get(arg2).getRoomId();// 房间ID
						elecInsRoomId4 = roomRoomList.get(arg2).getRoomId();// 房间ID
						// 选定房间时楼层才随之生效
						elecInsFloorId1 = roomFloorIdCache.clone();
						elecInsFloorId2 = roomFloorIdCache.clone();
						elecInsFloorId3 = roomFloorIdCache.clone();
						elecInsFloorId4 = roomFloorIdCache.clone();
					}
					// Same fallback when a default was passed in, so the device's floor id becomes
					// the first floor's id rather than the untouched all-zero cache.
					if (!isleftlvClicked) {
						// 未选择左边楼房时，默认使用第一个楼房信息
						isleftlvClicked = false;
						System.arraycopy(roomFloorList.get(0).getDevAddr(), 0x00, roomFloorIdCache, 0x00, floorIdLen);
					}
					// 在这个popup里赋值roomFloorId的值
					roomFloorId = roomFloorIdCache.clone();
					roomRoomId = roomRoomList.get(arg2).getRoomId().clone();
					// 房楼名+房间名
					textView.setText(roomLeftName + "  ┊  " + roomRightAdapter.getRoomName(arg2));
					roomPopupWindow.dismiss();
					// Set to null so the next tap on the row builds a new window.
					roomPopupWindow = null;
					break;
				case 1:
					if (!ishasParas) {
						elecInsRoomId1 = elecInsRoomList1.get(arg2).getRoomId();// 第一个 房间ID
					}
					// Slot 1 takes the floor last tapped in its own popup. If none was tapped, it
					// takes the first floor cached in initRegistInfo.
					elecInsFloorId1 = elecInsFloorIdCache1.clone();
					elecInsRoomId1 = elecInsRoomList1.get(arg2).getRoomId().clone();
					textView.setText(elecInsLeftName1 + "  ┊  " + elecInsRightAdapter1.getRoomName(arg2));
					elecInsPopupWindow1.dismiss();
					elecInsPopupWindow1 = null;
					break;
				case 2:
					if (!ishasParas) {
						elecInsRoomId2 = elecInsRoomList2.get(arg2).getRoomId();// 第二个 房间ID
					}
					elecInsFloorId2 = elecInsFloorIdCache2.clone();
					elecInsRoomId2 = elecInsRoomList2.get(arg2).getRoomId().clone();
					// 房楼名+房间名
					textView.setText(elecInsLeftName2 + "  ┊  " + elecInsRightAdapter2.getRoomName(arg2));
					elecInsPopupWindow2.dismiss();
					elecInsPopupWindow2 = null;
					break;
				case 3:
					if (!ishasParas) {
						elecInsRoomId3 = elecInsRoomList3.get(arg2).getRoomId();// 第三个 房间ID
					}
					elecInsFloorId3 = elecInsFloorIdCache3.clone();
					elecInsRoomId3 = elecInsRoomList3.get(arg2).getRoomId().clone();
					// 房楼名+房间名
					textView.setText(elecInsLeftName3 + "  ┊  " + elecInsRightAdapter3.getRoomName(arg2));
					elecInsPopupWindow3.dismiss();
					elecInsPopupWindow3 = null;
					break;
				case 4:
					if (!ishasParas) {
						elecInsRoomId4 = elecInsRoomList4.get(arg2).getRoomId();// 第4个 房间ID
					}
					elecInsFloorId4 = elecInsFloorIdCache4.clone();
					elecInsRoomId4 = elecInsRoomList4.get(arg2).getRoomId().clone();
					// 房楼名+房间名
					textView.setText(elecInsLeftName4 + "  ┊  " + elecInsRightAdapter4.getRoomName(arg2));
					elecInsPopupWindow4.dismiss();
					elecInsPopupWindow4 = null;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true only for the back row, so other long presses fall through to default
		// handling.
		boolean isConsumed = true;
		switch (v.getId()) {
		case R.id.top_back:
			final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hr_commit_cancel_dialog);
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is 90% of the screen width; a 1080 px wide screen gives 972 px. The
			// custom layout is applied after show(), once the dialog's window has been set up.
			lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9F);
			window.setAttributes(lp);
			window.setGravity(Gravity.CENTER);
			// 设置标题
			TextView text = (TextView) window.findViewById(R.id.cc_dialog_title);
			text.setText(R.string.force_quit_regist);
			ttf_3rd(text);
			// 设置Button
			Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// forceQuit makes finish() close the screen even during binding, where it
					// would otherwise only show the abort dialog.
					forceQuit = true;
					finish();
					dlg.dismiss();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.cc_dialog_btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			ttf_1st(commit, cancel);
			break;
		default:
			isConsumed = false;
			break;
		}
		return isConsumed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Goes through the overridden finish(), which may notify the device or ask first
			// instead of closing at once.
			finish();
			break;
		case R.id.add_device_room_spinner:
			// The arrow stays selected until the popup's dismiss listener clears it.
			roomImg.setSelected(true);// 初始化popupWindow
			initPopup(roomLayout, roomText, roomImg, roomSpinnerLayout, roomLeftView, roomRightView, 0);
			break;
		case R.id.add_device_regist:
			// Registration needs a scan reply first (isSurch) and a device name that
			// CheckInputContent accepts.
			if (isSurch) {
				if (CheckInputContent.checkDevname(nameEdit.getText().toString())) {
					// The label is saved before initRegistInfo, which uses it as the default text
					// of every relay location row.
					mRoomText = roomText.getText().toString().trim();
					gifProgress.startNomal(TimeoutCodeNum.ADD_DEV_STEP_3);
					// RegThread reads nameEdit and the room ids off the UI thread. initRegistInfo
					// then prepares the relay rows while the reply is pending.
					new Thread(RegThread).start();
					initRegistInfo();
				} else {
					MyToast.initBy(mActivity).showFast(R.string.text_input_check);
				}
			} else {
				MyToast.initBy(mActivity).showFast(R.string.not_allow_regist);
			}
			break;
		case R.id.add_electric_addr_spinner1:
			elecInsImg1.setSelected(true);
			initPopup(elecInsLayout1, elecInsText1, elecInsImg1, elecInsSpinnerLayout1, elecInsLeftView1, elecInsRightView1, 1);
			break;
		case R.id.add_electric_addr_spinner2:
			elecInsImg2.setSelected(true);
			initPopup(elecInsLayout2, elecInsText2, elecInsImg2, elecInsSpinnerLayout2, elecInsLeftView2, elecInsRightView2, 2);
			break;
		case R.id.add_electric_addr_spinner3:
			elecInsImg3.setSelected(true);
			initPopup(elecInsLayout3, elecInsText3, elecInsImg3, elecInsSpinnerLayout3, elecInsLeftView3, elecInsRightView3, 3);
			break;
		case R.id.add_electric_addr_spinner4:
			elecInsImg4.setSelected(true);
			initPopup(elecInsLayout4, elecInsText4, elecInsImg4, elecInsSpinnerLayout4, elecInsLeftView4, elecInsRightView4, 4);
			break;
		case R.id.add_device_btn_commit:
			// relayNum comes from the register reply. It stays 0 until a binding-type reply has
			// arrived.
			if ((relayNum > 4) || (relayNum < 1))
			{
				MyToast.initBy(mActivity).showFast("relayNum error");
				break;
			}
			// 从最后一路开始逐个检查名称
			switch (relayNum) {
			case 4:
				if (!CheckInputContent.checkDevname(elecEditText4.getText().toString())) {
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
					return;
				}
			case 3:
				if (!CheckInputContent.checkDevname(elecEditText3.getText().toString())) {
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
					return;
				}
			case 2:
				if (!CheckInputContent.checkDevname(elecEditText2.getText().toString())) {
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
					return;
				}
			case 1:
				if (!CheckInputContent.checkDevname(elecEditText1.getText().toString())) {
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
					return;
				}
				break;
			}
			// The spinner starts before the thread, and a RelayBindElec reply or a timeout stops
			// it.
			gifProgress.startNomal(TimeoutCodeNum.RELAY_BIND_ELEC);
			new Thread(CommitThread).start();
			break;
		case R.id.add_device_surch:
			// Once binding has begun, a new scan is refused, so devAddr stays tied to the device
			// being bound.
			if (isRegBox) {
				MyToast.initBy(mActivity).showFast(R.string.not_allow_surch);
			} else {
				gifProgress.startLong(TimeoutCodeNum.ADD_DEV_STEP_1);
				new Thread(SurchDevThread).start();
			}
			break;
		default:
			break;
		}
	}

	/** 线程代码 */
	/** 扫描线程 */
	private Runnable SurchDevThread = new Runnable() {
		@Override
		public void run() {
			// 置空设备地址
			devAddr = null;
			// 开始扫描设备
			int index = 0x00;
			byte flag = (byte) 0x01;// 打开设备
			// The frame is two bytes, [perm, 0x01]; with perm 0x02 it is {0x02, 0x01}.
			byte[] tData = new byte[2];
			tData[index++] = perm;
			tData[index++] = flag;
			// 发送数据
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x04, tData, tData.length);
		}
	};
	/** 注册线程 */
	private Runnable RegThread = new Runnable() {
		@Override
		public void run() {
			// 开始注册
			int index = 0x00;
			byte flag = (byte) 0x03;// 注册设备
			// The frame is 71 bytes: [0] perm, [1] flag 0x03, [2..6] the five devAddr bytes,
			// [7..38] the 32-byte GBK name, [39..40] the room id, [41..42] the floor id, and the
			// rest is zero.
			byte[] tData = new byte[devAddrLen + 3 + devNameLen + installLen];
			// 注册标志
			tData[index++] = perm;
			tData[index++] = flag;
			// 设备地址
			System.arraycopy(devAddr, 0, tData, index, devAddrLen + 1);
			index = devAddrLen + 1 + 2;
			// 备注名
			String devName = nameEdit.getText().toString();
			byte[] devNames = new byte[devNameLen];
			try {
				// On an encoding error the name slot stays all zero.
				devNames = AppUtils.getByte(devNames, devName.getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(devNames, 0, tData, index, devNameLen);
			index = index + devNameLen;
			// 房间和楼房
			System.arraycopy(roomRoomId, 0, tData, index, roomIdLen);
			System.arraycopy(roomFloorId, 0, tData, index + roomIdLen, floorIdLen);
			index = index + installLen;
			// 发送数据
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x04, tData, tData.length);
		}
	};
	/**
	 * Number of relay slots to bind, set by the register reply. The commit check and CommitThread
	 * both read it.
	 */
	private int relayNum = 0;
	private Runnable CommitThread = new Runnable() {
		@Override
		public void run() {
			// 开始注册[插座ID,设备类别ID,昵称,房楼、房间设置位]
			int index = 0x00;
			// The length is 7 plus 66 bytes per relay, so relayNum 2 gives 139 bytes. The header
			// holds [0] perm, [1..5] devAddr and [6] relayNum, and each relay block starts at 7 +
			// 66*i.
			int len = devAddrLen + 3 + relayNum * (elecNameLen + 2 + elecInstLen);
			byte[] tData = new byte[len];
			// 注册标志
			tData[index++] = perm;
			// 设备地址
			System.arraycopy(devAddr, 0, tData, index, devAddrLen + 1);
			index = devAddrLen + 1 + 1;
			tData[index++] = (byte) relayNum;
			byte[] datas;
			// Names are taken from the first relayNum edit fields, counting up from slot 1.
			String[] elecName = new String[relayNum];
			if (relayNum > 3) {
				elecName[3] = elecEditText4.getText().toString();
			}
			if (relayNum > 2) {
				elecName[2] = elecEditText3.getText().toString();
			}
			if (relayNum > 1) {
				elecName[1] = elecEditText2.getText().toString();
			}
			if (relayNum > 0) {
				elecName[0] = elecEditText1.getText().toString();
			}
			for (int i = 0; i < relayNum; i++) {
				// 本路数据在总数据中的偏移
				int number = devAddrLen + 3 + i * (elecNameLen + 2 + elecInstLen);
				datas = new byte[elecNameLen + 2 + elecInstLen];
				index = 0x00;
				// Each block holds [0] the relay index, [1] the category, [2..33] the GBK name,
				// [34..35] the room id and [36..37] the floor id. The remaining 28 bytes stay
				// zero.
				datas[index++] = (byte) i;
				// 设备类别ID
				switch (devAddr[0]) {
				case 0x01:
				case 0x03:
				case 0x04:
				case 0x14:
					datas[index] = 0x01;
					break;
				case 0x08:
					datas[index] = 0x05;
					break;
				default:
					break;
				}
				index++;
				// 备注名
				byte[] elecNames = new byte[elecNameLen];
				try {
					elecNames = AppUtils.getByte(elecNames, elecName[i].getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				System.arraycopy(elecNames, 0, datas, index, elecNameLen);
				index = elecNameLen + 2;
				// Each relay index takes its own slot's ids. i stays at 3 or below because the
				// commit check caps relayNum at 4.
				switch (i) {
				// 第一个
				case 0x00:
					System.arraycopy(elecInsRoomId1, 0, datas, index, roomIdLen);
					System.arraycopy(elecInsFloorId1, 0, datas, index + roomIdLen, floorIdLen);
					break;
				// 第二个
				case 0x01:
					System.arraycopy(elecInsRoomId2, 0, datas, index, roomIdLen);
					System.arraycopy(elecInsFloorId2, 0, datas, index + roomIdLen, floorIdLen);
					break;
				// 第3个
				case 0x02:
					System.arraycopy(elecInsRoomId3, 0, datas, index, roomIdLen);
					System.arraycopy(elecInsFloorId3, 0, datas, index + roomIdLen, floorIdLen);
					break;
				// 第4个
				case 0x03:
					System.arraycopy(elecInsRoomId4, 0, datas, index, roomIdLen);
					System.arraycopy(elecInsFloorId4, 0, datas, index + roomIdLen, floorIdLen);
					break;
				default:
					break;
				}
				System.arraycopy(datas, 0, tData, number, datas.length);
			}
			index = index + relayNum * (elecNameLen + 2 + elecInstLen);
			// 发送数据
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x11, tData, tData.length);
		}
	};
	/**
	 * Builds the seven-byte frame [0x03, 0x01, devAddr(5)], started from the abort dialog in
	 * finish(). A matching DevDel broadcast then closes the screen.
	 */
	private Runnable CancelRegThread = new Runnable() {
		@Override
		public void run() {
			int index = 0x00;
			byte flag = (byte) 0x01;
			byte[] tData = new byte[devAddrLen + 3];
			// 注册标志
			tData[index++] = 0x03;
			tData[index++] = flag;
			// 设备地址
			System.arraycopy(devAddr, 0, tData, index, devAddrLen + 1);
			index = index + devAddrLen + 1 + 2;
			// 发送数据
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x05, tData, tData.length);
		}
	};

	/** 底层传回数据处理 */
	private BroadcastReceiver AddDeviceBroadcast = new BroadcastReceiver() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.DevRegist".equals(action)) {
				// 表示类型框架：标志位 + 类别 + 数据 + 校验
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// Every reply needs at least the leading kind byte. A null or empty array is
				// ignored, and the spinner keeps running.
				if (!hasLength(recvData, 1)) {
					return;
				}
				// 扫描到设备并执行添加设备相应的操作
				gifProgress.stop();
				MyLog.e("recvData+SP==", Arrays.toString(recvData));
				switch (recvData[0]) {
				case 0x02:/** 扫描到设备 */
					// A scan reply is the kind byte plus the five devAddr bytes, so it needs at
					// least 6 bytes.
					if (!hasLength(recvData, devAddrLen + 2)) {
						break;
					}
					MyToast.initBy(mActivity).showFast(R.string.find_new_device);
					devAddr = new byte[devAddrLen + 1];
					// devAddr takes recvData[1..5]: the type byte, then four address bytes.
					System.arraycopy(recvData, 1, devAddr, 0, devAddrLen + 1);
					// DevName returns 0 for unknown types. The method then returns without setting
					// the flags, so registration stays blocked unless an earlier scan succeeded.
					if (DevName.getDevName(devAddr[0]) == 0) {
						MyToast.initBy(getApplicationContext()).showFast("本设备暂不支持！");
						return;
					}
					// 设置默认值为扫描到设备的类别ID
					String typeName = getString(DevName.getDevName(devAddr[0]));
					// 设置List新的值
					deviceList = new ArrayList<ArrayMap<String, Object>>();
					ArrayMap<String, Object> map = new ArrayMap<String, Object>();
					// The address is shown as four unsigned decimals; bytes 0x0A, 0xC8, 0x00, 0x05
					// give '10,200,0,5'. The & 0x00ff turns negative bytes into 0..255.
					map.put(textAddr, (devAddr[1] & 0x00ff) + "," + (devAddr[2] & 0x00ff) + "," + (devAddr[3] & 0x00ff) + "," + (devAddr[4] & 0x00ff));
					map.put(textType, typeName);
					map.put(img, R.drawable.ico_list_del);
					deviceList.add(map);
					// 获取适配器并赋值
					deviceAdapter = new AddDeviceListAdapter(mActivity, deviceList, R.layout.hr_my_list_items_adddevice, new String[] { textAddr, textType, img }, new int[] {
							R.id.my_adddevice_list_txt1, R.id.my_adddevice_list_txt2, R.id.my_adddevice_list_img }, typeName);
					deviceListView.setAdapter(deviceAdapter);
					// 设置注册中及扫描成功标志位
					RegRunning = true;
					isSurch = true;
					break;
				case 0x03:/** 返回注册结果 */
					if (!hasLength(recvData, devAddrLen + 2)) {
						break;
					}
					// On the register reply the count is rebuilt from scratch, and RegRunning is
					// cleared so that leaving no longer sends the quit frame.
					relayNum = 0;
					RegRunning = false;
					// recvData[1] is the device type byte, in the same position that devAddr[0]
					// held in the scan reply.
					byte Address = recvData[1];
					switch (Address) {
					// 多路设备：需要绑定各路电器
					case 0x01:
					case 0x03:
					case 0x04:
					case 0x14:
						// Binding types need the state byte at recvData[6], so the reply must be
						// at least 7 bytes.
						if (!hasLength(recvData, devAddrLen + 3)) {
							break;
						}
						// From here on, isRegBox blocks new scans, and with isfinish false,
						// finish() asks before abandoning the binding.
						isRegBox = true;
						isfinish = false;
						MyToast.initBy(mActivity).showFast(R.string.relay_bind_elec);
						byte devState = recvData[6];
						firstLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						commitLayout.setVisibility(View.VISIBLE);
						// devState holds four two-bit fields, one per relay, lowest bits first. A
						// field below 3 shows that slot's row and counts it; for example, 0xF4 =
						// 11 11 01 00 gives fields 0, 1, 3, 3, so rows 1 and 2 show and relayNum
						// is 2. The & 0x03 mask also removes the sign bits that shifting a
						// negative byte brings in.
						if ((devState & 0x03) < 0x03) {
							lastLayout1.setVisibility(View.VISIBLE);
							relayNum++;
						}
						if (((devState >> 2) & 0x03) < 0x03) {
							lastLayout2.setVisibility(View.VISIBLE);
							remindLayout.setVisibility(View.VISIBLE);
							relayNum++;
						}
						if (((devState >> 4) & 0x03) < 0x03) {
							lastLayout3.setVisibility(View.VISIBLE);
							relayNum++;
						}
						if (((devState >> 6) & 0x03) < 0x03) {
							lastLayout4.setVisibility(View.VISIBLE);
							relayNum++;
						}
						break;
					default:
						// Other types finish at registration. The reply's five address bytes must
						// match devAddr before the screen closes with a result.
						byte[] typeAddr = new byte[devAddrLen + 1];
						System.arraycopy(recvData, 1, typeAddr, 0, devAddrLen + 1);
						if (AppUtils.equalBytes(devAddr, typeAddr)) {
							isfinish = true;
							MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
							finishForResult();
						}
						break;
					}
					break;
				case 0x04:/** 取消添加设备 */
					// The cancel reply only shows a toast; the flags stay as they are.
					MyToast.initBy(mActivity).showFast(R.string.abort_add_device);
					break;
				default:
					break;
				}
			} else if ("com.telvator.intent.broad.ShowTypeName".equals(action)) {
				String typeName = intent.getStringExtra("com.telvator.intent.broad.typeName");
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
				// Fills the device name with the type name followed by the current time as HHmmss,
				// so a reply at 14:30:05 appends 143005.
				nameEdit.setText(new StringBuilder().append(typeName).append(sdf.format(date)).toString());
			} else if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getByteExtra("com.telvator.intent.broad.command", (byte) 0);
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// Only these command codes stop the spinner and show the error from recvData[0];
				// any other code is ignored.
				switch (command) {
				case -125:
				case -124:
				case -123:
				case -115:
				case -111:
					gifProgress.stop();
					if (hasLength(recvData, 1)) {
						exceptionFrame(mActivity, recvData[0]);
					}
					break;
				default:
					break;
				}
			} else if ("com.telvator.intent.broad.RelayBindElec".equals(action)) {
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// The bind reply carries the address at offset 0, not offset 1 as in DevRegist, so
				// five bytes are enough.
				if (!hasLength(recvData, devAddrLen + 1)) {
					return;
				}
				byte[] typeAddr = new byte[devAddrLen + 1];
				System.arraycopy(recvData, 0, typeAddr, 0, devAddrLen + 1);
				// Only a reply for the device on this screen closes it, and it returns a result to
				// the caller.
				if (AppUtils.equalBytes(devAddr, typeAddr)) {
					isfinish = true;
					gifProgress.stop();
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					finishForResult();
				}
			} else if ("com.telvator.intent.broad.DevDel".equals(action)) {
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				if (!hasLength(recvData, devAddrLen + 1)) {
					return;
				}
				byte[] typeAddr = new byte[devAddrLen + 1];
				System.arraycopy(recvData, 0, typeAddr, 0, devAddrLen + 1);
				// A matching delete reply ends the abort. isfinish lets finish() close without
				// setting a result.
				if (AppUtils.equalBytes(devAddr, typeAddr)) {
					isfinish = true;
					gifProgress.stop();
					MyToast.initBy(mActivity).showFast(R.string.abort_add_device);
					finish();
				}
			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				perm = AppVariablesAction.get().getPerm();
				// After a login broadcast, the fresh perm is used by later frames. Any value other
				// than 0x02 or 0x03 closes the screen.
				if (perm != 0x02 && perm != 0x03) {
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}
		}
	};

	@Override
	public void finish() {
		// While a scanned device is waiting to be registered, leaving first sends [perm, 0x04] and
		// then closes.
		if (RegRunning) {
			int index = 0x00;
			byte flag = (byte) 0x04;
			byte[] tData = new byte[2];
			tData[index++] = perm;
			tData[index++] = flag;
			// 发送数据
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x04, tData, tData.length);
			super.finish();
			overridePendingTransition(0, R.anim.fragment_hide_in_right);
		} else if (isfinish) {
			super.finish();
			overridePendingTransition(0, R.anim.fragment_hide_in_right);
		} else if (isRegBox) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.abort_add_device);
			builder.setMessage(R.string.abort_bind_elec);
			// The positive button is labelled cancel and only closes the dialog. The negative
			// button, labelled commit, starts the abort.
			builder.setPositiveButton(R.string.btn_cancel, null);
			builder.setNegativeButton(R.string.btn_commit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					gifProgress.startNomal(TimeoutCodeNum.DEL_DEV);
					new Thread(CancelRegThread).start();
				}
			});
			builder.show();
		}
		// A forced exit from the long-press dialog closes the screen whatever the branches above
		// did.
		if (forceQuit) {
			super.finish();
			overridePendingTransition(0, R.anim.fragment_hide_in_right);
		}
	}

	@Override
	protected void onStart() {
		// 设置监听列表及注册广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.DevRegist");
		filter.addAction("com.telvator.intent.broad.ShowTypeName");
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.RelayBindElec");
		filter.addAction("com.telvator.intent.broad.DevDel");
		filter.addAction("com.telvator.intent.broad.Login");
		// Registered in onStart and removed in onStop, so replies that arrive while the screen is
		// stopped are not handled.
		registerReceiver(AddDeviceBroadcast, filter);
		super.onStart();
	}

	/** 判断数据长度是否足够 */
	private static boolean hasLength(byte[] data, int len) {
		// Null-safe length check run before each array read in the receiver.
		return data != null && data.length >= len;
	}

	/** 设置返回结果并关闭 */
	private void finishForResult() {
		// The result code is set before finish(), so the caller's onActivityResult sees it. Both
		// callers set isfinish first, so finish() actually closes the screen.
		setResult(0x15);
		finish();
	}

	@Override
	protected void onStop() {
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
			// is not registered.
			unregisterReceiver(AddDeviceBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		// Start and cancel events only log the timeout code.
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the message that TimeoutCodeNum maps to the code passed to startNomal or
		// startLong.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
}
