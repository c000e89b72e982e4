/*
 * Lets the user create a scene or edit an existing one. The user picks an icon from a grid, enters
 * a name, and builds a list of bound devices. Relay and electrical devices are added straight from
 * a multi-choice dialog. IR and RGB devices go through a single-choice dialog and a sub-activity
 * whose result adds the entry. On commit, a background thread packs the permission, operation
 * type, scene id, icon, name and every bound entry into one byte packet and sends it. A progress
 * spinner then waits for a broadcast reporting success or failure. The fields bindList,
 * selectImgId, opType and perm are shared by the UI callbacks, the broadcast receiver and the
 * sender thread.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.GetBindDevList;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.BindDevItem;
import com.telvator.model.bean.BindDevMultiChoiceItem;
import com.telvator.model.bean.device.HRCum_DevByBind;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.model.enums.AddBindDevEnum;
import com.telvator.view.adapter.SceneAddBindListAdapter;
import com.telvator.view.adapter.SceneGridViewAdapter;
import com.telvator.view.widget.BindDevMultiChoiceDialog;
import com.telvator.view.widget.BindDevSingleChoiceDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the progress listener so that a timeout on the commit request can be shown to the
 * user.
 */
public class AddSceneActivity extends BaseActivity
		implements MyGifProgress.OnGifProListener
{
	/****************************************************************************
	 * 变量
	 ***************************************************************************/
	private AddSceneActivity mActivity = this;
	/**
	 * Started on commit and stopped by the success or exception broadcast; if neither arrives,
	 * onGifProTimeout reports the timeout.
	 */
	private MyGifProgress gifProgress;

	// 数据长度
	private int sceneIdLen = 1;
	/**
	 * Fixed width of the name field in the packet; the GBK-encoded name is placed into a buffer of
	 * exactly this size.
	 */
	private int sceneNameLen = 32;
	/**
	 * The device and host address fields each take 4 bytes per bound entry in the packet.
	 */
	private int devAddrLen = 4;
	private int hostAddrLen = 4;
	/**
	 * One op byte per relay channel, indexed by the relay sequence number; all 4 bytes are sent
	 * for every entry.
	 */
	private int opBindLen = 4;
	/**
	 * Delay arrays are allocated at this size, but the sender writes only byte 0 of each.
	 */
	private int opDelayLen = 4;

	/************** Views ****************/
	// top
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	// 图标
	@ViewInject(R.id.add_scene_panel_top_left)
	private TextView etLeft;
	@ViewInject(R.id.add_scene_panel_top_editText)
	private EditText etName;
	@ViewInject(R.id.add_scene_gridview)
	private GridView gridView;
	private SceneGridViewAdapter sceneGridViewAdapter;
	/**
	 * One-based index into the icon arrays, so grid position 0 is stored as 1; a value of 0 blocks
	 * commit.
	 */
	private int selectImgId = 0; // 0表示无选中图标

	// 设备列表
	@ViewInject(R.id.add_scene_bind_relay)
	private Button devBindRelay;
	@ViewInject(R.id.add_scene_bind_elec)
	private Button devBindElec;
	@ViewInject(R.id.add_scene_bind_apply)
	private Button devBindApply;
	@ViewInject(R.id.add_scene_bind_rgb)
	private Button devBindRgb;

	@ViewInject(R.id.add_scene_listview)
	private ListView devList;
	private SceneAddBindListAdapter adapter;

	// 底部
	@ViewInject(R.id.add_scene_btn_commit)
	private Button commitBtn;
	@ViewInject(R.id.add_scene_btn_cancel)
	private Button cancelBtn;

	/************** Params ****************/
	private int opType;
	private HR_Scene scene;

	/**
	 * Sent as the first packet byte; it is re-read on every Login broadcast, and the screen closes
	 * unless it is 2 or 3.
	 */
	private byte perm;

	/**
	 * The two arrays are parallel in the same order, so one index gives both the plain and the
	 * highlighted form of an icon.
	 */
	private int[] imgs_not_select;
	private int[] imgs_select;

	/**
	 * Entries shown by the list adapter and later serialized by RegThread; its size sets both the
	 * packet length and the device count byte.
	 */
	private ArrayList<AddBindItem> bindList = new ArrayList<AddBindItem>();

	/****************************************************************************
	 * onCreate()
	 ***************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_add_scene);

		// The permission is read once here for the packet; the Login broadcast may replace it
		// later.
		perm = AppVariablesAction.get().getPerm();
		// Injection fills the @ViewInject fields; every view access below depends on it running
		// first.
		ViewUtils.inject(mActivity);
		// 初始化圆形进度条
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		// Timeout, start and cancel events from the spinner come back to this activity.
		gifProgress.setGifProgressListener(this);

		// View字体设置、监听设置
		ttf_1st(backText, title);
		ttf_2nd(etLeft, etName, devBindRelay, devBindElec, devBindApply, devBindRgb,
				commitBtn, cancelBtn);
		viewOnClick(back, devBindRelay, devBindElec, devBindApply, devBindRgb, commitBtn,
				cancelBtn);

		// 绑定图片数组赋值
		gdData();

		// The icon arrays filled by gdData just above must exist before the adapter is built.
		sceneGridViewAdapter = new SceneGridViewAdapter(this, imgs_not_select,
				imgs_select, R.layout.hr_my_gridview_item, R.id.grid_view_item_img);
		gridView.setAdapter(sceneGridViewAdapter);
		// A transparent selector leaves the adapter's selected-icon drawable as the only visible
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stores the position one-based, e.g. tapping the third icon (position 2) stores
				// 3.
				selectImgId = position + 1;

				sceneGridViewAdapter.setSeclection(position);
				sceneGridViewAdapter.notifyDataSetChanged();
			}
		});

		// Clears the list so that edit mode fills it only from the scene being loaded.
		bindList.clear();

		Intent intent = getIntent();
		// The launching intent must carry extras containing this key.
		opType = intent.getExtras().getInt("com.telvator.intent.activity.opType");

		MyPrint.out.println("opType: " + opType);
		// Edit mode: pre-fill the icon, title, name and bound devices from the scene passed in.
		if (opType == 5)
		{
			scene = (HR_Scene) intent.getExtras()
					.getSerializable("com.telvator.intent.activity.HR_Scene");

			int imgId = scene.getImgId();
			selectImgId = imgId;
			// Converts the stored one-based id back to a grid position, e.g. imgId 3 selects
			// position 2.
			sceneGridViewAdapter.setSeclection(imgId - 1);
			sceneGridViewAdapter.notifyDataSetChanged();

			String sceneName = scene.getDevName();
			title.setText(sceneName);
			etName.setText(sceneName);

			// Fills bindList before the adapter is created below, so the existing bindings show on
			// first display.
			initList();
		}

		// The adapter gets three row layouts and, for each layout, the ids of its child views.
		adapter = new SceneAddBindListAdapter(mActivity, bindList,
				R.layout.hr_my_list_add_bind, new int[]
				{ R.id.add_bind_1, R.id.add_bind_2, R.id.add_bind_3 }, new int[][]
				{
						{ R.id.add_bind_list_txt1, R.id.add_bind_list_edit_left1,
								R.id.add_bind_list_edit1, R.id.add_bind_list_edit_right1,
								R.id.add_bind_list_off, R.id.add_bind_list_on,
								R.id.add_bind_list_stop },
						{ R.id.add_bind_list_txt2_1, R.id.add_bind_list_txt2_2,
								R.id.add_bind_list_edit_left2, R.id.add_bind_list_edit2,
								R.id.add_bind_list_edit_right2 },
						{ R.id.add_bind_list_txt3 } });
		devList.setAdapter(adapter);
	}

	/**
	 * Fills the unselected and selected icon arrays in matching order; the index of an icon is
	 * selectImgId minus one.
	 */
	private void gdData()
	{
		imgs_not_select = new int[]
		{ R.drawable.ico_scene_athome, R.drawable.ico_scene_leavehome,
				R.drawable.ico_scene_gettingup, R.drawable.ico_scene_sleeping,
				R.drawable.ico_scene_curtainopen, R.drawable.ico_scene_curtainclose,
				R.drawable.ico_scene_curtainstop, R.drawable.ico_scene_repast,
				R.drawable.ico_scene_media, R.drawable.ico_scene_birthday,
				R.drawable.ico_scene_recreation, R.drawable.ico_scene_romance,
				R.drawable.ico_scene_relaxation, R.drawable.ico_scene_sports,
				R.drawable.ico_scene_reading, R.drawable.ico_scene_working,
				R.drawable.ico_scene_meeting, R.drawable.ico_scene_receive };

		imgs_select = new int[]
		{ R.drawable.ico_scene_athome_clicked, R.drawable.ico_scene_leavehome_clicked,
				R.drawable.ico_scene_gettingup_clicked,
				R.drawable.ico_scene_sleeping_clicked,
				R.drawable.ico_scene_curtainopen_clicked,
				R.drawable.ico_scene_curtainclose_clicked,
				R.drawable.ico_scene_curtainstop_clicked, R.drawable.ico_scene_repast_clicked,
				R.drawable.ico_scene_media_clicked, R.drawable.ico_scene_birthday_clicked,
				R.drawable.ico_scene_recreation_clicked,
				R.drawable.ico_scene_romance_clicked,
				R.drawable.ico_scene_relaxation_clicked, R.drawable.ico_scene_sports_clicked,
				R.drawable.ico_scene_reading_clicked, R.drawable.ico_scene_working_clicked,
				R.drawable.ico_scene_meeting_clicked, R.drawable.ico_scene_receive_clicked };
	}

	// 根据已有场景的绑定信息填充设备列表
	private void initList()
	{
		// A scene count of zero means there are no stored bindings, and the list stays empty.
		if (scene.getSceneNum() != 0)
		{
			for (HRCum_DevByBind dbb : scene.getDevByBinds())
			{
				// The bound device type decides which device table is looked up by device and host
				// address.
				byte devType = dbb.getBindDevType();
				byte[] devAddr = dbb.getBindDevAddr();
				byte[] hostAddr = dbb.getBindHostAddr();
				byte[] bindops = dbb.getBindOp();
				switch (devType)
				{
					// Relay-type devices: one list entry per relay channel that the stored ops
					// actually act on.
					case 1:
					case 3:
					case 4:
					case 20:
						HR_RelayBase rb = DevInfoAction.get().getRelayBase(devAddr, hostAddr);
						if (rb != null)
						{
							List<HRCum_RelayStatus> cumStatusList = rb.getRelayStates();
							for (HRCum_RelayStatus rs : cumStatusList)
							{
								// Only op values 0 to 2 count as bound channels; 3 and 0xff (-1 as
								// a signed byte) are skipped. For example, ops {3,0,3,3} add one
								// entry, for channel 1.
								if (bindops[rs.getRelaySeq()] <= 2
										&& bindops[rs.getRelaySeq()] >= 0)
									bindList.add(new AddBindItem(rb.getDevName(), hostAddr,
											devType, devAddr, dbb.getBindOp(),
											dbb.getBindDelay(), rs.getElecName(), rs.getRelaySeq()));
							}
						}
						break;
					// Electrical devices have a single entry using relay sequence 0; a device not
					// found in the table is silently dropped, as in the other cases.
					case 8:
					case 17:
						HR_ElectricalBase eb = DevInfoAction.get().getElectricalBase(devAddr,
								hostAddr);
						if (eb != null)
							bindList.add(new AddBindItem(eb.getDevName(), hostAddr, devType,
									devAddr, dbb.getBindOp(), dbb.getBindDelay(), eb.getDevName(),
									(byte) 0));
						break;
					case 5:
						HR_RGBLight rgb = DevInfoAction.get().getRGBLight(devAddr, hostAddr);
						if (rgb != null)
							bindList.add(new AddBindItem(rgb.getDevName(), hostAddr, devType,
									devAddr, dbb.getBindOp(), dbb.getBindDelay(), rgb.getDevName(),
									(byte) 0));
						break;
					// Type -3 is looked up as a scene and type -6 as an IR apply device, each
					// giving a single entry.
					case -3:
						HR_Scene s = DevInfoAction.get().getScene(devAddr, hostAddr);
						if (s != null)
							bindList.add(new AddBindItem(s.getDevName(), hostAddr, devType,
									devAddr, dbb.getBindOp(), dbb.getBindDelay(), s.getDevName(),
									(byte) 0));
						break;
					case -6:
						HR_ApplyDev ad = DevInfoAction.get().getApplyDev(devAddr, hostAddr);
						if (ad != null)
							bindList.add(new AddBindItem(ad.getDevName(), hostAddr, devType,
									devAddr, dbb.getBindOp(), dbb.getBindDelay(), ad.getDevName(),
									(byte) 0));
						break;
				}
			}
		}
	}

	/****
	 * 适配器传送数据，并更新
	 * 
	 * @param item
	 * @param position
	 */
	public void AdapterAddBind(AddBindItem item, int position)
	{
		// Overwrites every field of the existing entry in place instead of inserting, so the
		// position must already exist in bindList.
		bindList.get(position).setAll(item.getDevName(), item.getHostAddr(), item.getDevType(),
				item.getDevAddr(), item.getBindOp(), item.getTimeDelay(), item.getElecName(),
				item.getRelaySeq());
		adapter.notifyDataSetChanged();
	}

	public void AdapterDelBind(int position)
	{
		// Removes the entry and refreshes the list; later positions shift down by one.
		bindList.remove(position);
		adapter.notifyDataSetChanged();
	}

	/****
	 * 多选设备Dialog
	 */
	private void multiChoiceDialog(GetBindDevList.BindType bindType)
	{
		// Opens a dialog for the chosen bind type and, when it closes, adds every checked row to
		// bindList.
		BindDevMultiChoiceDialog.init(mActivity, bindType)
				.setListener(new BindDevMultiChoiceDialog.OnMultiChoiceListener()
				{
					@Override
					public void onMultiChoice(ArrayList<BindDevMultiChoiceItem> list)
					{
						for (BindDevMultiChoiceItem item : list)
						{
							if (item.isChecked())
							{
								// The op and delay arrays start filled with 0xff before the device
								// type decides which bytes to set.
								byte[] bindOp = new byte[opBindLen];
								for (int i = 0; i < bindOp.length; i++)
									bindOp[i] = (byte) 0xff;
								byte[] timeDelay = new byte[opDelayLen];
								for (int i = 0; i < timeDelay.length; i++)
									timeDelay[i] = (byte) 0xff;

								switch (item.getItem().getDevType())
								{
									case 1:
									case 3:
									case 4:
									case 20:
										// For a relay, every channel is set to 3, then the chosen
										// channel is set to 0. For example, relaySeq 2 gives ops
										// {3,3,0,3}, so each checked channel becomes its own
										// entry.
										for (int i = 0; i < bindOp.length; i++)
											bindOp[i] = 3;

										HR_RelayBase rb = item.getItem().getRelayBase();
										HRCum_RelayStatus rs = item.getItem().getRelayStatus();
										byte relaySeq = rs.getRelaySeq();
										bindOp[relaySeq] = 0;
										// Only delay byte 0 is ever sent, so only it is set, to
										// zero.
										timeDelay[0] = 0x00;
										bindList.add(new AddBindItem(rb.getDevName(),
												rb.getHostAddr(), rb.getDevType(), rb.getDevAddr(),
												bindOp, timeDelay, rs.getElecName(), relaySeq));
										break;
									case 8:
									case 17:
										// An electrical device uses only op byte 0, giving
										// {0,ff,ff,ff}.
										bindOp[0] = 0;
										timeDelay[0] = 0x00;
										HR_ElectricalBase eb = item.getItem().getElectricalBase();
										bindList.add(new AddBindItem(eb.getDevName(),
												eb.getHostAddr(), eb.getDevType(), eb.getDevAddr(),
												bindOp, timeDelay, eb.getDevName(), (byte) 0));
										break;
								}
							}
						}
						// The list is refreshed once, after all checked items have been added.
						adapter.notifyDataSetChanged();
					}
				}).creat();
	}

	/****
	 * 单选设备Dialog
	 */
	private void singleChoiceDialog(GetBindDevList.BindType bindtype)
	{
		// Single-choice devices are not added here; a sub-activity picks the action, and
		// onActivityResult adds the entry.
		BindDevSingleChoiceDialog.init(mActivity, bindtype)
				.setListener(new BindDevSingleChoiceDialog.OnSingleChoiceListener()
				{
					@Override
					public void onSingleChoice(BindDevItem item)
					{
						switch (item.getDevType())
						{
							case -6:
								HR_ApplyDev ad = item.getApplyDev();
								// elecType 2 opens the TV code screen with request 105 and 3 opens
								// the air code screen with request 106; any other type does
								// nothing.
								switch (ad.getElecType())
								{
									case 2:
										Intent intentTV = new Intent(mActivity,
												AddTVCodeActivity.class);
										intentTV.putExtra(
												"com.telvator.intent.activity.AddIRCodeEnum",
												AddBindDevEnum.SCENE);
										intentTV.putExtra("com.telvator.intent.activity.HR_ApplyDev",
												ad);
										mActivity.startActivityForResult(intentTV, 105);
										break;
									case 3:
										Intent intentAir = new Intent(mActivity,
												AddAirCodeActivity.class);
										intentAir.putExtra(
												"com.telvator.intent.activity.AddIRCodeEnum",
												AddBindDevEnum.SCENE);
										intentAir.putExtra("com.telvator.intent.activity.HR_ApplyDev",
												ad);
										mActivity.startActivityForResult(intentAir, 106);
										break;
								}
								break;
							case 5:
								HR_RGBLight rgb = item.getRgbLight();
								// The RGB screen returns its chosen ops under request code 109.
								Intent intentRGB = new Intent(mActivity, AddRGBLightActivity.class);
								intentRGB.putExtra("com.telvator.intent.activity.AddIRCodeEnum",
										AddBindDevEnum.SCENE);
								intentRGB.putExtra("com.telvator.intent.activity.HR_RGBLight", rgb);
								mActivity.startActivityForResult(intentRGB, 109);
								break;
						}
					}
				}).creat();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		MyPrint.out.println("requestCode-->" + requestCode);
		MyPrint.out.println("resultCode-->" + resultCode);
		// Only result code 8 adds an entry; any other result, such as backing out of the
		// sub-activity, is ignored.
		if (resultCode == 8)
		{
			byte[] bindOp = new byte[opBindLen];
			for (int i = 0; i < bindOp.length; i++)
				bindOp[i] = (byte) 0xff;
			byte[] timeDelay = new byte[opDelayLen];
			for (int i = 0; i < timeDelay.length; i++)
				timeDelay[i] = (byte) 0xff;

			switch (requestCode)
			{
				case 105:
				case 106:
					HR_ApplyDev ad = (HR_ApplyDev) data.getExtras()
							.getSerializable("com.telvator.intent.activity.HR_ApplyDev");
					// The IR button code chosen in the sub-activity becomes op byte 0; the other
					// op bytes stay 0xff.
					bindOp[0] = data.getExtras().getByte("com.telvator.intent.activity.btnCode");
					timeDelay[0] = 0x00;
					bindList.add(new AddBindItem(ad.getDevName(), ad.getHostAddr(),
							ad.getDevType(), ad.getDevAddr(), bindOp, timeDelay, ad.getDevName(),
							(byte) 0));
					adapter.notifyDataSetChanged();
					break;
				case 109:
					HR_RGBLight rgb = (HR_RGBLight) data.getExtras()
							.getSerializable("com.telvator.intent.activity.HR_RGBLight");
					// The RGB screen supplies the whole op array; the sender copies opBindLen
					// bytes from it, so it must be at least that long.
					bindOp = data.getExtras().getByteArray("com.telvator.intent.activity.bindOp");
					timeDelay[0] = 0x00;
					bindList.add(new AddBindItem(rgb.getDevName(), rgb.getHostAddr(),
							rgb.getDevType(), rgb.getDevAddr(), bindOp, timeDelay, rgb.getDevName(),
							(byte) 0));
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/****************************************************************************
	 * 广播
	 ***************************************************************************/
	private BroadcastReceiver AddSceneBroadcast = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Failure reply: the command byte identifies the request, and the first byte of
			// recvData is the error shown.
			if ("com.telvator.intent.broad.Exception".equals(action))
			{
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (command)
				{
					// These three command codes stop the spinner and show the error frame for
					// recvData[0].
					case -125:
					case -120:
					case -115:
						gifProgress.stop();
						exceptionFrame(mActivity, recvData[0]);
						break;
				}
			}
			else if ("com.telvator.intent.broad.AddUpdateScene".equals(action))
			{
				// Success: stop the spinner, show a toast and close with the result code that
				// finishForResult sets.
				gifProgress.stop();
				MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
				finishForResult();
			}
			else if ("com.telvator.intent.broad.Login".equals(action))
			{
				perm = AppVariablesAction.get().getPerm();
				// Closes the screen when a fresh login leaves a permission other than 2 or 3.
				if (perm != 2 && perm != 3)
				{
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}
		}
	};

	/****************************************************************************
	 * 线程
	 ***************************************************************************/
	/********* 注册 **********/
	private Runnable RegThread = new Runnable()
	{
		public void run()
		{
			// The buffer is sized for the fixed header plus 14 bytes per entry (4 host + 1 type +
			// 4 device + 4 op + 1 delay).
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH + bindList.size()
					* (hostAddrLen + 1 + devAddrLen + opBindLen + 1)];
			int tLens = 0;
			// 权限
			tData[tLens] = perm;
			tLens++;

			// 操作类型
			tData[tLens] = (byte) opType;
			tLens++;

			// Only opType 1 and 5 write a scene id; other types leave that byte zero, but the
			// offset still advances past it.
			switch (opType)
			{
				case 1:
					byte[] delSceneId = new byte[sceneIdLen];
					for (int i = 0; i < sceneIdLen; i++)
						delSceneId[i] = (byte) 0xff;
					System.arraycopy(delSceneId, 0, tData, tLens, delSceneId.length);
					break;
				case 5:
					// In edit mode, the first byte of the existing scene's device address serves
					// as the scene id.
					System.arraycopy(scene.getDevAddr(), 0, tData, tLens, sceneIdLen);
					break;
			}
			tLens += sceneIdLen;

			// 图片ID
			tData[tLens] = (byte) selectImgId;
			tLens++;

			// 场景名称
			String name = etName.getText().toString();
			byte[] sname = new byte[sceneNameLen];
			try
			{
				// The name is encoded as GBK and placed into the 32-byte field; if the encoding is
				// unavailable, the field stays all zeros.
				sname = AppUtils.getByte(sname, name.getBytes("GBK"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			System.arraycopy(sname, 0, tData, tLens, sceneNameLen);
			tLens += sceneNameLen;

			// 设备数目
			tData[tLens] = (byte) bindList.size();
			tLens++;

			// 绑定设备列表
			byte[] listData = new byte[bindList.size()
					* (hostAddrLen + 1 + devAddrLen + opBindLen + 1)];
			int llens = 0;
			// Each entry writes exactly 14 bytes in a fixed order, matching the size used for the
			// buffer.
			for (AddBindItem item : bindList)
			{
				System.arraycopy(item.getHostAddr(), 0, listData, llens, hostAddrLen);
				llens += hostAddrLen;
				listData[llens] = item.getDevType();
				llens++;
				System.arraycopy(item.getDevAddr(), 0, listData, llens, devAddrLen);
				llens += devAddrLen;
				System.arraycopy(item.getBindOp(), 0, listData, llens, opBindLen);
				llens += opBindLen;
				// Only the first delay byte of each entry is sent.
				listData[llens] = item.getTimeDelay()[0];
				llens += 1;
			}
			System.arraycopy(listData, 0, tData, tLens, llens);
			tLens += llens;

			// The edit sends to the scene's own host and a new scene sends to the app's current
			// host. The length sent is 37 header bytes plus 14 per entry, e.g. 65 bytes for two
			// entries.
			sentData(opType == 5 ? scene.getHostAddr() : AppVariablesAction
					.get().getHostAddr(), (byte) 0, (byte) 8,
					tData, tLens);
		}
	};

	/****************************************************************************
	 * 后退
	 ***************************************************************************/
	private void finishForResult()
	{
		// Result code 24 tells the calling screen that the scene was saved.
		setResult(24);
		finish();
	}

	/*************************************************************************************
	 * 按钮点击效果
	 *************************************************************************************/
	private void scrollButtonClick(boolean isHighLight, Button... buttons)
	{
		// Highlighted buttons get the button background and white text; the others get a
		// transparent background and black text.
		for (Button button : buttons)
		{
			button.setBackgroundResource(isHighLight ? R.drawable.add_button
					: android.R.color.transparent);
			button.setTextColor(isHighLight ? getResources().getColor(R.color.my_white)
					: getResources().getColor(R.color.my_black));
		}
	}

	/*************************************************************************************
	 * 点击
	 *************************************************************************************/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_back: // 后退
				finish();
				break;
			// Each bind button highlights itself, clears the other three, and then opens its
			// dialog.
			case R.id.add_scene_bind_relay: // 继电器绑定
				scrollButtonClick(true, devBindRelay);
				scrollButtonClick(false, devBindElec, devBindApply, devBindRgb);
				multiChoiceDialog(GetBindDevList.BindType.RELAY_BASE);
				break;
			case R.id.add_scene_bind_elec: // 强电设备绑定
				scrollButtonClick(true, devBindElec);
				scrollButtonClick(false, devBindRelay, devBindApply, devBindRgb);
				multiChoiceDialog(GetBindDevList.BindType.ELECTRICAL_BASE);
				break;
			case R.id.add_scene_bind_apply: // 虚拟设备绑定
				scrollButtonClick(true, devBindApply);
				scrollButtonClick(false, devBindRelay, devBindElec, devBindRgb);
				singleChoiceDialog(GetBindDevList.BindType.APPLY);
				break;
			case R.id.add_scene_bind_rgb: // RGB绑定
				scrollButtonClick(true, devBindRgb);
				scrollButtonClick(false, devBindRelay, devBindElec, devBindApply);
				singleChoiceDialog(GetBindDevList.BindType.RGB_LIGHT);
				break;

			case R.id.add_scene_btn_commit:
				// Checks run in this order: valid name, icon chosen, at least one device, at most
				// 120 devices; only the first failure is shown.
				if (CheckInputContent.checkDevname(etName.getText().toString()))
				{
					if (selectImgId == 0)
						MyToast.initBy(mActivity).showFast(R.string.icon_not_select);
					else if (bindList.isEmpty())
						MyToast.initBy(mActivity).showShort(R.string.device_not_select);
					else if (bindList.size() > 120)
						MyToast.initBy(mActivity).showFast(
								getString(R.string.outside_device_tital) + 120);
					else
					{
						// The spinner starts before the send, so a reply broadcast or its timeout
						// always finds it running.
						gifProgress.startNomal(TimeoutCodeNum.ADD_SCENE);
						// The packet is built and sent on a new thread instead of the UI thread.
						new Thread(RegThread).start();
					}
				}
				else
					MyToast.initBy(mActivity).showFast(R.string.text_input_check);
				break;
			case R.id.add_scene_btn_cancel:
				finish();
				break;
		}
	}

	/*************************************************************************************
	 * 			圆形进度条回调
	 *************************************************************************************/
	@Override
	public void onGifProStart(int timeoutCode)
	{
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode)
	{
		// The timeout message is looked up by the code passed to startNomal.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode)
	{
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	protected void onStart()
	{
		// The receiver is registered in onStart and removed in onStop, so replies are handled only
		// while the screen is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.AddUpdateScene");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(AddSceneBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		try
		{
			// Any exception from unregistering is caught and printed, so onStop still reaches
			// super.onStop.
			unregisterReceiver(AddSceneBroadcast);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onStop();
	}
}
