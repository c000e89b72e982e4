/*
 * Shows host details and local device and scene tallies, and runs a check-and-update exchange for
 * the host firmware. onCreate fills the tallies from DevInfoAction at once, starts a timed
 * progress indicator and sends an info query on a worker thread. The reply arrives as a broadcast,
 * which HostBroadcast parses into MAC, RF, IP and version text. The update button sends a check
 * request; a reply carrying a newer version opens a confirm dialog, whose button sends the update
 * request. While either request is pending, a background loop animates checkText until a reply,
 * onStop or the loop's own tick limit clears the shared isRunning flag.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.UpdateUtil;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 主机信息
 */
public class SetHostInfoActivity extends BaseActivity implements MyGifProgress.OnGifProListener{

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.mac_addr_text_left)
	private TextView macAddrLeft;
	@ViewInject(R.id.ip_addr_text_left)
	private TextView ipAddrLeft;
	@ViewInject(R.id.host_ver_text_left)
	private TextView hostVerLeft;
	@ViewInject(R.id.rf_info_text_left)
	private TextView rfInfoLeft;
	@ViewInject(R.id.rf_info_ver_left)
	private TextView rfInfoVerLeft;
	@ViewInject(R.id.rf_info_channel_left)
	private TextView rfInfoChannelLeft;
	@ViewInject(R.id.rf_info_addr_left)
	private TextView rfInfoAddrLeft;
	@ViewInject(R.id.host_info_dev)
	private LinearLayout devLayout;
	@ViewInject(R.id.dev_count_layout)
	private LinearLayout devCountLayout;
	@ViewInject(R.id.scene_count_layout)
	private LinearLayout sceneCountLayout;
	@ViewInject(R.id.dev_count_img)
	private ImageView devCountImg;
	@ViewInject(R.id.dev_count_text)
	private TextView devCount;
	@ViewInject(R.id.dev_count_text_left)
	private TextView devCountLeft;
	@ViewInject(R.id.dev_count_relay_left)
	private TextView devCountRelayLeft;
	@ViewInject(R.id.dev_count_elec_left)
	private TextView devCountElecLeft;
	@ViewInject(R.id.dev_count_apply_left)
	private TextView devCountApplyLeft;
	@ViewInject(R.id.dev_count_security_left)
	private TextView devCountSecurityLeft;
	@ViewInject(R.id.dev_count_sensor_left)
	private TextView devCountSensorLeft;
	@ViewInject(R.id.dev_count_scenepanel_left)
	private TextView devCountScenepanelLeft;
	@ViewInject(R.id.dev_count_other_left)
	private TextView devCountOtherLeft;
	@ViewInject(R.id.scene_count_text_left)
	private TextView sceneCountLeft;
	@ViewInject(R.id.scene_count_scene_left)
	private TextView sceneCountSceneLeft;
	@ViewInject(R.id.scene_count_task_left)
	private TextView sceneCountTaskLeft;
	@ViewInject(R.id.dev_count_relay)
	private TextView devCountRelay;
	@ViewInject(R.id.dev_count_security)
	private TextView devCountSecurity;
	@ViewInject(R.id.dev_count_elec)
	private TextView devCountElec;
	@ViewInject(R.id.dev_count_sensor)
	private TextView devCountSensor;
	@ViewInject(R.id.dev_count_scenepanel)
	private TextView devCountScenepanel;
	@ViewInject(R.id.dev_count_apply)
	private TextView devCountApply;
	@ViewInject(R.id.dev_count_other)
	private TextView devCountOther;
	@ViewInject(R.id.mac_addr_text)
	private TextView macAddr;
	@ViewInject(R.id.ip_addr_text)
	private TextView ipAddr;
	@ViewInject(R.id.host_ver_text)
	private TextView hostVer;
	@ViewInject(R.id.rf_info_ver)
	private TextView rfInfoVer;
	@ViewInject(R.id.rf_info_channel)
	private TextView rfInfoChannel;
	@ViewInject(R.id.rf_info_addr)
	private TextView rfInfoAddr;
	@ViewInject(R.id.host_info_scene)
	private LinearLayout sceneLayout;
	@ViewInject(R.id.scene_count_img)
	private ImageView sceneCountImg;
	@ViewInject(R.id.scene_count_text)
	private TextView sceneCount;
	@ViewInject(R.id.scene_count_scene)
	private TextView sceneCountScene;
	@ViewInject(R.id.scene_count_task)
	private TextView sceneCountTask;
	
	/**
	 * Bounds the initial info query: stopped by a QueryDevInfo or exception reply, otherwise it
	 * ends in onGifProTimeout.
	 */
	private MyGifProgress gifProgress;
	@ViewInject(R.id.host_comm)
	private LinearLayout hostComm;
	@ViewInject(R.id.comm_img)
	private ImageView commImg;
	@ViewInject(R.id.comm_ll)
	private LinearLayout commLayout;
	@ViewInject(R.id.check_host_update)
	private TextView hostUpdate;
	
	/**
	 * Lets the anonymous runnables, listeners and the receiver reach the activity as a Context.
	 */
	private SetHostInfoActivity mActivity = this;
	@ViewInject(R.id.check_text)
	private TextView checkText;
	/**
	 * Keeps the checkText loop alive; cleared by a reply in HostBroadcast, by onStop or by the
	 * loop's own timeout.
	 */
	private boolean isRunning;
	/**
	 * Tick counter for the checkText loop, reset in startCheckTextAnimation and advanced only on
	 * the UI thread.
	 */
	private int index;
	/**
	 * Read once in onCreate and sent as the first payload byte of both the check and the update
	 * requests.
	 */
	private byte perm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_set_host_info);
		ViewUtils.inject(mActivity);
		// Must be set before any request thread starts, since checkHost and upDateHost copy it
		// into their payload.
		perm = AppVariablesAction.get().getPerm();
	
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		// Starts the timeout for the query sent on the next line; setCancelable(true) lets the
		// user dismiss it, which is reported through onGifProCancel.
		gifProgress.startShort(TimeoutCodeNum.SURCH_ALL);
		// The query runs off the UI thread, and its reply comes back only through HostBroadcast.
		new Thread(hostRunnable).start();
	
		ttf_1st(backText,title);
		ttf_2nd(devCountLeft,devCountRelayLeft,devCountElecLeft,devCountApplyLeft,devCountSecurityLeft,
				devCountSensorLeft,devCountScenepanelLeft,devCountOtherLeft,
				sceneCountLeft,sceneCountSceneLeft,sceneCountTaskLeft,
				ipAddrLeft,macAddrLeft,hostVerLeft,rfInfoLeft,rfInfoChannelLeft,
				rfInfoAddrLeft,rfInfoVerLeft,hostUpdate);
		ttf_3rd(devCount,devCountRelay,devCountElec,devCountApply,devCountSecurity,
				devCountSensor,devCountScenepanel,devCountOther,
				sceneCount,sceneCountScene,sceneCountTask,
				ipAddr,macAddr,hostVer,rfInfoChannel,rfInfoAddr,rfInfoVer);
		// The tallies are read from DevInfoAction only here, so they reflect the state when the
		// screen was created.
		devCount.setText(String.valueOf(allDevCount()));
		// The scene header shows scenes plus tasks; for example, 3 scenes and 2 tasks give 5,
		// matching the two sub-rows below.
		sceneCount.setText(String.valueOf(DevInfoAction.get().getSceneCount()+DevInfoAction.get().getTaskCount()));
		devCountRelay.setText(String.valueOf(relayCount()));
		devCountElec.setText(String.valueOf(elecCount()));
		devCountApply.setText(String.valueOf(DevInfoAction.get().getApplyDevCount()));
		// Security is the sum of the door lock, doorbell and smart lock counts.
		devCountSecurity.setText(String.valueOf(DevInfoAction.get().getDoorLockCount()+
				DevInfoAction.get().getDoorbellCount()+DevInfoAction.get().getSmartLockCount()));
		devCountSensor.setText(String.valueOf(sensorCount()));
		devCountScenepanel.setText(String.valueOf(DevInfoAction.get().getScenePanelCount()));
		// Other is the sum of the BTR and IR counts.
		devCountOther.setText(String.valueOf(DevInfoAction.get().getBTRCount()+DevInfoAction.get().getIRCount()));
		sceneCountScene.setText(String.valueOf(DevInfoAction.get().getSceneCount()));
		sceneCountTask.setText(String.valueOf(DevInfoAction.get().getTaskCount()));
		
		// Registers these five views for onClick; checkText and the value rows get no handler.
		viewOnClick(back,devLayout,sceneLayout,hostUpdate,hostComm);
	}
	
	/**
	 * 设备总数
	 */
	private int allDevCount(){
		int i = 0;
		ArrayList<HR_BaseInfoDevice> baseInfos = DevInfoAction.get().getBaseInfoDeviceList();
		// A null or empty list adds 0, so a missing list never throws.
		if (baseInfos!=null&&!baseInfos.isEmpty()) {
			i+=baseInfos.size();
		}
		// The total is base-info devices plus relays plus apply devices; the electrical and sensor
		// lists are not added. Example: 4 base-info, 2 relays and 1 apply give 7.
		return i + relayCount() + DevInfoAction.get().getApplyDevCount();
	}
	
	/**
	 * 继电器个数
	 */
	private int relayCount(){
		ArrayList<HR_RelayBase> relays = DevInfoAction.get().getRelayBaseList();
		int relayCount = 0;
		if (relays !=null && !relays.isEmpty()) {
			relayCount+=relays.size();
		}
		return relayCount;
	}

	/**
	 * 电控设备个数
	 */
	private int elecCount(){
		ArrayList<HR_ElectricalBase> elecs = DevInfoAction.get().getElectricalBaseList();
		int elecCont = 0;
		if (elecs !=null && !elecs.isEmpty()) {
			elecCont+=elecs.size();
		}
		return elecCont;
	}
	
	/**
	 * 传感器个数
	 */
	private int sensorCount(){
		ArrayList<HR_SensorBase> sensors = DevInfoAction.get().getSensorBaseList();
		int sensorCount = 0;
		if (sensors !=null && !sensors.isEmpty()) {
			sensorCount+=sensors.size();
		}
		return sensorCount;
	}
	
	
	@Override
	public void onClick(View v) {
		// Each collapsible section toggles on its current visibility; INVISIBLE, or any id not
		// listed, does nothing.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.host_comm:
			// Visibility changes only when the first animation ends, so a tap during the animation
			// still sees the old state and starts the same transition again.
			switch (commLayout.getVisibility()) {
			case View.VISIBLE:
				// Collapse: the panel slides out over 500 ms, then it is hidden, the arrow
				// switches to the down icon and zooms back in over 300 ms.
				YoYo.with(Techniques.SlideOutRight).duration(500).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						commLayout.setVisibility(View.GONE);
						commImg.setImageResource(R.drawable.ico_visible_down);
						YoYo.with(Techniques.ZoomInUp).duration(300).playOn(commImg);
					}
				}).playOn(commLayout);
				break;
			case View.GONE:
				// Expand: the arrow zooms out over 250 ms, then the panel is made VISIBLE and
				// bounces in over 500 ms, and only then does the arrow take the up icon and zoom
				// in over 250 ms.
				YoYo.with(Techniques.ZoomOutDown).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						commLayout.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.BounceInDown).withListener(new EmptyAnimatorListener(){
							@Override
							public void onAnimationEnd(Animator animator) {
								commImg.setImageResource(R.drawable.ico_visible_up);
								YoYo.with(Techniques.ZoomInUp).duration(250).playOn(commImg);
							}
						}).duration(500).playOn(commLayout);
					}
				}).duration(250).playOn(commImg);
				break;
			}
			break;
		case R.id.host_info_dev:
			// Same collapse and expand sequence as the communication section, applied to the
			// device-count panel and its arrow.
			switch (devCountLayout.getVisibility()) {
			case View.VISIBLE:
				YoYo.with(Techniques.SlideOutRight).duration(500).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						devCountLayout.setVisibility(View.GONE);
						devCountImg.setImageResource(R.drawable.ico_visible_down);
						YoYo.with(Techniques.ZoomInUp).duration(300).playOn(devCountImg);
					}
				}).playOn(devCountLayout);
				break;
			case View.GONE:
				YoYo.with(Techniques.ZoomOutDown).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						devCountLayout.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.BounceInDown).withListener(new EmptyAnimatorListener(){
							@Override
							public void onAnimationEnd(Animator animator) {
								devCountImg.setImageResource(R.drawable.ico_visible_up);
								YoYo.with(Techniques.ZoomInUp).duration(250).playOn(devCountImg);
							}
						}).duration(500).playOn(devCountLayout);
					}
				}).duration(250).playOn(devCountImg);
				break;
			}
			break;
			
		case R.id.host_info_scene:
			// Same sequence again for the scene-count panel and its arrow.
			switch (sceneCountLayout.getVisibility()) {
			case View.VISIBLE:
				YoYo.with(Techniques.SlideOutRight).duration(500).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						sceneCountLayout.setVisibility(View.GONE);
						sceneCountImg.setImageResource(R.drawable.ico_visible_down);
						YoYo.with(Techniques.ZoomInUp).duration(300).playOn(sceneCountImg);
					}
				}).playOn(sceneCountLayout);
				break;
			case View.GONE:
				YoYo.with(Techniques.ZoomOutDown).withListener(new EmptyAnimatorListener(){
					@Override
					public void onAnimationEnd(Animator animator) {
						sceneCountLayout.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.BounceInDown).withListener(new EmptyAnimatorListener(){
							@Override
							public void onAnimationEnd(Animator animator) {
								sceneCountImg.setImageResource(R.drawable.ico_visible_up);
								YoYo.with(Techniques.ZoomInUp).duration(250).playOn(sceneCountImg);
							}
						}).duration(500).playOn(sceneCountLayout);
					}
				}).duration(250).playOn(sceneCountImg);
				break;
			}
			break;
		case R.id.check_host_update:
			checkHostVersion();
			break;
		}
	}
	/**
	 * 检测版本更新
	 */
	private void checkHostVersion(){
		new Thread(checkHost).start();
		// Set after the request thread starts but before the loop begins, because the loop exits
		// at once while this is false.
		isRunning = true;
		// With num 10 the loop times out after about ten 500 ms ticks, roughly 5 seconds, unless a
		// reply clears isRunning first.
		startCheckTextAnimation("正在检测更新",10);
		
	}
	
	private Runnable checkHost = new Runnable() {//检测host版本信息
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			// The buffer holds 1024+32+256+128 = 1440 bytes, but only the first two are filled and
			// the length passed to sentData is 2.
			byte[] tData = new byte[1024+32+256+128];
			int index = 0;
			tData[index++] = perm;
			// Sub-command 0x01; HostBroadcast handles update-host replies whose first byte is 0x02
			// as version information.
			tData[index++] = (byte) 0x01;
			sentData(AppVariablesAction.get().getHostAddr(),(byte)0x00,(byte)0x33,tData,2);
		}
	};
	
	private Runnable upDateHost = new Runnable() {//更新主机
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			byte[] tData = new byte[1024+32+256+128];
			int index = 0;
			tData[index++] = perm;
			// Same as checkHost except for sub-command 0x03; HostBroadcast treats an update-host
			// reply starting with 0x03 as an update result.
			tData[index++] = (byte) 0x03;
			sentData(AppVariablesAction.get().getHostAddr(),(byte)0x00,(byte)0x33,tData,2);
		}
	};
	
	/**
	 * Shows msg and starts a thread that posts a UI step every 500 ms, cycling msg, msg., msg..,
	 * msg... by index mod 4. After each sleep it tests index mod num; on 0 it clears isRunning,
	 * hides the text and toasts a timeout. Callers must set isRunning to true first. Example: num
	 * 1000 allows about 1000 × 500 ms = 500 s.
	 */
	private void startCheckTextAnimation(final String msg,final int num){
		checkText.setVisibility(View.VISIBLE);
		checkText.setText(msg);
		index = 0;
		new Thread(){
			public void run() {
				while (isRunning) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Ticks 1, 2 and 3 append a dot; every fourth tick restores the bare
							// message.
							if (index % 4 != 0) {
								checkText.setText(checkText.getText()+ ".");
							} else {
								checkText.setText(msg);
							}
							index++;
						}
					});
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The UI thread increments index, so the timeout fires on the first check
					// after the counter reaches a multiple of num.
					if (index % num == 0) {
						// Clearing the flag ends this loop after the current pass and also stops
						// any other loop sharing the flag.
						isRunning = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								checkText.setVisibility(View.GONE);
								MyToast.initBy(mActivity).showFast("检查更新超时");
							}
						});
					}
				}
				
			};
		}.start();
		}
	
	/**
	 * Builds a confirm dialog from the parsed update details; Confirm starts upDateHost and the
	 * download text loop, and Cancel only dismisses.
	 */
	private void checkHostDialog(String ver,String verSize,String date,String des){
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dlg.show();
		// Outside taps do not close it, so it ends through its buttons or the back key.
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_check_host_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 90% of the screen; for example, 1080 px gives 972.
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels*0.9F);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's views interact with the input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView contentText = (TextView) window.findViewById(R.id.check_dialog_name_left);
		StringBuffer buffer = new StringBuffer();
		// The old version is whatever hostVer currently shows, which is the not-available text if
		// the info query timed out.
		buffer.append("即将把旧版本("+hostVer.getText()+")替换为新版本("+ver.trim()+")"
				+"\n版本大小为:"+verSize+"\n发布日期:"+date+"\n新版本描述:\n"+des);
		contentText.setText(buffer.toString());
		Button commit = (Button) window.findViewById(R.id.check_dialog_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(upDateHost).start();
				// Set before the loop starts, so the loop does not exit on its first check.
				isRunning = true; 
				// num 1000 gives roughly 500 seconds before the loop reports a timeout.
				startCheckTextAnimation("正在下载更新文件",1000);
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.check_dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(contentText,commit,cancel);
	}

	private Runnable hostRunnable = new Runnable() {//获取主机信息
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			byte type = 0x00;//获取信息
			byte[] tData = new byte[1024+32+256+128];
			int index = 0;
			// The payload is type byte 0x00 followed by four host address bytes, so its length is
			// 5; getHostAddr must return at least 4 bytes or arraycopy throws.
			tData[index++] = type;
			System.arraycopy(AppVariablesAction.get().getHostAddr(), 0, tData, index, 4);
			index +=4;
			sentData(AppVariablesAction.get().getHostAddr(), (byte) 0x00, (byte) 0x03, tData, index);
		}
	};

	/**
	 * Handles the three actions registered in onStart; it runs on the main thread, so it updates
	 * views directly.
	 */
	private BroadcastReceiver HostBroadcast = new BroadcastReceiver() {

		@SuppressWarnings("static-access")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				// Only command -125 is handled: it stops the progress and shows exceptionFrame for
				// the first data byte. Other commands are ignored.
				byte command = intent.getByteExtra("com.telvator.intent.broad.command", (byte) 0);
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				switch (command) {
				case -125:
					gifProgress.stop();
					if (recvData != null && recvData.length > 0) {
						exceptionFrame(mActivity, recvData[0]);
					}
					break;
				}
			} else if ("com.telvator.intent.broad.QueryDevInfo".equals(action)) {
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// The progress stops for any reply of at least two bytes, even one whose type is
				// not 0x00.
				if (recvData != null && recvData.length > 1) {
					gifProgress.stop();
					byte type = recvData[1];
					// Type 0x00 needs 19 bytes: MAC at 2–5, RF channel at 6, RF address at 7, RF
					// version at 8, IP at 9–12, port at 13–14 and host version at 15–18.
					if (type == 0x00 && recvData.length >= 19) {
						int i = 0,index = 2;
						StringBuilder builder = new StringBuilder();
						// The MAC text is the fixed prefix 48:52 followed by the four received
						// bytes in two-digit hex; macArray only supplies the loop bound 4.
						builder.append("48:52");
						byte macArray [] = new byte[4];
						for (i = 0; i < macArray.length; i++) {
							builder.append(":"+MyPrint.out.toDoubleDigitHexString(recvData[index++]&0xFF));
						}
						macAddr.setText(builder.toString());
						rfInfoChannel.setText(String.valueOf(recvData[index++]&0xFF));
						rfInfoAddr.setText(String.valueOf(recvData[index++]&0xFF));
						// Shown as high nibble dot low nibble; for example, 0x12 gives 1.2.
						rfInfoVer.setText(new StringBuilder().append((recvData[index]>>4)&0x0F).append(".").append(recvData[index++]&0x0F).toString());
						StringBuilder ipAddrBuilder = new StringBuilder();
						// IP 字节倒序存放
						for(i=0;i<4;i++){
							// Starting at index 9, index+3-2i reads bytes 12, 11, 10 and 9 in that
							// order while index advances to 13. Each part gets a leading dot, and
							// substring(1) below drops the first one.
							ipAddrBuilder.append("."+getRealBuff(recvData[index+3-i*2]&0xFF));
							index++;
						}
						int suffix = (recvData[index++]&0xFF)<<8;
						// The port is big-endian: bytes 0x1F and 0x90 give 8080.
						ipAddrBuilder.append(":"+(suffix+(recvData[index++]&0xFF)));
						ipAddr.setText(ipAddrBuilder.substring(1));
						int hostVerNum = 0;
						for(i=0;i<4;i++){
							// Bytes 15–18 form a little-endian int.
							hostVerNum|=(recvData[index++]&0xFF)<<8*i;
						}
						// Bit fields: 27–31 major, 20–26 minor, 12–19 revision, 0–11 build count.
						// Example: bytes 0A 30 20 08 give 0x0820300A, shown as 1.2.3.10.
						int masterVerNum = hostVerNum>>27&0x1F;//主版本
						int slaveVerNum = hostVerNum>>20&0x7F;//次版本
						int revisionVerNum = hostVerNum>>12&0xFF;//修正版本
						int compilingVerNum = hostVerNum&0x0FFF;//编译次数
						hostVer.setText(new StringBuilder(String.valueOf(masterVerNum)).append(".")
								.append(slaveVerNum).append(".").append(revisionVerNum).append(".").append(compilingVerNum).toString());
						
						MyPrint.out.println("index: "+(index+2));
					}
				}
			} else if ("com.telvator.intent.broad.update host".equals(action)) {//检测更新
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				int index = 0;
					// Any update-host broadcast stops the loop and hides checkText before the
					// reply is validated, even one too short to parse.
					isRunning = false;
					checkText.setVisibility(View.GONE);
					if (recvData == null || recvData.length < 2) {
						return;
					}
					// First byte 0x02 is a version-check reply. Second byte 0x01 means version
					// details follow; 0x00 means an error code follows at index 2.
					if (recvData[index] == 0x02) {
						index++;
						if (recvData[index] == 0x01) {
							index++;
							// Guards the 16-byte version field at bytes 2–17.
							if (recvData.length < index + 16) {
								return;
							}
							byte[] version = new byte[16];//版本号
							System.arraycopy(recvData, index, version, 0, version.length);
							index+=version.length;
							// Decoded with the platform default charset; trim() strips NUL padding
							// too, since it removes every char up to U+0020.
							String readVersion = new String(version);
							// A result of 0 or less means the received version is not newer than
							// the one on screen, so no dialog is shown.
							if (UpdateUtil.compareVersion(readVersion.trim(), hostVer.getText().toString().trim())<=0) {//不需要升级
								MyToast.initBy(mActivity).showFast("当前为最新版本");
							}else {
								// Full details need 18+16+16+256 = 306 bytes: size at 18–33, date
								// at 34–49 and description at 50–305.
								if (recvData.length < index + 16 + 16 + 256) {
									return;
								}
								byte[] size = new byte[16];//文件大小
								System.arraycopy(recvData, index, size, 0, size.length);
								index+=size.length;
								String readSize = new String(size);
								
								byte[] date = new byte[16];//发布日期
								System.arraycopy(recvData, index, date, 0, date.length);
								index+=date.length;
								String readDate=new String(date);
								
								byte[] hostDes = new byte[256];//新版本描述
								System.arraycopy(recvData, index, hostDes, 0, hostDes.length);
								index+=hostDes.length;
								try {
									// Only the description is decoded as GBK; if that charset is
									// unsupported, the dialog is not shown.
									String readDes = new String(hostDes,"GBK");
									checkHostDialog(readVersion, readSize, readDate, readDes.trim());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}else if (recvData[index++] == 0x00 && index < recvData.length) {
							// Reached when byte 1 is not 0x01: the condition rereads byte 1 and
							// moves index to 2, so a 0x00 there toasts the code in byte 2 if it
							// exists.
							toastMessage(recvData[index]);
						}
					}else if (recvData[index] == 0x03) {
						// First byte 0x03 is an update result; a byte 1 of 0x00 means byte 2 holds
						// a code for toastMessage.
						index++;
						if (recvData[index++] == 0x00 && index < recvData.length) {
							toastMessage(recvData[index]);
						}
						isRunning = false;
						checkText.setVisibility(View.GONE);
					}
			}
		}
	};
	/**
	 * Maps -128..-1 to 128..255 and returns other values unchanged; the callers here pass values
	 * already masked to 0..255.
	 */
	private int getRealBuff(int buff){
		if(buff<0){
			return buff+256;
		}
		return buff;
	}
	
	/**
	 * Toasts the message for codes 0x00 to 0x04; any other code passes an empty string to MyToast.
	 */
	private void toastMessage(byte b){
		String Msg = "";
		switch (b) {
		case 0x00:
			Msg = "无新版本";
			break;
		case 0x01:
			Msg = "缺少描述文件";
			break;
		case 0x02:
			Msg = "没有通过校验";
			break;
		case 0x03:
			Msg ="下载失败";
			break;
		case 0x04:
			Msg ="未知原因失败";
			break;
		}
		MyToast.initBy(mActivity).showFast(Msg);
	}
	
	@Override
	protected void onStart() {
		// Registered before super.onStart and kept only until onStop, so broadcasts sent outside
		// that window are not received here.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvator.intent.broad.Exception");
		intentFilter.addAction("com.telvator.intent.broad.QueryDevInfo");
		intentFilter.addAction("com.telvator.intent.broad.update host");
		// From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED accepts broadcasts only
		// from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(HostBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(HostBroadcast, intentFilter);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Ends any running text loop so its thread stops posting to a stopped screen.
		isRunning = false;
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the catch keeps onStop from failing in that case.
		try {
			unregisterReceiver(HostBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The toast text is looked up in TimeoutCodeNum's table by code. Only IP, MAC and host
		// version are reset; the RF fields keep their text.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
		ipAddr.setText(R.string.host_info_not_get);
		macAddr.setText(R.string.host_info_not_get);
		hostVer.setText(R.string.host_info_not_get);
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		// Cancelling only logs the code, so the fields keep their current text.
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}
}
