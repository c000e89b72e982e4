/*
 * Lets the user pick, for each of a scene panel's four keys, either a scene or a set of relay or
 * electrical-device operations, then sends every binding to the panel's host in one frame.
 * onCreate decodes the panel's effKey and stored bind records into four parallel per-key slots
 * (devTypes, hostAddrs, devAddrs, sceneBinds). The dropdown popups and the two nested dialogs
 * write into those same slots, indexed by key number 0 to 3. The commit button starts bindThread
 * on a new thread, which serializes the slots into the frame. PanelBroadcast, registered only
 * between onStart and onStop, stops the progress dialog on an error or on the panel's reply, and a
 * reply carrying this panel's address closes the screen with result 26.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.telvator.model.bean.BindDevItem;
import com.telvator.model.bean.BindDevTypeItem;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.ScenepanelBindOpItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_ScenePanelBind;
import com.telvator.model.bean.device.HR_Device;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.adapter.ScenePanelSetAdapter;
import com.telvator.view.adapter.ScenepanelBindOpAdapter;
import com.telvator.view.adapter.ScenepanelDevListAdapter;
import com.telvator.view.adapter.ScenepanelDevTypeAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements OnGifProListener so the progress dialog's start, timeout and cancel events come back
 * to this activity; the listener is attached in onCreate.
 */
