/*
 * Drives the login screen: it restores saved accounts into the username and password fields, packs
 * the typed credentials into a fixed byte buffer, binds ConnectService so it starts the host
 * connection, and waits for the service's result broadcast. A successful reply saves the account
 * to a JSON list in shared preferences, loads frequent-device entries on a worker thread, and
 * opens either system-parameter setup or MainActivity. A GIF progress dialog runs while the reply
 * is pending; its timeout unbinds the service. Receivers are paired with the lifecycle: one lives
 * from onCreate to onDestroy, the login-result one from onStart to onStop.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvator.ConnectService;
import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.SharedPreferencesUtil;
import com.telvator.control.util.UpdateUtil;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.FrequentItem;
import com.telvator.model.bean.LoginData;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.adapter.LoginDataAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements MyGifProgress.OnGifProListener,
		CompoundButton.OnCheckedChangeListener  {
	
	/**
	 * Used in place of this inside the anonymous listeners and runnables, where this would refer
	 * to the inner object.
	 */
	private LoginActivity mActivity=this;
	
	/**
	 * Byte widths of the username and password slots in the credential buffer; the reply parser
	 * also reads the username back from the first usernameLen bytes.
	 */
	private int usernameLen = 32;
	private int passwordLen = 16;

	/**
	 * Mirrors of the two checkboxes, kept by onCheckedChanged and written into the saved account
	 * entry after a successful login.
	 */
	private boolean remindChecked = false;
	private boolean autoChecked = false;


	/**
	 * Created again on each tap of the drop-down arrow; set to null once an item is picked.
	 */
	private PopupWindow usernamePopWin;
	private LinearLayout usernamePopLayout; 

	private ListView usernamePopListView;
	private ArrayList<LoginData> loginList;
	private LoginDataAdapter loginAdapter;
	
	private MyGifProgress gifProgress;

	@ViewInject(R.id.login_user)
	private LinearLayout usernameLayout;
	@ViewInject(R.id.login_bottom)
	private LinearLayout loginBtm;
	
	@ViewInject(R.id.login_username)
	private EditText usernameEdit;
	@ViewInject(R.id.login_password)
	private EditText passwordEdit;
	@ViewInject(R.id.login_check_rememb)
	private CheckBox remind;
	@ViewInject(R.id.login_check_auto)
	private CheckBox auto;
	@ViewInject(R.id.login_button)
	private Button loginBtn;
	
	private String username, password;
	@ViewInject(R.id.login_username_select_img)
	private ImageView usernameSelectImg;

	/**
	 * Lets another component tell this screen to drop its service binding; registered in onCreate,
	 * so it keeps listening while the activity is stopped.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.StopBinderService".equals(action)) {
				stopBinderService();
			} 
		}
	};
	
	/**
	 * unregisterReceiver throws if the receiver is not registered, so the exception is caught to
	 * let super.onDestroy still run.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_login);
		
		ViewUtils.inject(mActivity);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.StopBinderService");
		registerAppReceiver(broadcastReceiver, filter);

		// The first-run flag is cleared as soon as the dialog is shown, whichever button is
		// pressed, so the shortcut offer appears once per install of the preferences.
		SharedPreferences sharedPreferences = getSharedPreferences("first",
				Context.MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isfrist", true);
		if (isFirstRun) {
			AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.setTitle(R.string.app_name).setMessage(R.string.login_first_use)
					.setPositiveButton(R.string.btn_commit, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							boolean isCreatIcon = addShortCut(mActivity, getString(R.string.app_name), R.drawable.ic_launcher,getApplicationInfo().packageName);
							if(isCreatIcon)
								MyToast.initBy(mActivity).showFast(R.string.login_shortcut_creat);
							else
								MyToast.initBy(mActivity).showFast(R.string.login_shortcut_already);
						}
					}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isfrist", false);
			editor.commit();

		}

		// The progress dialog must exist before AutoCompleteInit, because an auto-login entry
		// calls loginBtn, which starts it.
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		// Static and reset here; the same code is passed to the progress dialog and comes back in
		// the timeout callback to look up the message shown.
		TimeOutCode = 0;

		ttf_2nd(usernameEdit, passwordEdit);
		ttf_1st(remind, auto, loginBtn);

		remind.setOnCheckedChangeListener(this);
		auto.setOnCheckedChangeListener(this);
		viewOnClick(loginBtn,loginBtm);

		// Runs after the checkbox listeners are attached, so restoring the saved checkbox states
		// also updates remindChecked and autoChecked.
		AutoCompleteInit();
		
		UpdateUtil.init(mActivity).checkVersion();
	}

	/**
	 * Fills the drop-down list from saved accounts and preloads the first entry, the most recent
	 * login since changeList puts the new entry first. If that entry has auto-login set, login
	 * starts straight away from onCreate.
	 */
	private void AutoCompleteInit() {

		usernamePopLayout = (LinearLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.hr_my_autocomplete_dropdown,
						(LinearLayout) this.findViewById(R.id.autocomplete_root));
		usernamePopListView = (ListView) usernamePopLayout
				.findViewById(R.id.autocomplete_listview);

		loginList = LoginActivity.getAutoCompleteData(mActivity);
		loginAdapter = new LoginDataAdapter(mActivity, loginList);
		usernamePopListView.setAdapter(loginAdapter);

		viewOnClick(usernameSelectImg);

		if (!loginList.isEmpty()) {
			LoginData loginData = loginList.get(0);
			usernameEdit.setText(loginData.getUsername());
		
			if (loginData.isRemindpass()) {
				passwordEdit.setText(loginData.getPassword());
				remind.setChecked(true);
			}
		
			if (loginData.isAutologin()) {
				auto.setChecked(true);
				loginBtn();
			}
		}
	}

	/**
	 * Parses the stored JSON array of accounts in order. A parse error is only logged, so the
	 * result keeps whatever entries were read before the bad one, and unparsable text gives an
	 * empty list.
	 */
	public static ArrayList<LoginData> getAutoCompleteData(Context context) {
		
		ArrayList<LoginData> list = new ArrayList<LoginData>();

		String printStr = SharedPreferencesUtil.getUserData(context);
		try {
			JSONArray array = new JSONArray(printStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String username = object.getString("username");
				String password = object.getString("password");
				boolean remindpass = object.getBoolean("remindpass");
				boolean autologin = object.getBoolean("autologin");
				int perm = object.getInt("perm");
				list.add(new LoginData(username, password, remindpass, autologin, perm));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Merges the login into the list through changeList, serializes every entry to a JSON array of
	 * objects with five keys, and overwrites the stored user data with it. Called on a worker
	 * thread after a successful login, and with an empty username on Back, which stores the list
	 * unchanged.
	 */
	private void saveAutoCompleteData(ArrayList<LoginData> sourthlist,
			String username, String password, boolean remindpass,
			boolean autologin, int perm) {

		ArrayList<LoginData> list = changeList(sourthlist, username, password,
				remindpass, autologin, perm);

		JSONObject object;
		String printStr = "";

		JSONArray array = new JSONArray();

		try {
			for (int i = 0; i < list.size(); i++) {
				object = new JSONObject();
				object.put("username", list.get(i).getUsername());
				object.put("password", list.get(i).getPassword());
				object.put("remindpass", list.get(i).isRemindpass());
				object.put("autologin", list.get(i).isAutologin());
				object.put("perm", list.get(i).getPerm());
				array.put(object);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		printStr = array.toString();
		SharedPreferencesUtil.saveUserData(mActivity, printStr);
	}

	/**
	 * Returns the list to store, with the current login as its first element. An empty or null
	 * username, or perm 3 outside test mode, returns the source list itself without a copy. Older
	 * entries for the same account are dropped: by username alone normally, by username and
	 * password in test mode. Example: source [A, B] and a login as B gives [B(new), A].
	 */
	private ArrayList<LoginData> changeList(ArrayList<LoginData> sourthlist,
			String username, String password, boolean remindpass,
			boolean autologin, int perm) {

		if (username == null || "".equals(username)) {
			return sourthlist;
		}

		if (!AppUtils.isTest() && perm == 3) {
			return sourthlist;
		}

		ArrayList<LoginData> list = new ArrayList<LoginData>();

		list.add(new LoginData(username, password, remindpass, autologin, perm));

		for (int i = 0; i < sourthlist.size(); i++) {

			if (AppUtils.isTest()) {
				if (!(username.equals(sourthlist.get(i).getUsername()) && password
						.equals(sourthlist.get(i).getPassword()))) {
					list.add(sourthlist.get(i));
				}
			} else {
				if (!(username.equals(sourthlist.get(i).getUsername()))) {
					list.add(sourthlist.get(i));
				}
			}
		}
		// keep at most 20 saved logins
		if (list.size() > 20) {
			for (int i = 0; i < (list.size() - 20); i++) {
				list.remove(list.size() - (i + 1));
			}
		}
		return list;
	}

	/**
	 * Keeps the two boxes consistent: auto-login implies remember-password, and clearing
	 * remember-password clears auto-login. Each setChecked here changes the other box, so this
	 * listener runs again for that box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.login_check_rememb:
			if (isChecked) {
				remindChecked = true;
			} else {
				auto.setChecked(false);
				autoChecked = false;
				remindChecked = false;
			}
			break;
		case R.id.login_check_auto:
			if (isChecked) {
				remind.setChecked(true);
				remindChecked = true;
				autoChecked = true;
			} else {
				autoChecked = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also stores the typed text in the username and password fields, which autoCompleteRunnable
	 * saves later if the login succeeds.
	 */
	private void loginBtn() {
		username = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();

		// AppUtils.getByte places the GBK bytes of each string into these fixed-size arrays, 32
		// bytes for the name and 16 for the password.
		byte[] user = new byte[usernameLen];
		byte[] pass = new byte[passwordLen];

		try {
			user = AppUtils.getByte(user, username.getBytes("GBK"));
			pass = AppUtils.getByte(pass, password.getBytes("GBK"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Layout of the 48-byte buffer: bytes 0 to 31 hold the username and bytes 32 to 47 hold
		// the password.
		byte[] userPass = new byte[usernameLen + passwordLen];

		System.arraycopy(user, 0, userPass, 0, usernameLen);
		System.arraycopy(pass, 0, userPass, usernameLen, passwordLen);
		
		// The packed credentials are handed over through AppVariablesAction rather than passed to
		// the service.
		AppVariablesAction.get().setUserPass(userPass);
		
		// The progress dialog starts before binding; its timeout callback unbinds if no login
		// broadcast stops it first.
		gifProgress.startNomal(TimeOutCode);
		new Thread(StartService).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_username_select_img:
			usernameSelectImg.setSelected(true);
			usernameLayout.setBackgroundResource(R.drawable.login_edittext_clicked);
			userPopWin();
			break;
		case R.id.login_button:
			// Both fields must be non-empty before a login is attempted; the auto-login paths skip
			// this check.
			if (usernameEdit.getText().toString().isEmpty()) {
				MyToast.initBy(mActivity).showFast(
						R.string.not_input_username);
			} else if (passwordEdit.getText().toString().isEmpty()) {
				MyToast.initBy(mActivity).showFast(
						R.string.not_input_password);
			} else {
				loginBtn();
			}
			break;
		// Tapping the bottom area toggles the static ConnectService.isUseNet flag, only in test
		// mode.
		case R.id.login_bottom:
			if(AppUtils.isTest()){
				if(ConnectService.isUseNet){
					ConnectService.isUseNet = false;
					MyToast.initBy(mActivity).showFast("切换到'正常'模式");
				}else{
					ConnectService.isUseNet = true;
					MyToast.initBy(mActivity).showFast("切换到'net'模式");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new drop-down under the username field, as wide as that field and sized for four
	 * rows. Opening it marks the arrow and field as selected, and its dismiss listener restores
	 * both.
	 */
	private void userPopWin() {
		usernamePopWin = new PopupWindow(usernameLayout);
		usernamePopWin.setAnimationStyle(R.style.popup_top_in_top_out);
		usernamePopWin.setWidth(usernameLayout.getWidth());
		usernamePopWin.setHeight((int) (getResources().getDimension(
				R.dimen.height_15_200) + 1) * 4);
		usernamePopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		usernamePopWin.setOutsideTouchable(true);
		usernamePopWin.setFocusable(true);
		usernamePopWin.setContentView(usernamePopLayout);
		usernamePopWin.showAsDropDown(usernameLayout, 0, 0); 

		usernamePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				usernameSelectImg.setSelected(false);
				usernameLayout.setBackgroundResource(R.drawable.login_edittext);
			}
		});

		// Choosing an account fills both fields and both checkboxes from the entry; an entry with
		// auto-login set starts login immediately.
		usernamePopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LoginData loginData = loginList.get(arg2);
				usernameEdit.setText(loginData.getUsername());

				boolean remindpass = loginData.isRemindpass();
				if (remindpass) {
					passwordEdit.setText(loginData.getPassword());
					remind.setChecked(true);
				} else {
					passwordEdit.setText("");
					remind.setChecked(false);
				}

				boolean autologin = loginData.isAutologin();
				if (autologin) {
					auto.setChecked(true);
					loginBtn();
				} else {
					auto.setChecked(false);
				}

				usernamePopWin.dismiss();
				usernamePopWin = null;
			}
		});
		usernamePopListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						
						switch (loginList.get(arg2).getPerm()) {
						case 1:
							MyToast.initBy(mActivity).showFast(R.string.perm_name_ordinary);
							break;
						case 2:
							MyToast.initBy(mActivity).showFast(R.string.perm_name_admin);
							break;
						case 3:
							MyToast.initBy(mActivity).showFast(R.string.perm_name_super_admin);
							break;
						default:
							break;
						}
						// Returning true consumes the long press, so it does not also count as
						// selecting the account.
						return true;
					}
				});

	}

	/**
	 * DevInfoAction is initialised each time the screen becomes visible, before the login-result
	 * receiver is registered.
	 */
	@Override
	protected void onStart() {
		
		DevInfoAction.get().init();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Login");
		filter.addAction("com.telvator.intent.broad.Exception");
		
		registerAppReceiver(LoginBroadcast, filter);
		
		super.onStart();
	}

	/**
	 * On API 33 and later the receiver is registered as not exported. Older versions require
	 * senders to hold the app's internal-broadcast permission.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}
	/**
	 * Paired with the registration in onStart; the catch covers the case where registration did
	 * not happen.
	 */
	@Override
	protected void onStop() {
		try {
			unregisterReceiver(LoginBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	/**
	 * Handles the service's login reply and connection errors. A reply stops the progress dialog
	 * and branches on the status byte six positions before the end of the received data.
	 */
	private BroadcastReceiver LoginBroadcast = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if("com.telvator.intent.broad.Login".equals(action)){
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				byte[] loginHostAddr = intent.getExtras().getByteArray("com.telvator.intent.broad.loginHostAddr");
				
				gifProgress.stop();
				// Status 0 is shown as a wrong-credentials message, 1 to 3 are permission levels
				// on success, and 4 and 5 each show their own message; other values are ignored.
				int head = recvData[recvData.length - 6] & 0xff;
				switch (head) {
				case 0:
					MyToast.initBy(mActivity).showFast(
							R.string.perm_name_error);
					break;
				case 1: // 用户名密码正确--perm=1(普通用户)
				case 2: // 用户名密码正确--perm=2(管理员)
				case 3: // 用户名密码正确--perm=3(超级管理员)
					
					// The reply echoes the username in its first usernameLen bytes; it is decoded
					// as GBK and trimmed before being stored as the current user.
					String username = "";
					byte[] UserName = new byte[usernameLen];
					try {
						System.arraycopy(recvData, 0, UserName, 0,
										usernameLen);
						String userNameStr = new String(UserName, "GBK");
						username = userNameStr.trim();
						AppVariablesAction.get().setCurrentUsername(username);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					new Thread(autoCompleteRunnable).start();
					
					// Bit 0 of the last byte picks the next screen: when clear, SysParamActivity
					// opens with param 1 for the first setup; when set, frequent devices are
					// loaded and MainActivity opens.
					if ((recvData[recvData.length - 1] & 0x01) == 0x00) {
						MyToast.initBy(mActivity).showFast(
								R.string.sys_param_first_set);
						Intent i = new Intent(mActivity,SysParamActivity.class);
						i.putExtra("param", 1);
						startActivity(i);
					}else{
						MyPrint.out.println("权限："+(int) AppVariablesAction.get().getPerm());
						new frequentThread(username, loginHostAddr).start();
						Intent intent2Main = new Intent(mActivity,MainActivity.class);
						startActivity(intent2Main);
					}
					break;
				case 4:
					MyToast.initBy(mActivity).showFast(
							R.string.perm_name_no_regist);
					break;
				case 5:
					MyToast.initBy(mActivity).showFast(
							R.string.perm_name_not_online);
					break;
				default:
					break;
				}
				
			}
			else if("com.telvator.intent.broad.Exception".equals(action)){
				
				// For the two command values below, the progress dialog stops and the first byte
				// of the data is passed to exceptionFrame; other commands are ignored here.
				byte cmd = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");

				switch(cmd){
				case -125:
				case -115:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				}

			}
		}
	};
	
	/**
	 * Reads the frequent-device list stored for this user and host and adds each entry to
	 * FrequentAction off the UI thread.
	 */
	private class frequentThread extends Thread{
		
		private String username;
		private byte[] hostAddr;
		
		public frequentThread(String username, byte[] hostAddr) {
			this.username = username;
			this.hostAddr = hostAddr;
		}
		
		@Override
		public void run() {
			String printStr = SharedPreferencesUtil.getFrequent(mActivity, username, hostAddr);

			try {
				JSONArray array = new JSONArray(printStr);
				for(int i = 0 ; i < array.length() ; i++){
					JSONObject object = array.getJSONObject(i);
					int clickCount = object.getInt("clickCount");
					int hostAddrInt = object.getInt("hostAddr");
					int devAddrInt = object.getInt("devAddr");
					int devTypeInt = object.getInt("devType");
					int relaySeqInt = object.getInt("relaySeq");
					// Each stored int is split low byte first; for example 0x01020304 becomes
					// {0x04, 0x03, 0x02, 0x01}.
					byte[] hostAddr = new byte[4];
					for(int j = 0 ; j < hostAddr.length ; j++){
						hostAddr[j] = (byte)((hostAddrInt>>(j*8))&0xff);
					}
					byte[] devAddr = new byte[4];
					for(int j = 0 ; j < devAddr.length ; j++){
						devAddr[j] = (byte)((devAddrInt>>(j*8))&0xff);
					}
					// Only the low byte of the stored type and relay sequence values is kept.
					byte devType = (byte) ((devTypeInt)&0xff);
					byte relaySeq = (byte) ((relaySeqInt)&0xff);
					
					FrequentAction.get().addDev(new FrequentItem(clickCount, hostAddr, devAddr, devType, relaySeq));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Saves the login with the adapter's list, the name and password from the last loginBtn call,
	 * the checkbox states, and the permission currently held in AppVariablesAction.
	 */
	private Runnable autoCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			saveAutoCompleteData(loginAdapter.getSaveList(), username,
					password, remindChecked, autoChecked, AppVariablesAction.get().getPerm());
		}
	};

	public static int TimeOutCode = 0;

	/**
	 * Runs the broadcast and bind of startBinderService on a new thread started from loginBtn.
	 */
	private Runnable StartService = new Runnable() {
		public void run() {
			MyPrint.out.println("start service thread ...");
			
			startBinderService();
			
		}
	};
	
	private ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		// The host connection starts only after the bind completes, using the binder's
		// ConnectService instance.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			ConnectService.MyConnectBinder binder = (ConnectService.MyConnectBinder) service;
			ConnectService connectService = binder.getConnectService();
			connectService.startHostConnect();
		}
	};
	
	/**
	 * Back stores the adapter's list as it is, since the empty username makes changeList return it
	 * unchanged, and then closes all activities. Returning false leaves the key to default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			saveAutoCompleteData(loginAdapter.getSaveList(), "",
					"", false, false, 3);
			mApp.closeAll(mActivity);
		}
		return false;
	}
	
	/**
	 * True while bindService has reported success; stopBinderService only unbinds while it is set,
	 * which avoids unbinding twice.
	 */
	boolean ret = false;
	private void stopBinderService(){
		
		if(ret){
			try{
				unbindService(conn);
			}catch(Exception e){
			}
			ret = false;
			MyPrint.out.println("stopBinderService()被调用！");
		}
	}
	
	/**
	 * The result of bindService is kept in ret so later stop calls know whether to unbind.
	 */
	private void startBinderService(){
		Intent binderIntent = new Intent(this, ConnectService.class);
		// the reset goes out before the bind: the bound service starts connecting at once
		Intent LoginInit = new Intent("com.telvator.intent.broad.LoginInit");
		sendBroadcast(LoginInit);
		ret = bindService(binderIntent, conn, Context.BIND_AUTO_CREATE);
		if(ret){
			MyPrint.out.println("bindService OK.");
		}else{
			MyPrint.out.println("bindService Eror!!!");
		}
	}

	/**
	 * Coming back to this screen drops any binding left from an earlier login, so the next login
	 * binds again.
	 */
	@Override
	protected void onRestart() {
		stopBinderService();
		super.onRestart();
	}



	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	/**
	 * The toast text is looked up by timeout code in TimeoutCodeNum; the binding is then dropped
	 * so a later login starts a fresh connection.
	 */
	@Override
	public void onGifProTimeout(int timeoutCode) {
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
		stopBinderService();
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}


}
