/*
 * Edits the list of devices a sensor drives at each of its link levels, and sends one level's list
 * to the sensor's host. onCreate takes the sensor from the launching intent, and init builds
 * levelList with one entry per level that the sensor type offers, each filled by getItemList from
 * the sensor's stored binds. addBindList is the copy shown in the list view: every change from the
 * choice dialogs, the code-picking activities or the list adapter edits the selected level's list
 * and then rebuilds addBindList from it. Commit serializes the level held in selectEnum on a
 * worker thread, and a reply broadcast carrying this sensor's address closes the screen with
 * result 10.
 */
package com.telvator.view.activity;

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
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.GetBindDevList;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.BindDevItem;
import com.telvator.model.bean.BindDevMultiChoiceItem;
import com.telvator.model.bean.SensorBindSpinnerItem;
import com.telvator.model.bean.device.HRCum_DevByBind;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_SensorBind;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.model.enums.AddBindDevEnum;
import com.telvator.model.enums.LinkLevelEnum;
import com.telvator.view.adapter.SensorAddBindListAdapter;
import com.telvator.view.adapter.SensorBindSpinnerAdapter;
import com.telvator.view.widget.BindDevMultiChoiceDialog;
import com.telvator.view.widget.BindDevSingleChoiceDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 传感器绑定
 */
