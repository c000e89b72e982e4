/*
 * Screen for adding an appliance: the user picks a type from a fixed two-entry list, types a name,
 * picks a floor and room and, when any exist for the current host, an IR device, then commits.
 * Each spinner is a PopupWindow built on demand over a preinflated layout. Its item clicks store
 * the chosen index or id bytes in fields that the ApplyThread runnable later reads to build the
 * request packet. Committing shows a gif progress with a timeout and sends the packet from a
 * background thread. The reply arrives as a broadcast, which the receiver registered between
 * onStart and onStop turns into a toast and a finish.
 */
package com.telvator.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevName;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.AddApplyDevItem;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_IR;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.AddApplyAdapter;
import com.telvator.view.adapter.AddApplyIRSpinnerAdapter;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as its own click listener and also receives the start, timeout and cancel callbacks of
 * MyGifProgress.
 */
public class AddApplyActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	
	private AddApplyActivity mActivity = this;
	@ViewInject(R.id.top_back) private LinearLayout back;
	@ViewInject(R.id.top_back_text) private TextView backText;
	@ViewInject(R.id.top_title) private TextView title;
	
	@ViewInject(R.id.add_apply_type_left) private TextView elecTypeLeft;
	@ViewInject(R.id.add_apply_name_left) private TextView devNameLeft;
	@ViewInject(R.id.add_apply_room_left) private TextView roomInsLeft;
	@ViewInject(R.id.add_apply_ir_left) private TextView irLeft;
	
	@ViewInject(R.id.add_apply_type_spinner) private RelativeLayout elecTypeLayout;
	@ViewInject(R.id.add_apply_type_spinner_img) private ImageView elecTypeImg;
	@ViewInject(R.id.add_apply_type_spinner_text) private TextView elecTypeTxt;
	private LinearLayout elecTypeSpinnerLayout;
	private ListView elecTypeListView;
	private AddApplyAdapter elecTypeAdapter;
	private PopupWindow typePopWin;
	private ArrayList<AddApplyDevItem> elecTypeList;
	
	@ViewInject(R.id.add_apply_room_spinner_img) private ImageView roomInsImg;
	@ViewInject(R.id.add_apply_room_spinner_text) private TextView roomInsTxt;
	@ViewInject(R.id.add_apply_room_spinner) private RelativeLayout roomInsLayout;
	private LinearLayout roomInsSpinnerLayout;
	private FloorInfoLeftListAdapter roomInsLeftAdapter;
	private FloorInfoRightListAdapter roomInsRightAdapter;
	private ListView roomInsLeftView, roomInsRightView;
	private PopupWindow roomInsPopupWindow;
	/**
	 * Byte lengths of the floor and room ids; they size the cache and every arraycopy of the
	 * location into the request.
	 */
	private int floorIdLen = 2, roomIdLen = 2;
	/**
	 * Replaced in spinnerInit, either by the intent's arrays or by the first floor's and room's
	 * own arrays, so this two-byte allocation is not what ends up sent.
	 */
	private byte[] roomInsFloorId = new byte[floorIdLen];
	private byte[] roomInsRoomId = new byte[roomIdLen];
	@SuppressWarnings("unused")
	private String roomLeftName = "";
	/**
	 * True when the intent carried a usable floor and room; the id fields then hold the intent's
	 * arrays, so they need no cloning before copies overwrite them.
	 */
	private boolean ishasParas = false;
	/**
	 * Set once a floor row is tapped and never cleared afterwards, so later room picks keep using
	 * the floor held in roomInsFloorIdCache.
	 */
	private boolean isleftlvClicked = false;
	
	@ViewInject(R.id.add_apply_ir_spinner_img) private ImageView irImg;
	@ViewInject(R.id.add_apply_ir_spinner_text) private TextView irTxt;
	@ViewInject(R.id.add_apply_ir_spinner) private RelativeLayout irLayout;
	private LinearLayout irSpinnerLayout;
	private ListView irListView;
	private AddApplyIRSpinnerAdapter irAdapter;
	private ArrayList<HR_IR> irList;
	private PopupWindow irPopWin;
	
	@ViewInject(R.id.add_apply_name) private EditText devNameEdTxt;
	@ViewInject(R.id.add_apply_btn_commit) private Button commit;
	@ViewInject(R.id.add_apply_btn_cancel) private Button cancel;
	
	private MyGifProgress gifProgress;
	/**
	 * Field widths in the request: a 2-byte appliance id, a 32-byte name, a 32-byte install block
	 * of which only the first 4 bytes are written, and a 4-byte IR address.
	 */
	private int applyIdLen = 2;
	private int devNameLen = 32;
	private int installLen = 32;
	private int devAddrLen = 4;
	
	private ArrayList<HR_FloorInfo> roomInsFloorList = new ArrayList<HR_FloorInfo>();
	private ArrayList<HRCum_RoomInFloor> roomInsRoomList = new ArrayList<HRCum_RoomInFloor>();
	/**
	 * Holds the floor id of the last tapped floor row; it reaches roomInsFloorId only when a room
	 * is then chosen, so tapping a floor without picking a room changes nothing that is sent.
	 */
	private byte[] roomInsFloorIdCache = new byte[floorIdLen];
	
	/**
	 * Read at creation and refreshed on each login broadcast; written as the first byte of the
	 * request.
	 */
	private byte perm;
	/**
	 * Index into elecTypeList; 0 matches the default text set in onCreate.
	 */
	private int typeSelectId = 0;
	/**
	 * Index into the IR adapter's list; stays 0 when the user never opens the IR dropdown.
	 */
	private int irSelectId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_add_apply);
		
		perm = AppVariablesAction.get().getPerm();
		// Copies the floor entries into this screen's own list; the entries themselves are shared,
		// which matters for the id aliasing in spinnerInit.
		roomInsFloorList.addAll(DevInfoAction.get().getFloorInfoList());
		
		// Injection must come before any use of the @ViewInject fields below.
		ViewUtils.inject(mActivity);
		
		// Progress
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		
		ttf_1st(backText, title);
		ttf_2nd(
				elecTypeLeft, elecTypeTxt,
				devNameLeft, devNameEdTxt, 
				roomInsLeft, roomInsTxt,
				irLeft, irTxt,
				commit, cancel);
		
		// spinnerInit reads the intent extras and fills elecTypeList and irList, which the default
		// texts below depend on.
		spinnerInit();
		// Set Default Value for...
		if (!elecTypeList.isEmpty())
			elecTypeTxt.setText(elecTypeAdapter.getElecName(0));
		// irAdapter is created only when irList is non-empty, so this guard also keeps the call
		// off a null adapter.
		if (!irList.isEmpty())
			irTxt.setText(irAdapter.getDevName(0));
		
		// The room and IR spinners get their click listener in spinnerInit, and only when they
		// have data to show.
		viewOnClick(
				back,
				commit, cancel,
				elecTypeLayout);
	}
	
	private void spinnerInit() {
		// Appliance Type
		elecTypeSpinnerLayout = (LinearLayout) LayoutInflater.from(this).
				inflate(R.layout.hr_myspinner_dropdown, (LinearLayout) findViewById(R.id.single_list_root));
		elecTypeListView = (ListView) elecTypeSpinnerLayout.findViewById(R.id.single_list_view);
		elecTypeList = getApplyList();
		elecTypeAdapter = new AddApplyAdapter(
				mActivity, elecTypeList, 
				R.layout.hr_myspinner_dropdown_items, R.id.myspinner_dropdown_items_txt);
		
		// Install Address
		roomInsSpinnerLayout = (LinearLayout) LayoutInflater.from(this).
				inflate(R.layout.hr_install_spinner_dropdown, (LinearLayout) findViewById(R.id.install_spinner_root));
		roomInsLeftView = (ListView) roomInsSpinnerLayout.findViewById(R.id.install_spinner_left);
		roomInsRightView = (ListView) roomInsSpinnerLayout.findViewById(R.id.install_spinner_right);
		
		// Get the floorId and roomId from the intent
		Intent getIntent = getIntent();
		// The caller passes a preset location under these two keys; the check below reads the
		// first byte of each array.
		roomInsFloorId = getIntent.getExtras().getByteArray("com.telvator.intent.activity.floorId");
		roomInsRoomId = getIntent.getExtras().getByteArray("com.telvator.intent.activity.roomId");
		
		// With no floors the room spinner keeps this notice and gets no click listener, so its
		// popup can never open.
		if (roomInsFloorList.isEmpty())
			roomInsTxt.setText(R.string.not_add_floorinfo);
		else {
			roomInsLeftAdapter = new FloorInfoLeftListAdapter(
					mActivity, roomInsFloorList, 
					R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			roomInsLeftView.setAdapter(roomInsLeftAdapter);
			
			// The right list starts with the first floor's rooms, which matches the default used
			// when no location is preset.
			roomInsRoomList.addAll(roomInsFloorList.get(0).getRoomInFloors());
			roomInsRightAdapter = new FloorInfoRightListAdapter(
					mActivity, roomInsRoomList, 
					R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt);
			roomInsRightView.setAdapter(roomInsRightAdapter);
			
			// A preset is used only when the floor array is non-empty and neither first byte is
			// 0xFF; for example, a floor id of {0xFF, 0x00} falls back to the first floor and its
			// first room.
			if (roomInsFloorId.length != 0 && roomInsFloorId[0] != (byte)0xFF && roomInsRoomId[0] != (byte)0xFF) {
				ishasParas = true;
				roomInsTxt.setText(
						InstallInfo.getFloorName(mActivity, roomInsFloorId) + "  ┊  " + 
						InstallInfo.getRoomName(mActivity, roomInsFloorId, roomInsRoomId));
			} else {
				ishasParas = false;
				roomInsTxt.setText(
						roomInsFloorList.get(0).getDevName() + "  ┊  " + 
						roomInsRoomList.get(0).getRoomName());
				// These assignments point at the model's own arrays rather than copying them,
				// which is why the floor click handler clones them first.
				roomInsFloorId = roomInsFloorList.get(0).getDevAddr();
				roomInsRoomId = roomInsRoomList.get(0).getRoomId();
			}
			roomInsLayout.setOnClickListener(this);
		}
		
		// Appliance IR
		irSpinnerLayout = (LinearLayout) LayoutInflater.from(this).
				inflate(R.layout.hr_myspinner_dropdown, (LinearLayout) findViewById(R.id.single_list_root));
		irListView = (ListView) irSpinnerLayout.findViewById(R.id.single_list_view);
		irList = new ArrayList<HR_IR>();
		// Only IR devices whose host address equals the current host's address are offered.
		for (HR_IR item : DevInfoAction.get().getIRList())
			if ( AppUtils.equalBytes(item.getHostAddr(), AppVariablesAction.get().getHostAddr()) )
				irList.add(item);
		
		if (irList.isEmpty()) {
			irTxt.setText(R.string.not_add_ir);
		} else {
			irLayout.setOnClickListener(this);
			irAdapter = new AddApplyIRSpinnerAdapter(
					mActivity, irList, 
					R.layout.hr_myspinner_dropdown_items, R.id.myspinner_dropdown_items_txt); 
		}
	}
	
	/**
	 * Returns the two selectable types, with codes 2 and 3, labelled via DevName; the chosen code
	 * goes into byte 2 of the request.
	 */
	public ArrayList<AddApplyDevItem> getApplyList() {
		ArrayList<AddApplyDevItem> list = new ArrayList<AddApplyDevItem>();
		list.add(new AddApplyDevItem((byte) 2, getString(DevName.getElecName((byte) 2))));
		list.add(new AddApplyDevItem((byte) 3, getString(DevName.getElecName((byte) 3))));
		return list;
	}
	
	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so replies and login changes are handled
		// only while the screen is started.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvator.intent.broad.Exception");
		intentFilter.addAction("com.telvator.intent.broad.AddEditApply");
		intentFilter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(AddApplyBroadcast, intentFilter);
		super.onStart();
	}
	
	/**
	 * Result code 22 is set only after a successful add; a plain finish(), as on failure or
	 * cancel, leaves the default result.
	 */
	private void finishForResult() {
		setResult(22);
		finish();
	}
	
	@Override
	protected void onStop() {
		try {
			// The catch stops a failed unregister, for example of a receiver that is not
			// registered, from crashing onStop.
			unregisterReceiver(AddApplyBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
		case R.id.add_apply_btn_cancel:
			// Exit
			finish();
			// Sets the exit animation for this closing screen, called after finish() so it applies
			// to that transition.
			overridePendingTransition(0, R.anim.fragment_hide_in_right);
			break;
			
		case R.id.add_apply_type_spinner:
			// Appliance Type
			elecTypeImg.setSelected(true);
			elecTypePopWin(
					elecTypeSpinnerLayout, elecTypeListView, 
					elecTypeLayout, elecTypeTxt, 
					elecTypeImg, elecTypeAdapter, 
					mActivity);
			break;
		case R.id.add_apply_room_spinner:
			// Install Address
			roomInsImg.setSelected(true);
			roomPopup();
			break;
		case R.id.add_apply_ir_spinner:
			// Appliance IR
			irImg.setSelected(true);
			irPopWin(
					irSpinnerLayout, irListView, 
					irLayout, irTxt, 
					irImg, irAdapter, 
					mActivity);
			break;
			
		case R.id.add_apply_btn_commit:
			// Only a name accepted by CheckInputContent starts a request; the progress starts
			// first so that its timeout covers the wait for the AddEditApply broadcast.
			if ( CheckInputContent.checkDevname(devNameEdTxt.getText().toString()) ) {
				gifProgress.startNomal(TimeoutCodeNum.ADD_APPLIANCE_APPLY);
				// Packet building and sending run off the UI thread; the result comes back through
				// AddApplyBroadcast.
				new Thread(ApplyThread).start();
			} else {
				MyToast.initBy(mActivity).showFast(R.string.text_input_check);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh popup on each open and rebinds both list listeners; the left list picks a
	 * floor, and the right list picks a room and commits the choice.
	 */
	private void roomPopup() {
		//房间选择
		roomInsPopupWindow = new PopupWindow(roomInsLayout);
		roomInsPopupWindow.setWidth(roomInsLayout.getWidth());
		// Height is the row dimension plus one, truncated, times four: a 30.5 px dimension gives
		// (int)31.5 = 31, so 124 px.
		roomInsPopupWindow.setHeight(((int)(getResources().getDimension(R.dimen.height_15_200) + 1)) * 4);
		// On older platform versions PopupWindow needs a background, even an empty one, to close
		// on outside touches.
		roomInsPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		roomInsPopupWindow.setOutsideTouchable(true);
		roomInsPopupWindow.setFocusable(true);
		roomInsPopupWindow.setContentView(roomInsSpinnerLayout);
		roomInsPopupWindow.showAsDropDown(roomInsLayout, 0, 1);
		roomInsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				roomInsImg.setSelected(false);
			}
		});
		roomInsLeftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a preset the id fields point at the first floor's and room's own arrays;
				// cloning here keeps the arraycopy calls in the room handler from rewriting those
				// model arrays.
				if(!ishasParas){
					roomInsFloorId = roomInsFloorId.clone();
					roomInsRoomId = roomInsRoomId.clone();
				}
				isleftlvClicked = true;
				// Only the cache changes here; the floor id that is sent is updated when a room is
				// picked next.
				System.arraycopy(roomInsFloorList.get(position).getDevAddr(), 0, 
						roomInsFloorIdCache, 0, floorIdLen);
				roomInsRoomList.clear();
				// Reloads the right list with the tapped floor's rooms, so positions in that list
				// now index this floor's rooms.
				roomInsRoomList.addAll(roomInsLeftAdapter.getList().get(position).getRoomInFloors());
				roomInsRightAdapter.notifyDataSetChanged();
			}
		});
		roomInsRightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Handles a first pick with no preset and no floor tapped: the ids point at the
				// first floor and the picked room.
				if(!ishasParas && !isleftlvClicked){
					isleftlvClicked = false;
					roomInsFloorId = roomInsFloorList.get(0).getDevAddr();
					roomInsRoomId = roomInsRoomList.get(position).getRoomId();
				}
				// With no floor tapped, the cache is filled from the first floor, whose rooms the
				// right list shows at the start.
				if (!isleftlvClicked) {
					isleftlvClicked = false;
					System.arraycopy(roomInsFloorList.get(0).getDevAddr(), 0, 
							roomInsFloorIdCache, 0, floorIdLen);
				}
				// Copies into the existing arrays, so each must be at least two bytes long; with a
				// preset these are the intent's arrays.
				System.arraycopy(roomInsFloorIdCache, 0, 
						roomInsFloorId, 0, floorIdLen);
				System.arraycopy(roomInsRightAdapter.getList().get(position).getRoomId(), 0, 
						roomInsRoomId, 0, roomIdLen);
				// The label takes the floor name from the cache, so it names the same floor as the
				// id just stored.
				roomInsTxt.setText(
							InstallInfo.getFloorName(
									mActivity, 
									roomInsFloorIdCache)
						+ "  ┊  " 
						+ roomInsRightAdapter.getRoomName(position));
				roomInsPopupWindow.dismiss();
				// Nulled so the next tap on the room spinner builds a new popup.
				roomInsPopupWindow = null;
			}
		});
	}

	/**
	 * Opens the type dropdown below the spinner at the spinner's width; tapping a row stores its
	 * index in typeSelectId and shows its name, while a long press only toasts the name.
	 */
	private void elecTypePopWin(LinearLayout showLayout, ListView showList, 
			RelativeLayout spinner, final TextView txt, 
			final ImageView img, final AddApplyAdapter myAdapter,
			final Activity activity) {
		// The adapter and both listeners are set again on every open.
		showList.setAdapter(myAdapter);
		typePopWin = new PopupWindow(spinner);
		typePopWin.setWidth(spinner.getWidth());
		typePopWin.setHeight(((int)(getResources().getDimension(R.dimen.height_15_200) + 1)) * 4);
		typePopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		typePopWin.setOutsideTouchable(true);
		typePopWin.setFocusable(true);
		typePopWin.setContentView(showLayout);
		typePopWin.showAsDropDown(spinner, 0, 1);
		typePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img.setSelected(false);
			}
		});
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position equals the index in elecTypeList because the adapter was built over
				// that list.
				typeSelectId = position;
				txt.setText(myAdapter.getItem(position).getElecName());
				typePopWin.dismiss();
				typePopWin = null;
			}
		});
		showList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyToast.initBy(activity).showFast(myAdapter.getItem(position).getElecName());
				return true;
			}
		});
	}
	
	/**
	 * Same pattern as elecTypePopWin for IR devices; the tapped position becomes irSelectId, which
	 * ApplyThread uses to index the adapter's list.
	 */
	private void irPopWin(LinearLayout showLayout, ListView showList, 
			RelativeLayout spinner, final TextView txt, 
			final ImageView img, final AddApplyIRSpinnerAdapter myAdapter,
			final Activity activity) {
		showList.setAdapter(myAdapter);
		irPopWin = new PopupWindow(spinner);
		irPopWin.setWidth(spinner.getWidth());
		irPopWin.setHeight(((int)(getResources().getDimension(R.dimen.height_15_200) + 1)) * 4);
		irPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		irPopWin.setOutsideTouchable(true);
		irPopWin.setFocusable(true);
		irPopWin.setContentView(showLayout);
		irPopWin.showAsDropDown(spinner, 0, 1);
		irPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img.setSelected(false);
			}
		});
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				irSelectId = position;
				txt.setText(myAdapter.getDevName(position));
				irPopWin.dismiss();
				irPopWin = null;
			}
		});
		showList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyToast.initBy(activity).showFast(myAdapter.getDevName(position));
				return true;
			}
		});
	}
	
	/**
	 * Lays out the request as perm at 0, 0x01 at 1, type at 2, id at 3–4, name at 5–36, room id at
	 * 37–38, floor id at 39–40 and IR address at 69–72, all in a zeroed buffer of TCP_DATA_LENGTH
	 * bytes.
	 */
	private Runnable ApplyThread = new Runnable() {
		@Override
		public void run() {
			byte[] data = new byte[NetConstant.TCP_DATA_LENGTH];
			int start = 0;
			// perm
			data[start ++] = perm;
			data[start ++] = 0x01;
			// applianceType
			data[start ++] = elecTypeList.get(typeSelectId).getElecType();
			// applianceId
			byte[] applyid = new byte[applyIdLen];
			for (int i = 0; i < applyIdLen; i ++) {
				applyid[i] = (byte)0xFF;
			}
			System.arraycopy(applyid, 0, data, start, applyIdLen);
			start += applyIdLen;
			// applianceName
			byte[] devname = new byte[devNameLen];
			try {
				// The name is encoded as GBK and merged into the 32-byte buffer by
				// AppUtils.getByte; if GBK were unsupported, the zeroed buffer would be sent.
				devname = AppUtils.getByte(devname, devNameEdTxt.getText().toString().getBytes("GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(devname, 0, data, start, devNameLen);
			start += devNameLen;
			
			//installAddress
			System.arraycopy(roomInsRoomId, 0, data, start, roomIdLen);
			System.arraycopy(roomInsFloorId, 0, data, start + roomIdLen, floorIdLen);
			// Advances by the full 32-byte install block although only four bytes were written;
			// the other 28 stay zero from the new array.
			start += installLen;
			// irAddress
			byte[] irAdd = new byte[devAddrLen];
			// With no IR devices the address is four 0xFF bytes, since irAdapter was never
			// created.
			if (irList.isEmpty()) {
				for (int i = 0; i < devAddrLen; i ++) 
					irAdd[i] = (byte) 0xFF;
			} else {
				irAdd = irAdapter.getList().get(irSelectId).getDevAddr();
			}
			System.arraycopy(irAdd, 0, data, start, devAddrLen);
			// start is now 73 (3 + 2 + 32 + 32 + 4) and is passed as the length to sentData,
			// together with the host address and the values 0 and 18.
			start += devAddrLen;
			// Send
			sentData(
					AppVariablesAction.get().getHostAddr(),
					(byte) 0, 
					(byte) 18, 
					data, 
					start);
		}
	};
	
	/**
	 * Handles three actions; each reply path stops the progress before it shows anything.
	 */
	private BroadcastReceiver AddApplyBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				final byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				final byte[] data = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (command) {
				// Only these commands stop the progress and show the error frame, which gets the
				// first received byte; other commands are ignored here.
				case (byte) 0x83:
				case (byte) 0x8d:
				case (byte) 0x92:
					gifProgress.stop();
					exceptionFrame(mActivity, data[0]);
					break;

				default:
					break;
				}
			}
			else if ("com.telvator.intent.broad.AddEditApply".equals(action)) {
				byte[] datas = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// Status 0 toasts success, sets result 22 and finishes; status 1 toasts failure
				// and finishes without a result; any other value only stops the progress.
				switch (datas[0] & (byte) 0xff) {
				case 0x00:
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					finishForResult();
					break;

				case 0x01:
					MyToast.initBy(mActivity).showFast(R.string.operation_failure);
					finish();
					break;

				default:
					break;
				}
			}
			else if ("com.telvator.intent.broad.Login".equals(action)) {
				// Rereads the permission; any value other than 2 or 3 closes the screen with a
				// toast, and the new value is also what the next request sends.
				perm = AppVariablesAction.get().getPerm();
				if(perm != 2 && perm != 3){
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}
		}
	};

	//--------------------------------------------------Listener
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
	
	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the message that TimeoutCodeNum maps to this code, here the add-appliance timeout
		// started on commit.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}
	
	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
}
