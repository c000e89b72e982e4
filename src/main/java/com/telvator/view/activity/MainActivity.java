/*
 * Main home screen that routes to the home, scene, settings and remote-video screens and runs
 * voice control of relays, electrical devices and scenes. onCreate builds the views and, when an
 * account is stored, sends a device search frame and shows a cancelable progress animation. The
 * receiver registered in onStart stops that animation when a search result or an exception frame
 * arrives. Without an account, onStart starts a long progress and a ping thread whose handler
 * opens the login screen and finishes this activity. onResume sizes and reloads the banner and
 * creates the voice and speech helpers that voiceResp and the receiver rely on.
 */
package com.telvator.view.activity;

import com.telvator.model.constant.NetConstant;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyLog;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.TextSpeaker;
import com.telvator.control.util.VoiceUtils;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.VoiceCtrlDev;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.constant.TimeoutCodeNum;
import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;
import com.jwkj.global.NpcCommon;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用主界面
 * 
 */
public class MainActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	/**
	 * Banner endpoint, passed through NetConstant.webAddress before the GET in loadBannner; the
	 * response is read as a JSON array whose first object holds pic_url.
	 */
	private static final String IMAGEURL = "http://www.vendor.example/?q=api/picture_advertising&pic_type=cloud_main";

	/**
	 * Self reference used as the Context inside the anonymous listeners, callbacks and receiver
	 * below.
	 */
	private MainActivity mActivity = this;
	private HttpUtils http;
	private BitmapUtils bitmapUtils;
	/**
	 * Assigned only in onResume, so it is null until the first resume; the receiver checks for
	 * null before initAbnf, while voiceResp uses it directly.
	 */
	private VoiceUtils voiceUtils;
	/* 进度显示动画 */
	private MyGifProgress gifProgress;

	/** 是否能ping通服务器 */
	private boolean ping = false;
	
	/**
	 * The top overflow text acts as the logout trigger; onClick opens a confirm dialog for it.
	 */
	@ViewInject(R.id.top_overflow)
	private TextView logout;
	/** 家居管理按钮 */
	@ViewInject(R.id.rl_homemanage)
	private RelativeLayout hmBtn;
	@ViewInject(R.id.tv_homemanage)
	private TextView hmText;
	/** 远程视频按钮 */
	@ViewInject(R.id.rl_ctrl_with_visible)
	private RelativeLayout cwvBtn;
	@ViewInject(R.id.tv_ctrl_with_visible)
	private TextView cwvText;
	/** 场景管理按钮 */
	@ViewInject(R.id.rl_scenemanage)
	private RelativeLayout smBtn;
	@ViewInject(R.id.tv_scenemanage)
	private TextView smText;
	/** 设置按钮 */
	@ViewInject(R.id.rl_setting)
	private RelativeLayout setting;
	@ViewInject(R.id.tv_setting)
	private TextView setText;
	/** 广告条 */
	@ViewInject(R.id.iv_banner)
	private ImageView banner;
	/**
	 * 语音识别按钮
	 */
	@ViewInject(R.id.main_btn_voice)
	private ImageButton voiceBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_main);
		// Fills every @ViewInject field from the layout, so it must come after setContentView and
		// before any of those fields are used.
		ViewUtils.inject(mActivity);
		http = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);

		/* 动画初始化 */
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setGifProgressListener(this);

		// The views passed to viewOnClick are the ones whose ids onClick switches on; a view left
		// out here never reaches onClick.
		ttf_1st(logout, hmText, cwvText, setText, smText);
		viewOnClick(logout, hmBtn, cwvBtn, voiceBtn, smBtn, setting);

		// Sent on every create, before the login check, whether or not an account exists.
		Intent intent = new Intent("com.telvator.intent.broad.disservice");
		sendBroadcast(intent);

		// verifyLogin also copies the account's three_number into NpcCommon, so it runs before the
		// search frame is sent.
		if (verifyLogin()) {
			byte[] tData = new byte[5];
			for (int i = 0; i < tData.length; i++) {
				tData[i] = (byte) 0xff;
			}
			gifProgress.setCancelable(true);
			// The progress stays up until the receiver stops it on a QueryDevInfo result of true
			// or an exception frame 0x83; otherwise onGifProTimeout shows the text mapped to
			// SURCH_ALL.
			gifProgress.startNomal(TimeoutCodeNum.SURCH_ALL);
			// Sends command 0x03 with the five 0xff bytes filled above to the stored host address,
			// with 0 as the second argument.
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0, (byte) 0x03, tData, tData.length);
		}
	}

	private void loadBannner() {
		http.send(HttpRequest.HttpMethod.GET, NetConstant.webAddress(IMAGEURL), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLog.e("失败？？？", error.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> str) {
				MyLog.e("图片", str.result);
				try {
					JSONArray arr = new JSONArray(str.result);
					// On an empty array get(0) throws JSONException, which the catch below only
					// logs, so the banner keeps its current image.
					JSONObject obj = (JSONObject) arr.get(0);
					String url = obj.optString("pic_url");
					bitmapUtils.display(banner, url);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		/* 服务广播 */
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("com.telvator.intent.broad.Exception");
		mfilter.addAction("com.telvator.intent.broad.QueryDevInfo");
		// Registered here and unregistered in onStop, so search and exception broadcasts only
		// reach this screen while it is started.
		registerReceiver(broadcast, mfilter);

		if (!verifyLogin()) {
			gifProgress.setCancelable(false);
			// The code -1 is the one onGifProTimeout turns into the network-break toast;
			// setCancelable(false) keeps the user from dismissing it.
			gifProgress.startLong(-1);
			new Thread(pingRunnable).start();
		} else {
			// With an account, this P2P init broadcast is sent on every start.
			Intent intent = new Intent("com.safesmart.P2PInit");
			sendBroadcast(intent);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException if the receiver
			// is not registered.
			unregisterReceiver(broadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出登录
		case R.id.top_overflow:
			final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
			// show() comes before setContentView on the window so the custom layout replaces the
			// one the AlertDialog installs when shown, and the findViewById calls below can find
			// its buttons.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hr_commit_cancel_dialog);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Dialog width is 90% of the screen, e.g. 1080 px gives 972 px.
			lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
			window.setAttributes(lp);
			window.setGravity(Gravity.CENTER);
			TextView title = (TextView) window.findViewById(R.id.cc_dialog_title);
			title.setText(getString(R.string.logout_alert));
			ttf_3rd(title);
			Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
			commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 服务退出，跳转登录
					mApp.back2login();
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
		/* 家居管理 */
		case R.id.rl_homemanage:
			Intent hmIntent = new Intent(mActivity, HomeManageActivity.class);
			startActivity(hmIntent);
			overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			break;
		/* 虚拟可视 */
		case R.id.rl_ctrl_with_visible:
			// Without an account, remote video opens only after the ping handler has set ping to
			// true; with an account it opens directly.
			if (!verifyLogin()) {
				if (ping) {
					Intent cwvIntent1 = new Intent(mActivity, com.jwkj.activity.MainActivity.class);
					startActivity(cwvIntent1);
					overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
				} else {
					MyToast.initBy(mActivity).showShort(R.string.main_cwv_first_use_error);
				}
			} else {
				Intent cwvIntent2 = new Intent(mActivity, com.jwkj.activity.MainActivity.class);
				startActivity(cwvIntent2);
				overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			}
			break;
		/* 场景管理 */
		case R.id.rl_scenemanage:
			Intent smIntent = new Intent(mActivity, SceneManageActivity.class);
			startActivity(smIntent);
			overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			break;
		/* 设置 */
		case R.id.rl_setting:
			Intent setIntent = new Intent(mActivity, SetActivity.class);
			startActivity(setIntent);
			overridePendingTransition(R.anim.fragment_show_in_right, R.anim.fragment_hide_in_left);
			break;
		/* 语音识别 */
		case R.id.main_btn_voice:
			voiceResp();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and consumes the key; every other key goes to the superclass.
		boolean f = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			myExitDialog(mActivity);
			f = true;
			break;

		default:
			f = super.onKeyDown(keyCode, event);
			break;
		}

		return f;
	}

	private Runnable pingRunnable = new Runnable() {

		@Override
		public void run() {
			// This local shadows the field; the value travels through pingHandler so the field
			// update and screen change run on the handler's thread.
			boolean ping = true;
			pingHandler.obtainMessage(0, ping).sendToTarget();
		}
	};

	/**
	 * Created in a field initializer, so the handler is bound to the thread that constructs the
	 * activity.
	 */
	private Handler pingHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Stores the result in the field read by onClick; true opens the login screen and
			// finishes this one, and the progress is stopped in both branches.
			ping = (Boolean) msg.obj;
			if (ping) {
				Intent login = new Intent(mActivity, com.jwkj.activity.LoginActivity.class);
				startActivity(login);
				finish();
			} else {
				MyToast.initBy(mActivity).showShort(R.string.main_net_break);
			}
			gifProgress.stop();
			return false;
		}
	});

	/* 广播 */
	private BroadcastReceiver broadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts without extras are ignored, so the progress keeps running until its
			// timeout.
			if (intent.getExtras() == null) {
				return;
			}
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte b_command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				final byte[] b_data = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch (b_command) {
				case (byte) 0x83:
					gifProgress.stop();

					// A missing or empty data array still stops the progress, but no exception
					// frame is shown.
					if (b_data == null || b_data.length < 1) {
						break;
					}
					exceptionFrame(mActivity, b_data[0]);
					break;
				default:
					break;
				}
			} else if ("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
				boolean f = intent.getExtras().getBoolean("com.telvator.intent.broad.result");

				// Only a true result stops the progress and rebuilds the voice grammar; false
				// leaves the animation running until its timeout.
				if (f) {
					if (voiceUtils != null) {
						voiceUtils.initAbnf();
					}
					gifProgress.stop();
					MyToast.initBy(mActivity).showShort(R.string.main_surch_end);
				}
			}
		}
	};

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// -1 comes from onStart; any other code is looked up in the TimeoutCodeNum table for its
		// message.
		if (timeoutCode == -1) {
			MyToast.initBy(mActivity).showShort(R.string.main_net_break);
		} else {
			MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
		}
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	/**
	 * Returns true when an active account is stored, and as a side effect copies its three_number
	 * into NpcCommon.mThreeNum; it is called from onCreate, onStart and onClick.
	 */
	private boolean verifyLogin() {
		boolean f = false;
		Account account = AccountPersist.getInstance().getActiveAccountInfo(mActivity);
		if (account != null) {
			NpcCommon.mThreeNum = account.three_number;
			f = !f;
		}
		return f;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner width equals the screen width and its height wraps, capped at five widths,
		// e.g. 720 px wide allows up to 3600 px tall.
		int srceen = getScrenWith();
		ViewGroup.LayoutParams p = banner.getLayoutParams();
		p.width = srceen;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		banner.setLayoutParams(p);
		banner.setMaxWidth(srceen);
		banner.setMaxHeight(srceen * 5);

		// The banner is fetched again on every resume, not only once.
		loadBannner();

		voiceUtils = VoiceUtils.shareInstance(mActivity);

		TextSpeaker.createTextSpeaker(getBaseContext());
	}

	private int getScrenWith() {
		DisplayMetrics displaymetrc = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrc);
		int width = displaymetrc.widthPixels;
		return width;
	}

	/**
	 * 语音识别
	 */
	private void voiceResp() {
		// Relies on voiceUtils set in onResume; the listener below turns each grammar result into
		// a device command plus a spoken and toasted reply.
		voiceUtils.startGrammarWithUi(new VoiceUtils.OnGrammarResultListener() {

			@Override
			public void onRelayResult(String roomName, String mainName, String action, HR_RelayBase rb, HRCum_RelayStatus status, int score) {
				/* 空指针、匹配分数<40时，回应...不知道 */
				if (status == null || rb == null || action == null || score < 40) {
					String sentence = TextSpeaker.get().sayIDontKnow();
					MyToast.initBy(mActivity).showFast(sentence);
					return;
				}
				/* 根据action控制 */
				if ("开".equals(action)) {
					VoiceCtrlDev.getInstance().relayBaseCtrl(mActivity, action, rb, status);
					TextSpeaker.get().startSpeaking(status.getElecName() + getString(R.string.voice_say_relay_turnon));
					MyToast.initBy(mActivity).showFast(status.getElecName() + getString(R.string.voice_say_relay_turnon));
				} else if ("关".equals(action)) {
					VoiceCtrlDev.getInstance().relayBaseCtrl(mActivity, action, rb, status);
					TextSpeaker.get().startSpeaking(status.getElecName() + getString(R.string.voice_say_relay_turnoff));
					MyToast.initBy(mActivity).showFast(status.getElecName() + getString(R.string.voice_say_relay_turnoff));
				}
			}

			@Override
			public void onAirResult(String roomName, String mainName, String action, String mode, int temp, int speed, int score) {
				if (score < 50) {
					String sentence = TextSpeaker.get().sayIDontKnow();
					MyToast.initBy(mActivity).showFast(sentence);
					return;
				}
				// Once the score is at least 50, the reply is one fixed phrase; mode, temp and
				// speed do not change it.
				TextSpeaker.get().startSpeaking(getResources().getString(R.string.voice_say_air));
				MyToast.initBy(mActivity).showFast(R.string.voice_say_air);
			}

			@Override
			public void onError(String tips, int resultCode) {
				// The spoken don't-know sentence is not shown; the toast shows the tips text and
				// result code joined by a colon.
				TextSpeaker.get().sayIDontKnow();
				MyToast.initBy(mActivity).showShort(tips+":"+resultCode);
			}

			@Override
			public String selectAWord(ArrayList<String> wordList) {
				// Always picks the first candidate; an empty list throws
				// IndexOutOfBoundsException.
				return wordList.get(0);
			}

			@Override
			public void onElectricalResult(String homeName, String areaName, HR_ElectricalBase electricalBase, String action,int score) {
				 if (electricalBase == null || action == null || score < 40) {
				 String sentence = TextSpeaker.get().sayIDontKnow();
				 MyToast.initBy(mActivity).showFast(sentence);
				 return;
				 }
				// Handles 开, 关 and 停; each reply is a phrase prefix, the device name, then a
				// shared suffix.
				if ("开".equals(action)) {
					VoiceCtrlDev.getInstance().electricalCtrl(mActivity,electricalBase,action);
					TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_open)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
					MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_open)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
				}else if ("关".equals(action)) {
					VoiceCtrlDev.getInstance().electricalCtrl(mActivity,electricalBase,action);
					TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_close)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
					MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_close)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
				}else if ("停".equals(action)) {
					VoiceCtrlDev.getInstance().electricalCtrl(mActivity,electricalBase,action);
					TextSpeaker.get().startSpeaking(getString(R.string.voice_say_electrical_stop)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
					MyToast.initBy(mActivity).showFast(getString(R.string.voice_say_electrical_stop)+electricalBase.getDevName()+getString(R.string.voice_say_electrical));
				}
			}

			@Override
			public void onSceneResult(HR_Scene scene, int score) {
				if (scene == null ||  score < 40) {
					String sentence = TextSpeaker.get().sayIDontKnow();
					MyToast.initBy(mActivity).showFast(sentence);
					return;
				}
				// The scene command is sent before the reply, which is the scene's device name
				// plus the scene suffix.
				VoiceCtrlDev.getInstance().sceneCtrl(mActivity, scene);
				TextSpeaker.get().startSpeaking(scene.getDevName()+getString(R.string.voice_say_scene)); 
				MyToast.initBy(mActivity).showFast(scene.getDevName()+getString(R.string.voice_say_scene));
			}
		});
	}
}
