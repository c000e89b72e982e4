/*
 * Shows a bottom-anchored popup menu for the GridItem passed in the launching intent, offering a
 * set of actions chosen by its device type. A tap either opens another activity, shows a dialog,
 * or builds a binary command that a background thread hands to sentData. Replies arrive as
 * broadcasts, and the receiver is registered only between onStart and onStop. A matching reply, or
 * any return from a child activity, stops the progress animation, sets result code 12 and closes
 * the menu. The perm byte gates every action, is the first byte of each command, and is re-read
 * after a Login broadcast.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_IR;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.model.enums.SensorType;
import com.telvator.view.adapter.BottomIRChangeAdapter;
import com.telvator.view.adapter.BottomMenuAdapter;
import com.telvator.view.widget.picker.TimePickerDialog;
import com.telvator.view.widget.sensor.SensorActionValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BottomMenuActivity extends BaseActivity implements
		MyGifProgress.OnGifProListener, BottomMenuAdapter.BottomListItemListener{

	/**
	 * Held so that anonymous listeners and the inner thread classes can pass the activity as a
	 * Context.
	 */
	private BottomMenuActivity mActivity = this;
	private MyGifProgress gifProgress;
	@ViewInject(R.id.bottom_root)
	private LinearLayout layout;
	private GridItem item;
	/**
	 * Permission level. Only 2 or 3 unlock the menu actions, and the byte leads every outgoing
	 * payload; the Login broadcast refreshes it.
	 */
	private byte perm;
	
    /**
     * The four widths below say how many bytes of each identifier are copied into outgoing buffers
     * and out of reply payloads. A source array shorter than its width makes System.arraycopy
     * throw.
     */
    private int devAddrLen = 4;// 节点地址长度
    private int taskIdLen = 1;// 任务id长度
    private int applyIdLen = 2;// 调用id长度
    private int sceneIdLen = 1;// 场景地址长度
    /**
     * The list order fixes the button positions. onItemClick routes by comparing
     * btnNames.get(position) with resource strings, so the first branch whose text matches wins.
     */
    private ArrayList<String> btnNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_bottom_menu);
		// The menu window spans the full width, takes only the height of its buttons and sits at
		// the bottom of the screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		perm = AppVariablesAction.get().getPerm();

		// The GridItem extra is required. getExtras() returns null for an intent without extras,
		// and a missing item fails at the devType switch below.
		Intent getIntent = getIntent();
		item = (GridItem) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.GridItem");

		// Fills the @ViewInject field layout, so it must run before the adapter below receives
		// layout.
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		
		// Negative codes are the scene (-3), timed task (-4) and appliance (-6) entries; any
		// unlisted type gets no buttons. For example, type 15 yields four buttons: edit,
		// temperature, humidity and bind.
		switch (item.getDevType()) {
		// 自定义情景
		case -3:
			btnNames.add(getString(R.string.bottom_scene_edit));
			btnNames.add(getString(R.string.bottom_del_s));
			break;
		// 自定义定时任务
		case -4:
			btnNames.add(getString(R.string.bottom_task_edit));
			btnNames.add(getString(R.string.bottom_del_t));
			break;
		// 家电类设备
		case -6:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_irdev_change));
			btnNames.add(getString(R.string.bottom_ircode_edit));
			break;
		// 开关类
		case 1:
		case 4:
		case 20:
		case 3:
			btnNames.add(getString(R.string.bottom_update_type_1));
			btnNames.add(getString(R.string.bottom_update_type_2));
			break;
		// 情景面板
		case 2:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_scenepanel));
			break;
		// 太阳能传感器
		case 13:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_solar_action));
			btnNames.add(getString(R.string.bottom_sensor_bind));
			break;
		// 燃气传感器
		case 14:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_gas_action));
			btnNames.add(getString(R.string.bottom_sensor_bind));
			break;
		// 温湿度传感器
		case 15:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_temp_action));
			btnNames.add(getString(R.string.bottom_damp_action));
			btnNames.add(getString(R.string.bottom_sensor_bind));
			break;
		// 湿度传感器
		case 16:
			btnNames.add(getString(R.string.bottom_edit));
			btnNames.add(getString(R.string.bottom_humidity_action));
			btnNames.add(getString(R.string.bottom_sensor_bind));
			break;
		// 仅基本信息编辑
		case 5:
		case 8:
		case 11:
		case 17:
		case 18:
		case 19:
		case 21:
			btnNames.add(getString(R.string.bottom_edit));
			break;
		default:
			break;
		}
		
		// The adapter receives the labels, the injected root layout and this activity as its
		// BottomListItemListener, which is how taps reach onItemClick with a position into
		// btnNames.
		BottomMenuAdapter adapter = new BottomMenuAdapter(mActivity, btnNames, layout, this);
		adapter.onAddBtn();
	}
	
	@Override
	public void onItemClick(View v, int position) {
		
		// Any perm other than 2 or 3 only shows a not-allowed toast, whichever button was pressed.
		switch (perm) {
		case 2:
		case 3:
			// 基本信息编辑
			if (btnNames.get(position).equals(getString(R.string.bottom_edit))) {
				Intent sendIntent = new Intent(mActivity, EditInfoActivity.class);
				sendIntent.putExtra("com.telvator.intent.activity.GridItem", item);
				// onActivityResult ignores the request code and closes the menu on any return, so
				// the code 12 used here has no effect of its own.
				startActivityForResult(sendIntent, 12);
			}
			// 开关类类型1编辑
			else if (btnNames.get(position).equals(getString(R.string.bottom_update_type_1))) {
				Intent type = new Intent(mActivity, EditInfoActivity.class);
				// The opType extra, 1 or 2, tells EditInfoActivity which of the two switch-type
				// edits to open.
				type.putExtra("com.telvator.intent.activity.opType", 1);
				type.putExtra("com.telvator.intent.activity.GridItem", item);
				startActivityForResult(type, 12);
			}
			// 开关类类型2编辑
			else if (btnNames.get(position).equals(getString(R.string.bottom_update_type_2))) {
				Intent type = new Intent(mActivity, EditInfoActivity.class);
				type.putExtra("com.telvator.intent.activity.opType", 2);
				type.putExtra("com.telvator.intent.activity.GridItem", item);
				startActivityForResult(type, 12);
			}
			// 面板设置
			else if (btnNames.get(position).equals(getString(R.string.bottom_scenepanel))) {
				Intent spIntent = new Intent(mActivity, ScenePanelSetActivity.class);
				spIntent.putExtra("com.telvator.intent.activity.GridItem", item);
				startActivityForResult(spIntent, 12);
			}
			// 太阳能传感器
			else if (btnNames.get(position).equals(getString(R.string.bottom_solar_action))) {
				// The sensor dialog collects the link mark and the min/max range. On commit, the
				// progress animation starts with the SENSORACTION timeout before ActionThread
				// sends, and a SensorAction broadcast for this device type closes the menu.
				new SensorActionValue(mActivity, SensorType.SOLAR,
						(HR_SensorBase) item.getBaseInfoDevice())
						.SolarSensor(new SensorActionValue.OnCommitListener() {
							@Override
							public void commitClick(SensorType opType, byte linkMark,
									int min, int max) {
								gifProgress.startNomal(TimeoutCodeNum.SENSORACTION);
								new ActionThread(opType.getValue(), linkMark, min, max).start();								
							}
						});
			}
			// 燃气传感器
			else if (btnNames.get(position).equals(getString(R.string.bottom_gas_action))) {
				new SensorActionValue(mActivity, SensorType.GAS,
						(HR_SensorBase) item.getBaseInfoDevice())
						.GasSensor(new SensorActionValue.OnCommitListener() {
							@Override
							public void commitClick(SensorType opType, byte linkMark,
									int min, int max) {
								gifProgress.startNomal(TimeoutCodeNum.SENSORACTION);
								new ActionThread(opType.getValue(), linkMark, min, max).start();
							}
						});
			}
			// 温度传感器
			else if (btnNames.get(position).equals(getString(R.string.bottom_temp_action))) {
				new SensorActionValue(mActivity, SensorType.TEMP,
						(HR_SensorBase) item.getBaseInfoDevice())
						.TempSensor(new SensorActionValue.OnCommitListener() {
							@Override
							public void commitClick(SensorType opType, byte linkMark,
									int min, int max) {
								gifProgress.startNomal(TimeoutCodeNum.SENSORACTION);
								new ActionThread(opType.getValue(), linkMark, min, max).start();
							}
						});
			}
			// 湿度传感器
			else if (btnNames.get(position).equals(getString(R.string.bottom_damp_action))) {
				new SensorActionValue(mActivity, SensorType.DAMP,
						(HR_SensorBase) item.getBaseInfoDevice())
						.DampSensor(new SensorActionValue.OnCommitListener() {
							@Override
							public void commitClick(SensorType opType, byte linkMark,
									int min, int max) {
								gifProgress.startNomal(TimeoutCodeNum.SENSORACTION);
								new ActionThread(opType.getValue(), linkMark, min, max).start();
							}
						});
			}
			// 湿度传感器
			else if (btnNames.get(position).equals(getString(R.string.bottom_humidity_action))) {
				new SensorActionValue(mActivity, SensorType.HUMIDITY,
						(HR_SensorBase) item.getBaseInfoDevice())
						.HumiditySensor(new SensorActionValue.OnCommitListener() {
							@Override
							public void commitClick(SensorType opType, byte linkMark,
									int min, int max) {
								gifProgress.startNomal(TimeoutCodeNum.SENSORACTION);
								new ActionThread(opType.getValue(), linkMark, min, max).start();
							}
						});
			}
			// 传感器绑定设备
			else if (btnNames.get(position).equals(getString(R.string.bottom_sensor_bind))) {
				Intent hsIntent = new Intent(mActivity, SensorBindActivity.class);
				hsIntent.putExtra("com.telvator.intent.activity.HR_SensorBase",
						(HR_SensorBase) item.getBaseInfoDevice());
				// Request code 9 is handled like every other code in onActivityResult.
				startActivityForResult(hsIntent, 9);
			}
			// 定时任务的修改
			else if (btnNames.get(position).equals(getString(R.string.bottom_task_edit))) {
				// Editing a task does not go through onActivityResult. The confirm callback sets
				// result 12 and finishes directly.
				TimePickerDialog timePicker = new TimePickerDialog(mActivity, item.getTask());
				timePicker.setOnConfirmListener(new TimePickerDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						setResult(12);
						finish();
					}
				});
				timePicker.show();
			}
			// 更换家电绑定的红外设备
			else if (btnNames.get(position).equals(getString(R.string.bottom_irdev_change))) {
				ArrayList<HR_IR> irList = new ArrayList<HR_IR>();
				// Only IR devices under the current host address are offered; if there are none, a
				// toast is shown instead of the dialog.
				for (HR_IR ir : DevInfoAction.get().getIRList()) {
					if (AppUtils.equalBytes(ir.getHostAddr(), 
							AppVariablesAction.get().getHostAddr())) {
						irList.add(ir);
					}
				}
				if (irList.isEmpty()) {
					MyToast.initBy(mActivity).showShort(R.string.not_add_ir);
				} else {
					final HR_ApplyDev applyDev = item.getApplyDev();
					final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
					// show() comes before setContentView because an AlertDialog installs its own
					// layout when first shown, which would replace a custom content view set
					// earlier.
					dlg.show();
					dlg.setCanceledOnTouchOutside(true);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.hr_bottom_menu_irdev_change);
					WindowManager.LayoutParams lp = window.getAttributes();
					// The dialog is 90% of the screen width; on a 1080-pixel-wide display that is
					// 972 pixels.
					lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
					window.setAttributes(lp);
					window.setGravity(Gravity.CENTER);
	
					TextView title = (TextView) window.findViewById(R.id.bottom_menu_irdev_change_title);
	
					ListView listView = (ListView) window.findViewById(R.id.bottom_menu_irdev_change_listview);
					final BottomIRChangeAdapter irAdapter = new BottomIRChangeAdapter(window.getContext(),
							irList, R.layout.hr_text_check_items, R.id.text_ckeck_items_txt,
							R.id.text_ckeck_items_img);
					listView.setAdapter(irAdapter);
					// Preselects the row for the IR address the appliance is currently bound to.
					// Tapping a row moves the selection, and commit reads it.
					irAdapter.setIndex(irAdapter.getPosition(applyDev.getIrAddr()));
					irAdapter.notifyDataSetChanged();
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							irAdapter.setIndex(position);
							irAdapter.notifyDataSetChanged();
						}
					});
	
					Button commit = (Button) window.findViewById(R.id.bottom_menu_irdev_change_commit);
					commit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gifProgress.startNomal(TimeoutCodeNum.ADD_APPLIANCE_APPLY);
							// Sends opType 2 with the address of the selected IR device. The
							// commit leaves the dialog open; an AddEditApply reply with status 0
							// finishes the menu.
							new ApplyThread(applyDev, perm, (byte) 2, irAdapter
									.getList().get(irAdapter.getIndex()).getDevAddr()).start();
						}
					});
					Button cancel = (Button) window.findViewById(R.id.bottom_menu_irdev_change_cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
	
					ttf_3rd(title, commit, cancel);
				}
			}
			// 红外码库
			else if (btnNames.get(position).equals(getString(R.string.bottom_ircode_edit))) {
				HR_ApplyDev applyDev = item.getApplyDev();
				// Elec type 2 opens TVSetActivity and type 3 opens AirSetActivity, neither waiting
				// for a result, so the menu finishes straight away; other types do nothing.
				switch (applyDev.getElecType()) {
				case 2:
					Intent tvSetIntent = new Intent(mActivity, TVSetActivity.class);
					tvSetIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", applyDev);
					startActivity(tvSetIntent);
					finish();
					break;
				case 3:
					Intent airSetIntent = new Intent(mActivity, AirSetActivity.class);
					airSetIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", applyDev);
					startActivity(airSetIntent);
					finish();
					break;
				default:
					break;
				}
			}
			// 场景编辑
			else if (btnNames.get(position).equals(getString(R.string.bottom_scene_edit))) {
					Intent editIntent = new Intent(mActivity, AddSceneActivity.class);
					editIntent.putExtra("com.telvator.intent.activity.opType", 5);
					editIntent.putExtra("com.telvator.intent.activity.HR_Scene", item.getScene());
					startActivityForResult(editIntent, 12);
			}
			// 删除场景与删除定时任务
			else if (btnNames.get(position).equals(getString(R.string.bottom_del_s)) ||
					btnNames.get(position).equals(getString(R.string.bottom_del_t))) {
				final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
				dlg.show();
				dlg.setCanceledOnTouchOutside(true);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.hr_delete_dialog);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
				window.setAttributes(lp);
				window.setGravity(Gravity.CENTER);

				TextView title = (TextView) window.findViewById(R.id.delete_dialog_title);
				// The name shown in the title comes from the scene, the task, or the base device
				// info, depending on the item type.
				switch (item.getDevType()) {
				case -3:
					title.setText(getString(R.string.del_other, item.getScene().getDevName()));
					break;
				case -4:
					title.setText(getString(R.string.del_other, item.getTask().getDevName()));
					break;
				default:
					title.setText(getString(R.string.del_other, item.getBaseInfoDevice().getDevName()));
					break;
				}

				Button commit = (Button) window.findViewById(R.id.delete_dialog_btn_commit);
				commit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The timeout code only decides which message onGifProTimeout shows if no
						// reply arrives; types other than -6 and -3 use DEL_DEV.
						switch (item.getDevType()) {
						case -6:// 家电设备删除
							gifProgress.startNomal(TimeoutCodeNum.DEL_APPLY_DEV);
							break;
						case -3:// 场景删除
							gifProgress.startNomal(TimeoutCodeNum.DEL_SCENE);
							break;
						default:
							gifProgress.startNomal(TimeoutCodeNum.DEL_DEV);
							break;
						}
						// The send runs off the UI thread. The menu itself stays open until a
						// delete broadcast with matching data arrives.
						new Thread(DelThread).start();
						dlg.dismiss();
					};
				});
				Button cancel = (Button) window.findViewById(R.id.delete_dialog_btn_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				ttf_3rd(title, commit, cancel);
			}
			break;
		default:
			MyToast.initBy(mActivity).showFast(R.string.perm_not_allow);
			break;
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close, including the ones from finishForResult, slides the menu out toward the
		// bottom instead of using the default transition.
		overridePendingTransition(0, R.anim.out_to_bottom);
	}

	@Override
	protected void onStart() {
		// Each action here is a reply that can close or update the menu. Registering in onStart
		// and unregistering in onStop means replies are only handled while the menu is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.AddEditApply");
		filter.addAction("com.telvator.intent.broad.SensorAction");
		filter.addAction("com.telvator.intent.broad.DevDel");
		filter.addAction("com.telvator.intent.broad.SceneDel");
		filter.addAction("com.telvator.intent.broad.ApplyDel");
		filter.addAction("com.telvator.intent.broad.DelTask");
		filter.addAction("com.telvator.intent.broad.Login");
		
		registerReceiver(DelDevBroadcast, filter);
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finishForResult();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared success path: it stops the progress animation before setting result 12 and closing.
	 */
	private void finishForResult() {
		gifProgress.stop();
		setResult(12);
		finish();
	}

	// 删除设备
	private Runnable DelThread = new Runnable() {
		@Override
		public void run() {
			// Payloads built below: relay and default devices send [perm, 1, devType,
			// addr0..addr3], so pos is 7, with command 5. A scene sends [perm, id] (pos 2, command
			// 9), a task sends [perm, id] (pos 2, command 95), and an appliance sends [perm,
			// elecType, id0, id1] (pos 4, command 19).
			int pos = 0;
			// The buffer has the full TCP data length, but pos is passed as the count of bytes
			// actually filled.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			switch (item.getDevType()) {
			// 继电器类设备
			case 1:
			case 3:
			case 4:
			case 20:
				HR_RelayBase rb = item.getRelayBase();
				tData[pos++] = perm;
				tData[pos++] = 1;
				tData[pos++] = rb.getDevType();
				System.arraycopy(rb.getDevAddr(), 0, tData, pos, devAddrLen);
				pos += devAddrLen;
				sentData(rb.getHostAddr(), (byte) 0, (byte) 5, 
						tData, pos);
				break;
			// 删除场景
			case -3:
				HR_Scene s = item.getScene();
				tData[pos++] = perm;
				System.arraycopy(s.getDevAddr(), 0, tData, pos, sceneIdLen);
				pos += sceneIdLen;
				sentData(s.getHostAddr(), (byte) 0, (byte) 9, 
						tData, pos);
				break;
			// 自定义定时任务
			case -4:
				HR_Task t = item.getTask();
				tData[pos++] = perm;
				System.arraycopy(t.getDevAddr(), 0, tData, pos, taskIdLen);
				pos += taskIdLen;
				sentData(t.getHostAddr(), (byte) 0, (byte) 95, 
						tData, pos);
				break;
			// 删除调用
			case -6:
				HR_ApplyDev ad = item.getApplyDev();
				tData[pos++] = perm;
				tData[pos++] = ad.getElecType();
				System.arraycopy(ad.getDevAddr(), 0, tData, pos, applyIdLen);
				pos += applyIdLen;
				sentData(ad.getHostAddr(), (byte) 0, (byte) 19, 
						tData, pos);
				break;
			default:
				HR_BaseInfoDevice bid = item.getBaseInfoDevice();
				tData[pos++] = perm;
				tData[pos++] = 1;
				tData[pos++] = bid.getDevType();
				System.arraycopy(bid.getDevAddr(), 0, tData, pos, devAddrLen);
				pos += devAddrLen;
				sentData(bid.getHostAddr(), (byte) 0, (byte) 5, 
						tData, pos);
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; it is
		// caught and printed so that onStop still reaches super.onStop.
		try {
			unregisterReceiver(DelDevBroadcast);
		} catch (Exception eOnDestroy) {
			eOnDestroy.printStackTrace();
		}
		super.onStop();
	}
	
	private BroadcastReceiver DelDevBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telvator.intent.broad.Exception".equals(action)){
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Only these reply command bytes stop the progress animation and show
				// exceptionFrame with the first payload byte as the code; other commands are
				// ignored here.
				switch (command) {
				case (byte) 0x85:
				case (byte) 0x89:
				case (byte) 0x8d:
				case (byte) 0x93:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				default:
					break;
				}
			}
			else if("com.telvator.intent.broad.AddEditApply".equals(action)){
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Status 0 closes the menu with result 12. Status 1 stops the progress animation,
				// shows a failure toast and finishes without setting a result.
				switch (recvData[0] & 0xff) {
				case 0:
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					finishForResult();
					break;
				case 1:
					gifProgress.stop();
					MyToast.initBy(mActivity).showFast(R.string.operation_failure);
					finish();
					break;
				default:
					break;
				}
			}
			else if("com.telvator.intent.broad.SensorAction".equals(action)){
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// The first payload byte must equal this item's device type, so replies for other
				// sensors are ignored.
				if (recvData[0] == item.getDevType()) {
					finishForResult();
				}
			}
			else if("com.telvator.intent.broad.DevDel".equals(action)){
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				if (delResult) {
					// DevDel payload layout is [type, addr0..addr3]. For example, {1, a, b, c, d}
					// takes the relay branch and compares a..d with the relay address.
					byte[] checkAddr = new byte[devAddrLen];
					System.arraycopy(recvData, 1, checkAddr, 0, devAddrLen);
					switch (recvData[0]) {
					case 1:
					case 3:
					case 4:
					case 20:
						if (AppUtils.equalBytes(checkAddr,
								item.getRelayBase().getDevAddr())) {
							finishForResult();
						}
						break;
					default:
						if (AppUtils.equalBytes(checkAddr,
								item.getBaseInfoDevice().getDevAddr())) {
							finishForResult();
						}
						break;
					}
				}
			}
			else if("com.telvator.intent.broad.SceneDel".equals(action)){
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				if (delResult) {
					byte[] checkAddr = new byte[devAddrLen];
					// The SceneDel payload starts with the scene id at index 0; only sceneIdLen
					// bytes are copied into the devAddrLen-sized array, and the rest stay zero.
					System.arraycopy(recvData, 0, checkAddr, 0, sceneIdLen);
					if (AppUtils.equalBytes(checkAddr, (item.getScene()).getDevAddr())) {
						finishForResult();
					}
				}
			}
			else if("com.telvator.intent.broad.ApplyDel".equals(action)){
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				if (delResult) {
					byte[] checkAddr = new byte[devAddrLen];
					// ApplyDel layout puts the status at index 0 and the appliance id at indices 2
					// and 3. Status 0 with a matching id closes the menu; status 1 stops the
					// progress animation and toasts, but the menu stays open.
					System.arraycopy(recvData, 2, checkAddr, 0, applyIdLen);
					switch (recvData[0]) {
					case 0:
						if (AppUtils.equalBytes(checkAddr,
								item.getApplyDev().getDevAddr())) {
							finishForResult();
						}
						break;
					case 1:
						gifProgress.stop();
						MyToast.initBy(mActivity).showFast(R.string.operation_failure);
						break;
					default:
						break;
					}
				}
			}
			else if("com.telvator.intent.broad.DelTask".equals(action)){
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				if (delResult) {
					byte[] checkAddr = new byte[devAddrLen];
					// The DelTask payload starts with the task id at index 0.
					System.arraycopy(recvData, 0, checkAddr, 0, taskIdLen);
					if (AppUtils.equalBytes(checkAddr, item.getTask().getDevAddr())) {
						finishForResult();
					}
				}
			}
			else if("com.telvator.intent.broad.Login".equals(action)){
				// Refreshed so that a re-login with a different permission level changes the
				// gating in onItemClick and the first byte of later commands.
				perm = AppVariablesAction.get().getPerm();
			}
		}
	};
	
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the message registered for this timeout code in the TimeoutCodeNum table.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	
	
	// 发送传感器动作设置
	private class ActionThread extends Thread{

		private byte opType;
		private byte linkMark;
		private int min;
		private int max;
		public ActionThread(byte opType, byte linkMark,int min,int max) {
			this.linkMark= linkMark;
			this.opType = opType;
			this.min = min;
			this.max = max;
		}
		
		/**
		 * The payload is [perm, devType, addr0..addr3, opType, linkMark, minLo, minHi, maxLo,
		 * maxHi], so pos ends at 12, sent as command 44.
		 */
		@Override
		public void run() {
			HR_BaseInfoDevice bid = item.getBaseInfoDevice();
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int pos = 0;
			tData[pos++] = perm;
			tData[pos++] = bid.getDevType();
			System.arraycopy(bid.getDevAddr(), 0, tData, pos, devAddrLen);
			pos += devAddrLen;
			
			tData[pos++] = opType;
			tData[pos++] = linkMark;
			byte[] minValue = new byte[2];
			byte[] maxValue = new byte[2];
			// Values are split into two bytes, low byte first. For example, min 300 gives 0x2C,
			// 0x01; anything outside 0..65535 keeps only its low 16 bits.
			minValue[0] = (byte) min;
			minValue[1] = (byte) (min >> 8);
			maxValue[0] = (byte) max;
			maxValue[1] = (byte) (max >> 8);
			System.arraycopy(minValue, 0, tData, pos, 2);
			pos += 2;
			System.arraycopy(maxValue, 0, tData, pos, 2);
			pos += 2;
			sentData(bid.getHostAddr(), (byte) 0, (byte) 44, tData, pos);
		}
		
	}

	/**
	 * Sends an appliance edit as command 18. The payload is [perm, opType, elecType, id0, id1],
	 * then a 32-byte GBK name, then a 32-byte install area holding the room id and floor id, then
	 * a 4-byte IR address: 73 bytes in all.
	 */
	private class ApplyThread extends Thread {

		/**
		 * This field shadows the activity's perm, so the value captured at construction is the one
		 * sent, even if a Login broadcast updates perm meanwhile.
		 */
		private byte perm;
		private byte opType;
		private byte[] irAddr;
		private HR_ApplyDev applyDev;

		public ApplyThread(HR_ApplyDev applyDev, byte perm, byte opType, byte[] irAddr) {
			this.applyDev = applyDev;
			this.perm = perm;
			this.opType = opType;
			this.irAddr = irAddr;
		}

		@Override
		public void run() {
			int devNameLen = 32;// 名字长度
			int installLen = 32;// 安装占长度
			// Shadows the activity field of the same name and holds the same value, 4.
			int devAddrLen = 4;// 节点长度
			int roomIdLen = 2;// 房间地址长度
			int floorIdLen = 2;// 楼层地址长度
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int pos = 0;

			tData[pos++] = perm;
			tData[pos++] = opType;

			tData[pos++] = applyDev.getElecType();
			System.arraycopy(applyDev.getDevAddr(), 0, tData, pos, applyIdLen);
			pos += applyIdLen;
			byte [] devName = new byte [devNameLen];
			try {
				// The GBK bytes of the name and the 32-byte buffer go to AppUtils.getByte. If GBK
				// were unsupported, devName stays all zeros and the copy below still writes 32
				// bytes.
				devName = AppUtils.getByte(devName,applyDev.getDevName().getBytes("GBK"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			System.arraycopy(devName, 0, tData, pos, devNameLen);
			pos += devNameLen;
			// 房间与楼层地址位于安装信息区内
			System.arraycopy(applyDev.getRoomId(), 0, tData, pos, roomIdLen);
			System.arraycopy(applyDev.getFloorId(), 0, tData, pos + roomIdLen, floorIdLen);
			pos = pos + installLen;

			System.arraycopy(irAddr, 0, tData, pos, devAddrLen);
			pos += devAddrLen;

			// The command goes to the current host address from AppVariablesAction rather than to
			// a host address stored on the appliance.
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0, (byte) 18,
					tData, pos);
		}

	}
}