public class SensorBindActivity extends BaseActivity implements
		MyGifProgress.OnGifProListener {

	/**
	 * Kept so anonymous listeners and helper calls can pass the activity itself.
	 */
	private SensorBindActivity mActivity = this;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.top_back_text)
	private TextView backText;

	@ViewInject(R.id.sensor_bind_level_spinner)
	private RelativeLayout leveLayout;
	@ViewInject(R.id.sensor_bind_level_spinner_img)
	private ImageView levelImg;

	@ViewInject(R.id.sensor_bind_level_left)
	private TextView levelLeft;
	@ViewInject(R.id.sensor_bind_level_spinner_text)
	private TextView levelText;

	@ViewInject(R.id.sensor_bind_relay)
	private Button devBindRelay;
	@ViewInject(R.id.sensor_bind_elec)
	private Button devBindElec;
	@ViewInject(R.id.sensor_bind_apply)
	private Button devBindApply;
	@ViewInject(R.id.sensor_bind_scene)
	private Button devBindScene;

	@ViewInject(R.id.sensor_bind_listview)
	private ListView sensorBindListView;

	@ViewInject(R.id.sensor_bind_btn_commit)
	private Button commit;
	@ViewInject(R.id.sensor_bind_btn_cancel)
	private Button cancel;

	/**
	 * Popup for picking the level. It is recreated on every open and set to null after a choice,
	 * while its layout and list view are built once in init.
	 */
	private PopupWindow spinnerWindow;
	private LinearLayout spinnerLayout;
	private ListView spinnerListView;

	/**
	 * Link level currently shown. It chooses which level list the dialogs, the result handler and
	 * the adapter callbacks edit, and the single level that the commit sends.
	 */
	private LinkLevelEnum selectEnum;

	/**
	 * Permission byte sent as the first payload byte; read in onCreate and read again whenever a
	 * Login broadcast arrives.
	 */
	private byte perm;
	/**
	 * Sensor being configured, taken from the launching intent. Its type picks the levels, and its
	 * address and host address frame the outgoing packet.
	 */
	private HR_SensorBase sensorBase;

	/**
	 * Field widths in bytes of one serialized binding: host address 4, type 1, device address 4,
	 * operations 4, delays 4, so each entry takes 17 bytes.
	 */
	private int devAddrLen = 4;
	private int hostAddrLen = 4;
	private int opBindLen = 4;
	private int opDelayLen = 4;

	/**
	 * One entry per link level, each holding that level's binding list; getLinkBindByte serializes
	 * from here, not from addBindList.
	 */
	private ArrayList<SensorBindSpinnerItem> levelList = new ArrayList<SensorBindSpinnerItem>();
	private SensorBindSpinnerAdapter levelAdapter;
	/**
	 * Copy of the selected level's list that backs the list view. It is cleared and refilled after
	 * every change, so its positions match the level list.
	 */
	private ArrayList<AddBindItem> addBindList = new ArrayList<AddBindItem>();
	private SensorAddBindListAdapter addBindAdapter;

	/**
	 * Shown while a commit is pending; the SensorBind or Exception broadcasts stop it, and a
	 * timeout reports through onGifProTimeout.
	 */
	private MyGifProgress gifProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_sensor_bind);
		perm = AppVariablesAction.get().getPerm();

		// The intent must carry the sensor under this key; getExtras returns null when the intent
		// has no extras at all.
		Intent getIntent = getIntent();
		sensorBase = (HR_SensorBase) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_SensorBase");

		// Injection fills the @ViewInject fields, so it must come before the font, init and
		// click-listener calls that use them.
		ViewUtils.inject(mActivity);

		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title, devBindRelay, devBindElec, devBindApply,
				devBindScene);
		ttf_2nd(commit, cancel, levelLeft, levelText);
		// init reads sensorBase, so it runs after the intent is read.
		init();
		viewOnClick(back, leveLayout, devBindRelay, devBindElec, devBindApply,
				devBindScene, commit, cancel);
	}

	/**
	 * Builds the dropdown and the level list, then shows the first level's bindings. The dropdown
	 * layout is inflated once here and reused by every initPopup call.
	 */
	private void init() {

		spinnerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.hr_myspinner_dropdown,
				(LinearLayout) findViewById(R.id.single_list_root));
		spinnerListView = (ListView) spinnerLayout
				.findViewById(R.id.single_list_view);

		levelList.clear();

		// Device types 13 and 15 get four levels, 14 and 16 get one. The type must be one of these
		// four, because the first level is read unconditionally below.
		switch (sensorBase.getDevType()) {
		case 13:
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FIRST,
					getString(R.string.sensor_bind_solar_add1),
					getItemList(LinkLevelEnum.FIRST)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.SECOND,
					getString(R.string.sensor_bind_solar_add2),
					getItemList(LinkLevelEnum.SECOND)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.THIRD,
					getString(R.string.sensor_bind_solar_sub1),
					getItemList(LinkLevelEnum.THIRD)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FOURTH,
					getString(R.string.sensor_bind_solar_sub2),
					getItemList(LinkLevelEnum.FOURTH)));
			break;
		case 14:
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FIRST,
					getString(R.string.sensor_bind_gas),
					getItemList(LinkLevelEnum.FIRST)));
			break;
		case 15:
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FIRST,
					getString(R.string.sensor_bind_temp_add),
					getItemList(LinkLevelEnum.FIRST)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.SECOND,
					getString(R.string.sensor_bind_temp_sub),
					getItemList(LinkLevelEnum.SECOND)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.THIRD,
					getString(R.string.sensor_bind_damp_add),
					getItemList(LinkLevelEnum.THIRD)));
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FOURTH,
					getString(R.string.sensor_bind_damp_sub),
					getItemList(LinkLevelEnum.FOURTH)));
			break;
		case 16:
			levelList.add(new SensorBindSpinnerItem(LinkLevelEnum.FIRST,
					getString(R.string.sensor_bind_humidity),
					getItemList(LinkLevelEnum.FIRST)));
			break;
		}

		levelAdapter = new SensorBindSpinnerAdapter(mActivity, levelList,
				R.layout.hr_myspinner_dropdown_items,
				R.id.myspinner_dropdown_items_txt);
		spinnerListView.setAdapter(levelAdapter);

		// The first level is the initial selection for the label, the shown list and selectEnum
		// alike.
		levelText.setText(levelAdapter.getName(0));

		addBindList.clear();
		addBindList.addAll(levelList.get(0).getList());
		selectEnum = levelList.get(0).getLinkLevel();
		// The adapter gets three row layouts, each paired with its own group of view ids.
		addBindAdapter = new SensorAddBindListAdapter(mActivity, addBindList,
				R.layout.hr_my_list_add_bind, new int[] { R.id.add_bind_1,
						R.id.add_bind_2, R.id.add_bind_3 }, new int[][] {
						{ R.id.add_bind_list_txt1,
								R.id.add_bind_list_edit_left1,
								R.id.add_bind_list_edit1,
								R.id.add_bind_list_edit_right1,
								R.id.add_bind_list_off, R.id.add_bind_list_on,
								R.id.add_bind_list_stop },
						{ R.id.add_bind_list_txt2_1,
								R.id.add_bind_list_txt2_2,
								R.id.add_bind_list_edit_left2,
								R.id.add_bind_list_edit2,
								R.id.add_bind_list_edit_right2 },
						{ R.id.add_bind_list_txt3 } });
		sensorBindListView.setAdapter(addBindAdapter);

	}

	/**
	 * Rebuilds display items for one level from the sensor's stored binds. Binds of other levels,
	 * or with a device count of zero, are skipped. Each bound device is looked up in DevInfoAction
	 * by device and host address, and a device the lookup cannot find yields no item.
	 */
	private ArrayList<AddBindItem> getItemList(LinkLevelEnum linkLevel) {

		ArrayList<AddBindItem> list = new ArrayList<AddBindItem>();

		for (HRCum_SensorBind sb : sensorBase.getSensorBinds()) {
			if (sb.getLinkLevel() == linkLevel) {
				if (sb.getDevNum() != 0) {
					for (HRCum_DevByBind dbb : sb.getDevByBinds()) {

						byte devType = dbb.getBindDevType();
						byte[] devAddr = dbb.getBindDevAddr();
						byte[] hostAddr = dbb.getBindHostAddr();
						byte[] bindops = dbb.getBindOp();

						// Types -6, -3, 8 and 17 each give one item named after the device, with
						// relay sequence 0; unlisted types are dropped.
						switch (devType) {
						case -6:
							HR_ApplyDev ad = DevInfoAction.get().getApplyDev(
									devAddr, hostAddr);
							if (ad != null) {
								list.add(new AddBindItem(ad.getDevName(),
										hostAddr, devType, devAddr, dbb
												.getBindOp(), dbb
												.getBindDelay(),
										ad.getDevName(),
										(byte) 0));
							}
							break;
						case -3:
							HR_Scene s = DevInfoAction.get().getScene(devAddr,
									hostAddr);
							if (s != null) {
								list.add(new AddBindItem(s.getDevName(),
										hostAddr, devType, devAddr, dbb
												.getBindOp(), dbb
												.getBindDelay(),
										s.getDevName(),
										(byte) 0));
							}
							break;
						case 8:
						case 17:
							HR_ElectricalBase eb = DevInfoAction.get()
									.getElectricalBase(devAddr, hostAddr);
							if (eb != null) {
								list.add(new AddBindItem(eb.getDevName(),
										hostAddr, devType, devAddr, dbb
												.getBindOp(), dbb
												.getBindDelay(),
										eb.getDevName(),
										(byte) 0));
							}
							break;
						case 1:
						case 3:
						case 4:
						case 20:
							HR_RelayBase rb = DevInfoAction.get().getRelayBase(
									devAddr, hostAddr);
							if (rb != null) {
								// A relay device can give several items, one for each relay whose
								// operation byte is 0 to 2. Example: ops {3,3,0,3} give only the
								// item for relay 2, since 3 is out of range; this matches what
								// multiChoiceDialog writes for one chosen relay.
								for (HRCum_RelayStatus rs : rb.getRelayStates()) {
									if (bindops[rs.getRelaySeq()] <= 2
											&& bindops[rs.getRelaySeq()] >= 0) {
										list.add(new AddBindItem(rb
												.getDevName(), hostAddr,
												devType, devAddr, dbb
														.getBindOp(), dbb
														.getBindDelay(),
												rs.getElecName(), rs
														.getRelaySeq()));
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
		case R.id.sensor_bind_btn_cancel:
			finish();
			break;
		case R.id.sensor_bind_level_spinner:
			levelImg.setSelected(true);
			initPopup();
			break;
		case R.id.sensor_bind_relay:
			// Adding is refused once the selected level already holds 16 or more entries. The
			// count is taken before the dialog opens, not after its choices are applied.
			if (addBindList.size() > 15) {
				MyToast.initBy(mActivity).showShort(R.string.sensor_bind_error);
			} else {
				// The pressed type button is highlighted and the other three are reset.
				scrollButtonClick(true, devBindRelay);
				scrollButtonClick(false, devBindElec, devBindApply, devBindScene);
				multiChoiceDialog(GetBindDevList.BindType.RELAY_BASE);
			}
			break;
		case R.id.sensor_bind_elec:
			if (addBindList.size() > 15) {
				MyToast.initBy(mActivity).showShort(R.string.sensor_bind_error);
			} else {
				scrollButtonClick(true, devBindElec);
				scrollButtonClick(false, devBindRelay, devBindApply, devBindScene);
				multiChoiceDialog(GetBindDevList.BindType.ELECTRICAL_BASE);
			}
			break;
		case R.id.sensor_bind_apply:
			if (addBindList.size() > 15) {
				MyToast.initBy(mActivity).showShort(R.string.sensor_bind_error);
			} else {
				scrollButtonClick(true, devBindApply);
				scrollButtonClick(false, devBindRelay, devBindElec, devBindScene);
				// Appliances use the single-choice dialog, where a choice opens a further activity
				// instead of adding an entry directly.
				singleChoiceDialog(GetBindDevList.BindType.APPLY);
			}
			break;
		case R.id.sensor_bind_scene:
			if (addBindList.size() > 15) {
				MyToast.initBy(mActivity).showShort(R.string.sensor_bind_error);
			} else {
				scrollButtonClick(true, devBindScene);
				scrollButtonClick(false, devBindRelay, devBindElec, devBindApply);
				multiChoiceDialog(GetBindDevList.BindType.SCENE);
			}
			break;
		case R.id.sensor_bind_btn_commit:
			// Sending runs on a worker thread. The outcome arrives by broadcast, handled in
			// SensorBindBroadcast, or as a progress timeout.
			gifProgress.startNomal(TimeoutCodeNum.SENSORBIND);
			MyToast.initBy(mActivity).showShort(R.string.add_or_sub_device);
			new Thread(SensorBindThread).start();
			break;
		default:
			break;

		}
	}

	/**
	 * Applies one visual state to every given button: highlighted uses the add_button background
	 * with white text, otherwise a transparent background with black text.
	 */
	private void scrollButtonClick(boolean isHighLight, Button... buttons) {
		for (Button button : buttons) {
			button.setBackgroundResource(isHighLight ? R.drawable.add_button
					: android.R.color.transparent);
			button.setTextColor(isHighLight ? getResources().getColor(
					R.color.my_white) : getResources().getColor(
					R.color.my_black));
		}
	}

	/**
	 * A new popup is created on each open, anchored just below the level row and matching its
	 * width.
	 */
	private void initPopup() {
		spinnerWindow = new PopupWindow(leveLayout);
		spinnerWindow.setWidth(leveLayout.getWidth());
		// Height is four rows: the row dimension plus one, truncated to int, times four. A
		// dimension of 40.5 px gives (int) 41.5 = 41 and a height of 164.
		spinnerWindow.setHeight((int) (getResources().getDimension(
				R.dimen.height_15_200) + 1) * 4);
		// An empty bitmap drawable is set as background, together with outside touch and focus, so
		// that touching outside or pressing back dismisses the popup.
		spinnerWindow
				.setBackgroundDrawable(new BitmapDrawable(getResources(), ((Bitmap) null)));
		spinnerWindow.setOutsideTouchable(true);
		spinnerWindow.setFocusable(true);
		spinnerWindow.setContentView(spinnerLayout);
		spinnerWindow.showAsDropDown(leveLayout, 0, 1);
		spinnerWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						levelImg.setSelected(false);
					}
				});
		spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Choosing a level swaps the selection, the label and the shown list, then closes
				// the popup; later edits go to this level.
				selectEnum = levelAdapter.getLinkLevelEnum(arg2);
				levelText.setText(levelAdapter.getName(arg2));
				ArrayList<AddBindItem> list = levelAdapter.getList(arg2);
				addBindList.clear();
				addBindList.addAll(list);
				addBindAdapter.notifyDataSetChanged();

				spinnerWindow.dismiss();
				spinnerWindow = null;
			}
		});
	}

	/**
	 * Adds one entry to the selected level for each checked item. Fresh operation and delay arrays
	 * are made per item, with every byte -1 (0xFF) by default, and only the slots that item uses
	 * are set.
	 */
	private void multiChoiceDialog(GetBindDevList.BindType bindType) {
		BindDevMultiChoiceDialog
				.init(mActivity, bindType)
				.setListener(
						new BindDevMultiChoiceDialog.OnMultiChoiceListener() {
							@Override
							public void onMultiChoice(
									ArrayList<BindDevMultiChoiceItem> items) {
								for (BindDevMultiChoiceItem item : items) {
									if (item.isChecked()) {
										byte[] bindOp = new byte[opBindLen];
										for (int i = 0; i < bindOp.length; i++) {
											bindOp[i] = -1;
										}
										byte[] timeDelay = new byte[opDelayLen];
										for (int i = 0; i < timeDelay.length; i++) {
											timeDelay[i] = -1;
										}

										switch (item.getItem().getDevType()) {
										// Types 8 and 17 use slot 0 only: operation 0 and delay 0,
										// with the rest left at -1.
										case 8:
										case 17:
											bindOp[0] = 0;
											timeDelay[0] = 0;
											HR_ElectricalBase eb = item
													.getItem()
													.getElectricalBase();
											for (SensorBindSpinnerItem sbsi : levelList) {
												if (sbsi.getLinkLevel() == selectEnum) {
													ArrayList<AddBindItem> list = sbsi
															.getList();
													list.add(new AddBindItem(eb
															.getDevName(), eb
															.getHostAddr(), eb
															.getDevType(), eb
															.getDevAddr(),
															bindOp, timeDelay,
															eb.getDevName(),
															(byte) 0));
													addBindList.clear();
													addBindList.addAll(list);
												}
											}
											break;
										case 1:
										case 3:
										case 4:
										case 20:
											// For relay types every operation slot starts at 3,
											// and only the chosen relay's slot is set to 0 with
											// delay 0. Example: relay sequence 2 gives ops
											// {3,3,0,3} and delays {-1,-1,0,-1}.
											for (int i = 0; i < bindOp.length; i++) {
												bindOp[i] = 3;
											}
											HR_RelayBase rb = item.getItem()
													.getRelayBase();
											HRCum_RelayStatus rs = item
													.getItem().getRelayStatus();
											for (SensorBindSpinnerItem sbsi : levelList) {
												if (sbsi.getLinkLevel() == selectEnum) {
													ArrayList<AddBindItem> list = sbsi
															.getList();

													// The relay sequence indexes the 4-byte arrays
													// directly, so it must be 0 to 3.
													byte relaySeq = rs
															.getRelaySeq();
													bindOp[relaySeq] = 0;
													timeDelay[relaySeq] = 0;
													list.add(new AddBindItem(rb
															.getDevName(), rb
															.getHostAddr(), rb
															.getDevType(), rb
															.getDevAddr(),
															bindOp, timeDelay,
															rs.getElecName(),
															relaySeq));
													addBindList.clear();
													addBindList.addAll(list);
												}
											}
											break;
										case -3:
											// Scenes keep every operation byte at -1 and set only
											// delay slot 0 to 0.
											timeDelay[0] = 0;
											HR_Scene s = item.getItem()
													.getScene();
											for (SensorBindSpinnerItem sbsi : levelList) {
												if (sbsi.getLinkLevel() == selectEnum) {
													ArrayList<AddBindItem> list = sbsi
															.getList();
													list.add(new AddBindItem(s
															.getDevName(), s
															.getHostAddr(), s
															.getDevType(), s
															.getDevAddr(),
															bindOp, timeDelay,
															s.getDevName(),
															(byte) 0));
													addBindList.clear();
													addBindList.addAll(list);
												}
											}
											break;
										default:
											break;
										}
									}
								}
								// The refresh runs once, after all checked items are added.
								addBindAdapter.notifyDataSetChanged();
							}
						}).creat();
	}

	/**
	 * Only type -6 devices whose elecType is 2 or 3 react: each opens a code-picking activity with
	 * request code 103 or 104, and onActivityResult adds the entry when it returns. Any other
	 * choice does nothing.
	 */
	private void singleChoiceDialog(GetBindDevList.BindType bindType) {
		BindDevSingleChoiceDialog
				.init(mActivity, bindType)
				.setListener(
						new BindDevSingleChoiceDialog.OnSingleChoiceListener() {
							@Override
							public void onSingleChoice(BindDevItem item) {
								switch (item.getDevType()) {
								case -6:
									HR_ApplyDev ad = item.getApplyDev();
									switch (ad.getElecType()) {
									case 2:
										Intent intentTV = new Intent(mActivity,
												AddTVCodeActivity.class);
										intentTV.putExtra(
												"com.telvator.intent.activity.AddIRCodeEnum",
												AddBindDevEnum.SENSOR);
										intentTV.putExtra(
												"com.telvator.intent.activity.HR_ApplyDev",
												ad);
										startActivityForResult(intentTV, 103);
										break;
									case 3:
										Intent intentAir = new Intent(mActivity,
												AddAirCodeActivity.class);
										intentAir.putExtra(
												"com.telvator.intent.activity.AddIRCodeEnum",
												AddBindDevEnum.SENSOR);
										intentAir.putExtra(
												"com.telvator.intent.activity.HR_ApplyDev",
												ad);
										startActivityForResult(intentAir, 104);
										break;
									default:
										break;
									}
									break;
								default:
									break;
								}
							}
						}).creat();
	}

	// 根据apply绑定情况,自动将部分进行添加
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyPrint.out.println("requestCode-->" + requestCode);
		MyPrint.out.println("resultCode-->" + resultCode);
		// Only result 10 for requests 103 and 104 adds anything. The returned device and button
		// code become one entry in the selected level.
		switch (requestCode) {
		case 103:
		case 104:
			if (resultCode == 10) {
				byte[] bindOp = new byte[opBindLen];
				for (int i = 0; i < bindOp.length; i++) {
					bindOp[i] = (byte) 0xFF;
				}
				byte[] timeDelay = new byte[opDelayLen];
				for (int i = 0; i < timeDelay.length; i++) {
					timeDelay[i] = (byte) 0xFF;
				}

				HR_ApplyDev ad = (HR_ApplyDev) data.getExtras()
						.getSerializable(
								"com.telvator.intent.activity.HR_ApplyDev");
				// The picked button code goes into operation slot 0, delay slot 0 is set to 0, and
				// the other slots stay 0xFF.
				bindOp[0] = data.getExtras().getByte(
						"com.telvator.intent.activity.btnCode");
				timeDelay[0] = 0;

				for (SensorBindSpinnerItem sbsi : levelList) {
					if (sbsi.getLinkLevel() == selectEnum) {
						ArrayList<AddBindItem> list = sbsi.getList();
						list.add(new AddBindItem(ad.getDevName(), ad
								.getHostAddr(), ad.getDevType(), ad
								.getDevAddr(), bindOp, timeDelay, ad
								.getDevName(), (byte) 0));
						addBindList.clear();
						addBindList.addAll(list);

						addBindAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites the entry at position in the selected level with the values of item, then
	 * refreshes the shown copy. position indexes that level's list, which lines up with the list
	 * view because addBindList is rebuilt from it after each change.
	 */
	public void AdapterAddBind(AddBindItem item, int position) {
		for (SensorBindSpinnerItem bindItem : levelList) {
			if (bindItem.getLinkLevel() == selectEnum) {
				ArrayList<AddBindItem> list = bindItem.getList();
				list.get(position).setAll(item.getDevName(), item.getHostAddr(),
						item.getDevType(), item.getDevAddr(),
						item.getBindOp(), item.getTimeDelay(),
						item.getElecName(), item.getRelaySeq());

				addBindList.clear();
				addBindList.addAll(list);
				addBindAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes the entry at position from the selected level and refreshes; a position outside the
	 * list throws IndexOutOfBoundsException.
	 */
	public void AdapterDelBind(int position) {
		for (SensorBindSpinnerItem bindItem : levelList) {
			if (bindItem.getLinkLevel() == selectEnum) {
				ArrayList<AddBindItem> list = bindItem.getList();
				list.remove(position);

				addBindList.clear();
				addBindList.addAll(list);
				addBindAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Serializes one level's list as a count byte followed by a 17-byte record per entry: host
	 * address, type, device address, four operation bytes and four delay bytes. Example: two
	 * entries give 1 + 2 × 17 = 35 bytes. The result is trimmed to the bytes written, so a level
	 * with no entries gives the single count byte 0.
	 */
	private byte[] getLinkBindByte(LinkLevelEnum linkLevel) {
		byte[] linkbind = new byte[NetConstant.TCP_DATA_LENGTH];
		int index = 0;
		for (SensorBindSpinnerItem sbsi : levelList) {
			if (sbsi.getLinkLevel() == linkLevel) {
				ArrayList<AddBindItem> sensorBindItems = sbsi.getList();
				linkbind[index++] = (byte) sensorBindItems.size();
				for (AddBindItem sbi : sensorBindItems) {
					// Each source array must hold at least four bytes, or arraycopy throws.
					System.arraycopy(sbi.getHostAddr(), 0, linkbind, index,
							hostAddrLen);
					index += hostAddrLen;
					linkbind[index++] = sbi.getDevType();
					System.arraycopy(sbi.getDevAddr(), 0, linkbind, index,
							devAddrLen);
					index += devAddrLen;
					System.arraycopy(sbi.getBindOp(), 0, linkbind, index,
							opBindLen);
					index += opBindLen;
					System.arraycopy(sbi.getTimeDelay(), 0, linkbind, index,
							opDelayLen);
					index += opDelayLen;
				}
			}
		}
		byte[] cache = new byte[index];
		System.arraycopy(linkbind, 0, cache, 0, index);
		return cache;
	}

	/**
	 * The receiver is registered in onStart and removed in onStop, so commit replies and errors
	 * reach the screen only while it is visible.
	 */
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.SensorBind");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(SensorBindBroadcast, filter);
		super.onStart();
	}

	/**
	 * Ends the screen with result code 10, the same value onActivityResult checks for this
	 * screen's own child activities.
	 */
	private void finishForResult() {
		setResult(10);
		finish();
	}

	/**
	 * Handles three actions. Error replies for two command bytes stop the progress and show an
	 * error frame built from the first data byte. A SensorBind reply is matched to this sensor by
	 * address, and Login refreshes perm.
	 */
	private BroadcastReceiver SensorBindBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte(
						"com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");
				switch (command) {
				case (byte) 0x8D:
				case (byte) 0xAD:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				default:
					break;
				}
			} else if ("com.telvator.intent.broad.SensorBind".equals(action)) {
				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");
				// Bytes 1 to 4 of the reply are compared with the sensor's address. The progress
				// stops either way, but a reply for another sensor leaves the screen open.
				byte[] checkAddr = new byte[devAddrLen];
				System.arraycopy(recvData, 1, checkAddr, 0, devAddrLen);
				gifProgress.stop();
				if (AppUtils.equalBytes(checkAddr, sensorBase.getDevAddr())) {
					finishForResult();
				}
			} else if ("com.telvator.intent.broad.Login".equals(action)) {
				perm = AppVariablesAction.get().getPerm();
			}
		}
	};

	@Override
	protected void onStop() {
		try {
			// Wrapped because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			unregisterReceiver(SensorBindBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onGifProStart(int timeoutCode) {

	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the message stored for the timeout code, which is the SENSORBIND code set at
		// commit.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {

	}

	/**
	 * Builds the payload: permission, sensor type, the 4-byte sensor address, two level bytes
	 * chosen by type and selectEnum, then the serialized list of the selected level only. Only the
	 * first index bytes are passed to sentData.
	 */
	private Runnable SensorBindThread = new Runnable() {
		@Override
		public void run() {
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;
			tData[index++] = perm;
			tData[index++] = sensorBase.getDevType();
			System.arraycopy(sensorBase.getDevAddr(), 0, tData, index,
					devAddrLen);
			index += devAddrLen;
			switch (sensorBase.getDevType()) {
			// Type 13 writes 1, then the level number 1 to 4.
			case 13:
				tData[index++] = 1;
				switch (selectEnum) {
				case FIRST:
					tData[index++] = 1;
					byte[] ssf = getLinkBindByte(LinkLevelEnum.FIRST);
					System.arraycopy(ssf, 0, tData, index, ssf.length);
					index += ssf.length;
					break;
				case SECOND:
					tData[index++] = 2;
					byte[] sss = getLinkBindByte(LinkLevelEnum.SECOND);
					System.arraycopy(sss, 0, tData, index, sss.length);
					index += sss.length;
					break;
				case THIRD:
					tData[index++] = 3;
					byte[] sst = getLinkBindByte(LinkLevelEnum.THIRD);
					System.arraycopy(sst, 0, tData, index, sst.length);
					index += sst.length;
					break;
				case FOURTH:
					tData[index++] = 4;
					byte[] ssfo = getLinkBindByte(LinkLevelEnum.FOURTH);
					System.arraycopy(ssfo, 0, tData, index, ssfo.length);
					index += ssfo.length;
					break;
				default:
					break;
				}
				break;
			// Types 14 and 16 have a single level, so selectEnum is not consulted; they write 2,1
			// and 6,1.
			case 14:
				tData[index++] = 2;
				tData[index++] = 1;
				byte[] gbs = getLinkBindByte(LinkLevelEnum.FIRST);
				System.arraycopy(gbs, 0, tData, index, gbs.length);
				index += gbs.length;
				break;
			case 15:
				// Type 15 maps levels to byte pairs: FIRST 3,1, SECOND 3,2, THIRD 4,1, FOURTH 4,2,
				// FIFTH 5,1. Example: THIRD with one entry writes perm, 15, the address, 4, 1,
				// then 18 bytes of list, so index ends at 26.
				switch (selectEnum) {
				case FIRST:
					tData[index++] = 3;
					tData[index++] = 1;
					byte[] aqf = getLinkBindByte(LinkLevelEnum.FIRST);
					System.arraycopy(aqf, 0, tData, index, aqf.length);
					index += aqf.length;
					break;
				case SECOND:
					tData[index++] = 3;
					tData[index++] = 2;
					byte[] aqs = getLinkBindByte(LinkLevelEnum.SECOND);
					System.arraycopy(aqs, 0, tData, index, aqs.length);
					index += aqs.length;
					break;
				case THIRD:
					tData[index++] = 4;
					tData[index++] = 1;
					byte[] aqt = getLinkBindByte(LinkLevelEnum.THIRD);
					System.arraycopy(aqt, 0, tData, index, aqt.length);
					index += aqt.length;
					break;
				case FOURTH:
					tData[index++] = 4;
					tData[index++] = 2;
					byte[] aqfo = getLinkBindByte(LinkLevelEnum.FOURTH);
					System.arraycopy(aqfo, 0, tData, index, aqfo.length);
					index += aqfo.length;
					break;
				case FIFTH:
					tData[index++] = 5;
					tData[index++] = 1;
					byte[] aqfi = getLinkBindByte(LinkLevelEnum.FOURTH);
					System.arraycopy(aqfi, 0, tData, index, aqfi.length);
					index += aqfi.length;
					break;
				default:
					break;
				}
				break;
			case 16:
				tData[index++] = 6;
				tData[index++] = 1;
				byte[] hbs = getLinkBindByte(LinkLevelEnum.FIRST);
				System.arraycopy(hbs, 0, tData, index, hbs.length);
				index += hbs.length;
				break;
			default:
				break;
			}
			// The packet goes to the sensor's host with command byte 0x2D, and the length argument
			// limits it to the bytes written.
			sentData(sensorBase.getHostAddr(), (byte) 0x00, (byte) 0x2D, tData,
					index);
		}
	};

}