public class ScenePanelSetActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	/***  私有属性  ***/
	private ScenePanelSetActivity mActivity = ScenePanelSetActivity.this;
	/*	1) View属性	*/
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.single_list_root)
	private LinearLayout rootLayout;
	/**
	 * Each key has its own dropdown layout, list and adapter, numbered 1 to 4 for keys 0 to 3, and
	 * onClick passes the matching set plus the key index to popWin.
	 */
	private LinearLayout spinnerLayout1;
	private LinearLayout spinnerLayout2;
	private LinearLayout spinnerLayout3;
	private LinearLayout spinnerLayout4;
	private ListView spinnerListView1; 
	private ListView spinnerListView2; 
	private ListView spinnerListView3; 
	private ListView spinnerListView4; 
	private ScenePanelSetAdapter panelAdapter1;
	private ScenePanelSetAdapter panelAdapter2;
	private ScenePanelSetAdapter panelAdapter3;
	private ScenePanelSetAdapter panelAdapter4;
	/**
	 * Holds only the dropdown opened last; its item-click handler dismisses it and sets the field
	 * back to null.
	 */
	private PopupWindow popupWindow;
	/*	2) 控件	*/
	@ViewInject(R.id.set_panel_spinner1)
	private RelativeLayout spinnerContainer1;
	@ViewInject(R.id.set_panel_spinner2)
	private RelativeLayout spinnerContainer2;
	@ViewInject(R.id.set_panel_spinner3)
	private RelativeLayout spinnerContainer3;
	@ViewInject(R.id.set_panel_spinner4)
	private RelativeLayout spinnerContainer4;
	@ViewInject(R.id.set_panel_spinner1_text)
	private TextView spinnerText1;
	@ViewInject(R.id.set_panel_spinner2_text)
	private TextView spinnerText2;
	@ViewInject(R.id.set_panel_spinner3_text)
	private TextView spinnerText3;
	@ViewInject(R.id.set_panel_spinner4_text)
	private TextView spinnerText4;
	@ViewInject(R.id.set_panel_spinner1_img)
	private ImageView spinnerImage1;
	@ViewInject(R.id.set_panel_spinner2_img)
	private ImageView spinnerImage2;
	@ViewInject(R.id.set_panel_spinner3_img)
	private ImageView spinnerImage3;
	@ViewInject(R.id.set_panel_spinner4_img)
	private ImageView spinnerImage4;
	@ViewInject(R.id.set_panel_text1)
	private TextView leftText1;
	@ViewInject(R.id.set_panel_text2)
	private TextView leftText2;
	@ViewInject(R.id.set_panel_text3)
	private TextView leftText3;
	@ViewInject(R.id.set_panel_text4)
	private TextView leftText4;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.set_panel_btn_commit)
	private Button commit;
	@ViewInject(R.id.set_panel_btn_cancel)
	private Button cancel;
	/*	3) 自定义加载对话框	*/
	private MyGifProgress gifProgress;
	/*	4) 数据	*/
	private GridItem item;
	/**
	 * Sent as the first byte of the bind frame; commit proceeds only when it is 2 or 3, and a
	 * Login broadcast reloads it.
	 */
	private byte perm;
	private HR_ScenePanel scenePanel;
	/*	5) 常数	*/
	private int scenepanelBindMax = 4;
	/**
	 * These lengths fix the shape of the slot arrays below and the 15-byte block (4+2+1+4+4) that
	 * bindThread builds per key.
	 */
	private int hostAddrLen = 4;
	private int devAddrLen = 4;
	private int sceneBindLen = 4;
	
	/* 6) 每个按键的绑定数据	*/
	private byte[] devTypes = new byte[scenepanelBindMax];
	/**
	 * Row i belongs to key i. A row left all zero still goes into the frame for any key whose
	 * effKey field is 0, so clearing a key sends zeros rather than omitting it.
	 */
	private byte[][] hostAddrs = new byte[scenepanelBindMax][hostAddrLen];
	private byte[][] devAddrs = new byte[scenepanelBindMax][devAddrLen];
	private byte[][] sceneBinds = new byte[scenepanelBindMax][sceneBindLen];
	
	/*	7) 请求线程和接收广播	*/
	private Runnable bindThread = new Runnable() {
		@Override
		public void run() {
			// Each key has a 2-bit field in effKey, and only fields equal to 0 are counted. With
			// effKey 0x3C, key 0 (bits 0-1) and key 3 (bits 6-7) are 0 while keys 1 and 2 are 3,
			// so bindNum is 2.
			int bindNum = 0;
			for(int i=0; i<scenepanelBindMax; ++i) {
				if(((scenePanel.getEffKey()>>(i*2))&3)==0) ++bindNum;
			}
			/*	数据	*/
			int bindContentLen = hostAddrLen+2+1+devAddrLen+sceneBindLen;
			// Header is permission, 4-byte panel address and the count, 6 bytes in all; with
			// bindNum 2 the frame is 6 + 2*15 = 36 bytes.
			byte[] tData = new byte[1+1+devAddrLen+bindNum*bindContentLen];
			int index = 0;
			/*	1) 权限	*/
			tData[index++] = perm;
			/*	2) 设备地址	*/
			System.arraycopy(scenePanel.getDevAddr(), 0, tData, index, devAddrLen);
			index += devAddrLen;
			/*	3) 绑定数量	*/
			tData[index] = (byte)bindNum;
			++index;
			/*	4) 面板绑定	*/
			byte[] data;
			// Blocks come from the per-key slots of the keys counted above and carry that key's
			// number, 1 to 4, in the frame.
			int n = 0;
			for(int i=0; i<scenepanelBindMax; ++i) {
				if(((scenePanel.getEffKey()>>(i*2))&3)!=0) continue;
				data = panelBindInfo(i+1, devTypes[i], hostAddrs[i], devAddrs[i], sceneBinds[i], bindContentLen);
				// Block n lands at index + n*15, so blocks are packed in key order with no gaps
				// where keys were skipped.
				System.arraycopy(data, 0, tData, index+n*bindContentLen, bindContentLen);
				++n;
			}
			// index now equals tData.length; the frame goes to the panel's own host address.
			index = index+bindNum*bindContentLen;
			/*	调用发送	*/
			sentData(scenePanel.getHostAddr(), (byte)0, (byte)6, tData, tData.length); 
		}					
	};
	/**
	 * Registered in onStart and removed in onStop, so broadcasts that arrive while the activity is
	 * stopped are not seen here.
	 */
	private BroadcastReceiver PanelBroadcast = new BroadcastReceiver() {					
		@Override			
		public void onReceive(Context context, Intent intent) {					
			String action = intent.getAction();				
			if("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getByteExtra("com.telvator.intent.broad.command", (byte)0);
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				switch(command) {
				// Only these three command codes stop the progress dialog; any other code under
				// this action is ignored, leaving the dialog to time out.
				case -125:
				case -122:
				case -115:
					gifProgress.stop();
					if(recvData != null && recvData.length > 0) {
						exceptionFrame(mActivity, recvData[0]);
					}
					break;
				}
			} else if("com.telvator.intent.broad.ScenePanelBind".equals(action)) {		
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// The first four bytes of the reply are a device address; shorter payloads are
				// dropped without stopping the progress dialog.
				if(recvData == null || recvData.length < devAddrLen) return;
				byte[] checkAddr = new byte[devAddrLen];
				System.arraycopy(recvData, 0, checkAddr, 0, devAddrLen);
				// The progress dialog stops on any well-formed reply, but the screen closes only
				// when the address matches this panel.
				gifProgress.stop();
				if(AppUtils.equalBytes(checkAddr, scenePanel.getDevAddr())) {
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					finishForResult();
				}
			} else if("com.telvator.intent.broad.Login".equals(action)) {
				perm = AppVariablesAction.get().getPerm();	//获取设备权限
			}
		}		
	};			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before ttf_1st, ttf_2nd and any use of the annotated fields,
		// because those fields stay null until it fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_panel_set);
		
		/*	数据	*/
		perm = AppVariablesAction.get().getPerm();
		Intent intent = this.getIntent();
		// The caller must supply a GridItem under this key; there is no fallback if the extras are
		// missing.
		item = (GridItem)intent.getExtras().getSerializable("com.telvator.intent.activity.GridItem");		//前一活动传来的GridItem
		/*	控件	*/
		/*	1)注解框架	*/
		ViewUtils.inject(mActivity);
		/*	2)自定义过度对话框	*/		
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		// With this activity as listener, a timeout shows the message mapped to the code passed to
		// startNomal.
		gifProgress.setGifProgressListener(this);
		/*	字体	*/
		ttf_1st(backText, title);
		ttf_2nd(commit, cancel, leftText1, leftText2, leftText3, leftText4, spinnerText1, spinnerText2, spinnerText3, spinnerText4);
		/*	Spinner弹窗布局	*/
		spinnerLayout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_myspinner_dropdown, rootLayout);
		spinnerListView1 = (ListView)spinnerLayout1.findViewById(R.id.single_list_view);		//ListView对象
		panelAdapter1 = new ScenePanelSetAdapter(mActivity, R.layout.hr_myspinner_dropdown_scenepanel, R.id.myspinner_dropdown_scenepanel_content_txt);
		spinnerLayout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_myspinner_dropdown, rootLayout);
		spinnerListView2 = (ListView)spinnerLayout2.findViewById(R.id.single_list_view);		//ListView对象
		panelAdapter2 = new ScenePanelSetAdapter(mActivity, R.layout.hr_myspinner_dropdown_scenepanel, R.id.myspinner_dropdown_scenepanel_content_txt);
		spinnerLayout3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_myspinner_dropdown, rootLayout);
		spinnerListView3 = (ListView)spinnerLayout3.findViewById(R.id.single_list_view);		//ListView对象
		panelAdapter3 = new ScenePanelSetAdapter(mActivity, R.layout.hr_myspinner_dropdown_scenepanel, R.id.myspinner_dropdown_scenepanel_content_txt);
		spinnerLayout4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hr_myspinner_dropdown, rootLayout);
		spinnerListView4 = (ListView)spinnerLayout4.findViewById(R.id.single_list_view);		//ListView对象
		panelAdapter4 = new ScenePanelSetAdapter(mActivity, R.layout.hr_myspinner_dropdown_scenepanel, R.id.myspinner_dropdown_scenepanel_content_txt);
		
		// Spinner containers are not registered here; each one gets a click listener below only
		// when its key is bindable.
		viewOnClick(back, cancel, commit);
		
		/*	初始化数据	*/
		scenePanel = (HR_ScenePanel)item.getBaseInfoDevice();	//面板属性
		title.setText(scenePanel.getDevName());
		// effKey is a byte, but after the shift the mask with 3 keeps just the two bits of each
		// key, so sign extension does not matter.
		byte effKey = scenePanel.getEffKey();	
		ArrayList<HRCum_ScenePanelBind> scenePanelBinds = scenePanel.getScenePanelBinds();
		// Arrays are sized by the record count, yet the lines after the loop read entries 0 to 3,
		// so the panel must carry at least four bind records.
		int[] effKeyValue = new int[scenePanelBinds.size()];
		String[] bindName = new String[scenePanelBinds.size()];
		for(int i=0; i<scenePanelBinds.size(); ++i) {
			// Field values: 3 shows the no-key text, 0 looks up the bound device, and 1 or 2 keep
			// the default no-bind text.
			effKeyValue[i] = (effKey>>(i*2))&3;
			bindName[i] = getString(R.string.set_panel_no_bind);
			/*	只处理绑定成功的	*/
			switch(effKeyValue[i]) {
			case 3:	/*	按键无效	*/
				bindName[i] = getString(R.string.set_panel_no_key);
				break;
			case 0:	/*	已绑定	*/
				// Record i describes key i, the same index used for effKeyValue and the slot
				// arrays.
				HRCum_ScenePanelBind spb = scenePanelBinds.get(i);
				switch(spb.getBindDevType()) {
				case -3:
				case 1:
				case 3:
				case 4:
				case 8:
				case 17:
				case 20:
					// A device matches only when its device address, host address and type all
					// equal the record's; a match fills the name and copies the record into slot
					// i.
					Iterator<HR_Device> it = DevInfoAction.get().getNoTaskDeviceList().iterator();
					while(it.hasNext()) {
						HR_Device d = it.next();
						if(AppUtils.equalBytes(d.getDevAddr(), spb.getBindDevAddr())
							&& AppUtils.equalBytes(d.getHostAddr(), spb.getBindHostAddr())
							&& (d.getDevType() == spb.getBindDevType())) {
							bindName[i] = d.getDevName();	//b)绑定设备名
							devTypes[i] = spb.getBindDevType();
							System.arraycopy(spb.getBindHostAddr(), 0, hostAddrs[i], 0, hostAddrLen);	//c)设备主机地址
							System.arraycopy(spb.getBindDevAddr(), 0, devAddrs[i], 0, devAddrLen);	//d)设备地址
							System.arraycopy(spb.getBindDevOp(), 0, sceneBinds[i], 0, sceneBindLen);	//e)设备操作
						}
					}
				// The listed types fall through to here after the search; a bound key whose device
				// is not found keeps the no-bind text and zero-filled slots.
				default:	/*	不处理	*/
					break;
				}
				break;
			
			case 1:
			case 2:
			default:	/*	不处理	*/
				break;
			}
		}
		/*	监听	*/
		if(effKeyValue[0] == 0) viewOnClick(spinnerContainer1);
		if(effKeyValue[1] == 0) viewOnClick(spinnerContainer2);
		if(effKeyValue[2] == 0) viewOnClick(spinnerContainer3);
		if(effKeyValue[3] == 0) viewOnClick(spinnerContainer4);
		/*	显示	*/
		spinnerText1.setText(bindName[0]);
		spinnerText2.setText(bindName[1]);
		spinnerText3.setText(bindName[2]);
		spinnerText4.setText(bindName[3]);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_back:	//返回
			finish();
			break;
		case R.id.set_panel_spinner1:	//Spinner
			// Selecting the arrow image marks the dropdown as open; the popup's dismiss listener
			// clears it again.
			spinnerImage1.setSelected(true);
			popWin(spinnerLayout1, spinnerListView1, spinnerContainer1, spinnerText1, spinnerImage1, panelAdapter1, mActivity, 0);
			break;
		case R.id.set_panel_spinner2:	//Spinner
			spinnerImage2.setSelected(true);
			popWin(spinnerLayout2, spinnerListView2, spinnerContainer2, spinnerText2, spinnerImage2, panelAdapter2, mActivity, 1);
			break;
		case R.id.set_panel_spinner3:	//Spinner
			spinnerImage3.setSelected(true);
			popWin(spinnerLayout3, spinnerListView3, spinnerContainer3, spinnerText3, spinnerImage3, panelAdapter3, mActivity, 2);
			break;
		case R.id.set_panel_spinner4:	//Spinner
			spinnerImage4.setSelected(true);
			popWin(spinnerLayout4, spinnerListView4, spinnerContainer4, spinnerText4, spinnerImage4, panelAdapter4, mActivity, 3);
			break;
		case R.id.set_panel_btn_commit:
			// Any other permission only shows a toast, and no frame is built.
			if((perm == 2)||(perm == 3)) {
				// The progress dialog starts before the thread so its timeout covers the whole
				// send; it stops on a reply or an error broadcast.
				gifProgress.startNomal(TimeoutCodeNum.SCENEPANEL_BIND);
				new Thread(bindThread).start();
			} else MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
			break;
		case R.id.set_panel_btn_cancel:
			finish();
			break;
		default:	//不处理
			break;
		}
	}
	
	/**
	 * 构造下拉菜单	
	 * @param showLayout	菜单布局视图
	 * @param showList 	listview
	 * @param position 	菜单方位
	 * @param txt	 	绑定的文本框
	 * @param img	 	绑定文本框旁的图片
	 * @param myAdapter	显示内容
	 * @param context	窗口
	 * @param panelBindNum 面板绑定位数
	 */
	private void popWin(final View showLayout, final ListView showList,
			final View position, final TextView txt, final ImageView img,
			ScenePanelSetAdapter myAdapter, Context context, final int panelBindNum) {
		// showList, showLayout and myAdapter belong to one key, and panelBindNum is the slot the
		// chosen item writes to.
		showList.setAdapter(myAdapter);
		popupWindow = new PopupWindow(position);	// 创建一个PopuWidow对象 
		popupWindow.setWidth(position.getWidth());
		// The cast applies to the dimension plus one before multiplying, so a 40.6 px dimension
		// gives (int)41.6 = 41 and a popup 164 px tall, about four rows.
		popupWindow.setHeight((int)(this.getResources().getDimension(R.dimen.height_15_200)+1) * 4);
		
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法 
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // releases.
        popupWindow.setContentView(showLayout);
		
		// Drops down 1 px below the container and matches its width.
		popupWindow.showAsDropDown(position, 0, 1);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img.setSelected(false);		//图片向下
				position.setBackgroundResource(R.drawable.my_add_text);
			}
		});
		/*	在showLayout里设置点击显示页面的内容	*/
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int j;
				// Row 0 is the no-bind entry; it zeroes every slot byte for this key. Any other
				// row leaves the slot as is until a device is chosen in the dialog.
				if(arg2==0) {	//无绑定操作
					txt.setText(R.string.set_panel_no_bind);
					/*	初始化panelBindDev数据	*/
					devTypes[panelBindNum] = 0;
					for(j=0; j<hostAddrLen; ++j) hostAddrs[panelBindNum][j] = 0;
					for(j=0; j<devAddrLen; ++j) devAddrs[panelBindNum][j] = 0;
					for(j=0; j<sceneBindLen; ++j) sceneBinds[panelBindNum][j] = 0;
				} else {	//有绑定操作
					bindDevDialog(panelBindNum, txt);
				}
				// Runs for both branches, so the device dialog opened above stays up while the
				// popup closes.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	
	/**
	 * 生成绑定设备弹窗
	 * @param panelBindNum 面板绑定位数
	 * @param text 绑定的文本
	 */
	private void bindDevDialog(final int panelBindNum, final TextView text) {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();		//创建Dialog对象
		// The dialog is shown before setContentView and the size change, so the custom layout
		// replaces the default content of an already created window.
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_scenepanel_bind_device);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes are screen-relative: on a 1080×1920 screen the dialog is 972 px wide and 1536 px
		// tall.
		lp.width = Math.round((float)getResources().getDisplayMetrics().widthPixels * 0.9f);
		lp.height = Math.round((float)getResources().getDisplayMetrics().heightPixels * 0.8f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		ListView typeListView = (ListView) window.findViewById(R.id.scenepanel_bind_dev_type);
		ListView devListView = (ListView) window.findViewById(R.id.scenepanel_bind_device);
		// Categories come from getDevTypeList in the order relay, electrical, scene.
		final ScenepanelDevTypeAdapter typeAdapter = new ScenepanelDevTypeAdapter(window.getContext(), getDevTypeList(), 
				R.layout.hr_scenepanel_bind_device_items, R.id.scenepanel_bind_device_items_txt);
		final ArrayList<BindDevItem> devList = new ArrayList<BindDevItem>();
		// The device list opens on category 0; clicking a category clears and refills this same
		// list and notifies devAdapter.
		devList.addAll(typeAdapter.getItem(0).getDevList());
		final ScenepanelDevListAdapter devAdapter = new ScenepanelDevListAdapter(window.getContext(), devList, 
				R.layout.hr_scenepanel_bind_device_items, R.id.scenepanel_bind_device_items_txt);
		typeListView.setAdapter(typeAdapter);
		devListView.setAdapter(devAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				devList.clear();
				devList.addAll(typeAdapter.getItem(arg2).getDevList());
				devAdapter.notifyDataSetChanged();
			}
		});
		devListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int j;
				// Scenes bind at once; any other type opens devOperateDialog and leaves this
				// dialog open until an operation is committed there.
				switch(devAdapter.getItem(arg2).getDevType()) {
				case -3:	//情景
					text.setText(devAdapter.getName(arg2));
					devTypes[panelBindNum] = devAdapter.getItem(arg2).getDevType();
					System.arraycopy(devAdapter.getHostAddr(arg2), 0, hostAddrs[panelBindNum], 0, hostAddrLen);
					System.arraycopy(devAdapter.getDevAddr(arg2), 0, devAddrs[panelBindNum], 0, devAddrLen);
					// A scene binding stores 0xff in all four operation bytes instead of per-relay
					// operations.
					for(j=0; j<sceneBindLen; ++j) sceneBinds[panelBindNum][j] = (byte)0xff;
					dlg.dismiss();
					break;
				default:	//其他设备的操作弹窗
					devOperateDialog(devAdapter, arg2, panelBindNum, dlg, text);
					break;
				}
			}
		});
		devListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// For relay types the toast lists each relay's electrical name on its own line;
				// any other type shows just its name.
				BindDevItem item = devAdapter.getItem(arg2);
				String str;
				switch(item.getDevType()) {
				case 1:
				case 3:
				case 4:
				case 20:
					str = " '"+devAdapter.getName(arg2)+"' "+getString(R.string.set_panel_toast_part);
					Iterator<HRCum_RelayStatus> it = item.getRelayBase().getRelayStates().iterator();
					while(it.hasNext()) {
						HRCum_RelayStatus rs = it.next();
						str += "\n\t'" + rs.getElecName() + "'";
					}
					break;
				default:
					str = devAdapter.getName(arg2);
					break;
				}
				MyToast.initBy(mActivity).showShort(str);
				// Returning true consumes the long press so the item's click handler does not also
				// fire.
				return true;
			}
		});
		TextView title = (TextView) window.findViewById(R.id.scenepanel_bind_device_title);
		Button cancel = (Button) window.findViewById(R.id.scenepanel_bind_device_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(title, cancel);
	}
	
	/**
	 * 绑定设备操作弹窗
	 * @param rightAdapter 绑定设备列表
	 * @param position 选中的位置
	 * @param panelBindNum 面板绑定位数
	 * @param father	父对话框
	 * @param text 绑定的文本
	 */
	private void devOperateDialog(final ScenepanelDevListAdapter rightAdapter, final int position,
			final int panelBindNum, final AlertDialog father, final TextView text) {
		BindDevItem item = rightAdapter.getItem(position);
		final byte devType = item.getDevType();
		ArrayList<ScenepanelBindOpItem> opList = new ArrayList<ScenepanelBindOpItem>();
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();		//创建Dialog对象
		dlg.show();
		// Outside touches do not dismiss this dialog, so unchecked choices are only lost through
		// the cancel button.
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_scenepanel_bind_device_operate);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round((float)getResources().getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		ListView listView = (ListView) window.findViewById(R.id.scenepanel_bind_device_operate_listview);
		// Relay types give one option per relay with its sequence number; types 8 and 17 give a
		// single option at sequence 0; any other type yields an empty list.
		switch(devType) {
		case 1:
		case 3:
		case 4:
		case 20:
			Iterator<HRCum_RelayStatus> it = item.getRelayBase().getRelayStates().iterator();
			while(it.hasNext()) {
				HRCum_RelayStatus rs = it.next();
				opList.add(new ScenepanelBindOpItem(devType, rs.getRelaySeq(), rs.getElecName(), (byte)0, false));
			}
			break;
		case 8:
		case 17:
			opList.add(new ScenepanelBindOpItem(devType, (byte)0, item.getElectricalBase().getDevName(), (byte)0, false));
			break;
		}
		
		final ScenepanelBindOpAdapter adapter = new ScenepanelBindOpAdapter(
				window.getContext(),
				opList,
				R.layout.hr_my_list_items_scenepanel_bindop, 
				new int[]{R.id.scenepanel_bindop_txt, R.id.scenepanel_bindop_radiogroup, R.id.scenepanel_bindop_radio1, 
						R.id.scenepanel_bindop_radio2, R.id.scenepanel_bindop_radio3, R.id.scenepanel_bindop_check});
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));	
        TextView title = (TextView) window.findViewById(R.id.scenepanel_bind_device_operate_title);
		// The title shows how many options were listed, formatted into the string resource.
		title.setText(getString(R.string.set_panel_message_part, opList.size()));
		Button commit = (Button) window.findViewById(R.id.scenepanel_bind_device_operate_commit);
		Button cancel = (Button) window.findViewById(R.id.scenepanel_bind_device_operate_cancel);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bindCount = 0;
				byte[] sceneBind = new byte[sceneBindLen];
				int i;
				// Unchecked positions keep 0x03, which the code treats as no operation for that
				// position.
				for(i=0; i<sceneBindLen; ++i) sceneBind[i] = 0x03;	//默认无绑定操作
				ArrayList<ScenepanelBindOpItem> arrayList = adapter.getList();
				for(i=0; i<arrayList.size(); ++i) {
					if(arrayList.get(i).isCheck()) {
						// A checked option's operation goes to the index given by its relay
						// sequence, which must be 0 to 3. For example, sequences 0 and 2 checked
						// with operations 1 and 0 give {1, 3, 0, 3}.
						sceneBind[arrayList.get(i).getRelaySeq()] = arrayList.get(i).getBindOp();
						++bindCount;
					}
				}
				// At least one option must be checked; otherwise a toast is shown and both dialogs
				// stay open.
				if(bindCount>0) {
					text.setText(rightAdapter.getName(position));
					devTypes[panelBindNum] = devType;
					System.arraycopy(rightAdapter.getHostAddr(position),
							0, hostAddrs[panelBindNum], 0, hostAddrLen);
					System.arraycopy(rightAdapter.getDevAddr(position),
							0, devAddrs[panelBindNum], 0, devAddrLen);
					System.arraycopy(sceneBind, 0, sceneBinds[panelBindNum], 0, sceneBindLen);
					dlg.dismiss();
					// Closing the parent as well returns the user straight to the panel screen
					// after a successful choice.
					father.dismiss();
				} else MyToast.initBy(mActivity).showFast(R.string.set_panel_relay_not_select);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(title, commit, cancel);
	}
	
	/**
	 * 或取设备列表
	 * @return
	 */
	private ArrayList<BindDevTypeItem> getDevTypeList() {
		// The list order sets the category index: 0 relay, 1 electrical, 2 scene. bindDevDialog
		// preloads index 0.
		ArrayList<BindDevTypeItem> leftList = new ArrayList<BindDevTypeItem>();
		leftList.add(new BindDevTypeItem(getString(R.string.dev_name_relay), getDeviceList(1)));
		leftList.add(new BindDevTypeItem(getString(R.string.dev_name_electric), getDeviceList(2)));
		leftList.add(new BindDevTypeItem(getString(R.string.dev_name_scene), getDeviceList(3)));
		return leftList;
	}
	
	/**
	 * 根据设备类型获取对应的设备列表
	 * @param type	0x01: 继电器; 0x02: 电能表; 0x03: 情景
	 * @return
	 */
	private ArrayList<BindDevItem> getDeviceList(final int type){
		ArrayList<BindDevItem> deviceList = new ArrayList<BindDevItem>();
		// Type 1 lists relays, 2 electrical devices, 3 scenes; any other value returns an empty
		// list.
		switch(type) {
		case 1:		//继电器
			Iterator<HR_RelayBase> it1 = DevInfoAction.get().getRelayBaseList().iterator();
			while(it1.hasNext()) {
				HR_RelayBase rb = it1.next();
				deviceList.add(new BindDevItem(rb.getDevType(), rb));
			}
			break;
		case 2:	//电能表
			Iterator<HR_ElectricalBase> it2 = DevInfoAction.get().getElectricalBaseList().iterator();
			while(it2.hasNext()) {
				HR_ElectricalBase eb = it2.next();
				deviceList.add(new BindDevItem(eb.getDevType(), eb));
			}
			break;
		case 3:		//情景
			Iterator<HR_Scene> it3 = DevInfoAction.get().getSceneList().iterator();
			while(it3.hasNext()) {
				HR_Scene s = it3.next();
				deviceList.add(new BindDevItem(s.getDevType(), s));
			}
			break;
		}
		return deviceList;
	}
	
	/**
	 * 生成绑定的Bean数据
	 * @return
	 */
	private byte[] panelBindInfo(int panelNum, byte devType, byte[] hostAddr, byte[] devAddr, byte[] sceneBind, int bindContentLen) {
		// Block layout: key number (1 to 4), device type, 4-byte host address, device type again,
		// 4-byte device address, then 4 operation bytes, 15 bytes in all.
		byte[] tData = new byte[bindContentLen];
		int index = 0;
		// panelNum is 1-based, since bindThread passes i+1 for slot i.
		tData[index] = (byte)panelNum;
		++index;
		tData[index] = devType;
		++index;
		System.arraycopy(hostAddr, 0, tData, index, hostAddrLen); 
		index = index+hostAddrLen;
		tData[index] = devType;
		++index;
		System.arraycopy(devAddr, 0, tData, index, devAddrLen);
		index = index+devAddrLen;
		System.arraycopy(sceneBind, 0, tData, index, sceneBindLen);
		index = index+sceneBindLen;
		return tData;
	}
	
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();	
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.ScenePanelBind");
		filter.addAction("com.telvator.intent.broad.Login");	
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if(Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(PanelBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(PanelBroadcast, filter);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The exception is caught and printed, so a receiver that was never registered does not
		// crash onStop.
		try{unregisterReceiver(PanelBroadcast);}catch(Exception e) {e.printStackTrace();}
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity, whatever its codes, closes this screen with result 26.
		finishForResult();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void finishForResult() {
		// Result code 26 is used both here and after a confirmed bind reply.
		setResult(26);
		finish();
	}
	
	//-----工具类-------------------------------------------------------------
	
	/*	开始		*/
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}
	
	/*	超时		*/
	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The toast text is looked up by the timeout code passed to startNomal, such as
		// SCENEPANEL_BIND on commit.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}
	
	/*	点击取消		*/
	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}
	
}
