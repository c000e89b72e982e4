/*
 * Controls an RGB light through a colour picker, three animated modes (skip, gradient, rainbow)
 * with speed badges, two preset colours and an on/off toggle. Each action shows a progress dialog
 * and starts a thread that sends a 0x22 frame through sentData. The picker's tag keeps the last
 * colour sent. A broadcast reply counts only when its device type and address match this light and
 * its frame serial is 1. On such a reply the dialog stops and refresh() commits the tagged colour
 * or advances the mode's speed badge. Badges and icons change only on that confirmation, not on
 * the click.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.widget.BadgeView;
import com.telvator.view.widget.CircleColorPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * RGB灯光控制
 * 
 * @1:主页面的图片点击后清楚改变状态
 * 
 */
public class RGBCtrlActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	/**
	 * 当前Context
	 */
	private RGBCtrlActivity mActivity = this;
	/**
	 * 主页面的Gif控制
	 */
	private MyGifProgress gifProgress;
	/**
	 * RGB灯数据
	 */
	private HR_RGBLight rgbLight;

	/*--------view入口-----------------------------------*/
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@ViewInject(R.id.rgb_skip_title)
	private TextView rgb_skip_title;
	@ViewInject(R.id.rgb_gradient_title)
	private TextView rgb_gradient_title;
	@ViewInject(R.id.rgb_rainbow_title)
	private TextView rgb_rainbow_title;
	@ViewInject(R.id.rgb_lighting_title)
	private TextView rgb_lighting_title;
	@ViewInject(R.id.rgb_night_title)
	private TextView rgb_night_title;
	@ViewInject(R.id.rgb_onoff_title)
	private TextView rgb_onoff_title;

	/**
	 * The tag holds the last opaque colour sent. refresh() makes it the picker's new colour once
	 * the device confirms.
	 */
	@ViewInject(R.id.rgb_picker)
	private CircleColorPickerView rgb_picker;
	@ViewInject(R.id.rgb_skip)
	private ImageView rgb_skip;
	@ViewInject(R.id.rgb_gradient)
	private ImageView rgb_gradient;
	@ViewInject(R.id.rgb_rainbow)
	private ImageView rgb_rainbow;
	@ViewInject(R.id.rgb_lighting)
	private ImageView rgb_lighting;
	@ViewInject(R.id.rgb_night)
	private ImageView rgb_night;
	@ViewInject(R.id.rgb_onoff)
	private ImageView rgb_onoff;

	/** 动画速度 */
	private BadgeView badge_skip, badge_gradient, badge_rainbow;
	/**
	 * Loaded from a resource array. The speed code sent is the array index plus one.
	 */
	private String[] speeds;


	
	/**
	 * 变量入口 ，初始化默认值， array.xml中的值，发码给模块中有用
	 */
	private void badgeInit() {
		// Each animated-mode image gets a two-element int array as its tag, passed as the two time
		// parameters of its frame; here the arrays are zero-filled.
		speeds = getResources().getStringArray(R.array.rgb_speed_array);
		rgb_skip.setTag(new int[2]);
		badge_skip = new BadgeView(mActivity, rgb_skip);
		// Every badge starts at the first speed. Click handling finds the next speed by matching
		// this text against speeds.
		badge_skip.setText(speeds[0]);
		badge_skip.show();

		rgb_gradient.setTag(new int[2]);
		badge_gradient = new BadgeView(mActivity, rgb_gradient);
		badge_gradient.setText(speeds[0]);
		badge_gradient.show();

		rgb_rainbow.setTag(new int[2]);
		badge_rainbow = new BadgeView(mActivity, rgb_rainbow);
		badge_rainbow.setText(speeds[0]);
		badge_rainbow.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_rgb_ctrl);

		/**
		 * 获取传入的RGB灯数据
		 */
		Intent intent = this.getIntent();
		// The launching intent must carry this extra, or reading the light's colour below throws.
		rgbLight = (HR_RGBLight) intent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_RGBLight");

		/**
		 * view 初始化入口
		 */
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		ttf_1st(backText, title);
		ttf_2nd(rgb_skip_title, rgb_gradient_title, rgb_rainbow_title,
				rgb_lighting_title, rgb_night_title, rgb_onoff_title);

		/**
		 * viewOnclick 点击效果
		 */
		viewOnClick(back, rgb_skip, rgb_gradient, rgb_rainbow, rgb_lighting,
				rgb_night, rgb_onoff);

		/**
		 * 变量入口，初始化默认值， array.xml中的值，发码给模块中有用
		 */
		badgeInit();
		/**
		 * 设为初始状态
		 */
		int rgb = rgb(rgbLight.getRgbValue());
		// Only a non-black stored colour switches the toggle to its on image here.
		if (rgb != Color.BLACK)
			rgb_onoff.setImageResource(R.drawable.ico_rgb_on);
		// Old and new colour both start at the device's colour. The tag gets it too, so a
		// confirmation arriving before any send keeps it.
		rgb_picker.setShowBtn(true);
		rgb_picker.setOldColor(rgb);
		rgb_picker.setNewColor(rgb);
		rgb_picker.setTag(rgb);

		// Each picker callback sends a colour frame; onOldColor sends the previous colour again.
		rgb_picker.setColorChangedListener(new CircleColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int newColor) {
				sendPicker(newColor);
			}

			@Override
			public void onOldColor() {
				sendPicker(rgb_picker.getOldColor());
			}

			@Override
			public void onNewColor() {
				sendPicker(rgb_picker.getNewColor());
			}
		});
	}

	/*
	 * 由RGB三个字节组成不透明的颜色值
	 */
	private int rgb(byte[] rgbValue) {
		// Example: bytes {0x12, 0x34, 0x56} give 0xFF123456. The & 0xFF stops negative bytes from
		// sign-extending over the upper bits.
		return 0xFF << 24 | ((rgbValue[0] & 0xFF) << 16)
				| ((rgbValue[1] & 0xFF) << 8) | (rgbValue[2] & 0xFF);
	}

	/*
	 * 将颜色的透明度设为不透明
	 */
	private int rgb(int argb) {
		// Example: 0x00FF0000 becomes 0xFFFF0000. Forcing full alpha keeps comparisons with
		// Color.BLACK (0xFF000000) working whatever alpha the caller passed.
		return 0xFF << 24 | (argb & 0xffffff);
	}

	/**
	 * 下一个状态
	 * @param speed
	 * @return
	 */
	private int getSpeedsNextIndex(String speed) {
		// Example: with three speeds and the badge showing speeds[2], this returns 0 and wraps
		// around. Text that matches no entry also gives 0.
		for (int i = 0; i < speeds.length; i++) {
			if (speeds[i].equals(speed)) {
				return (i + 1) % speeds.length;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.rgb_skip:
			// Example: a badge at speeds[0] gives next index 1, so speed code 2 is sent. The badge
			// waits for the reply before changing.
			sendSkip(getSpeedsNextIndex(badge_skip.getText().toString()) + 1,
					((int[]) rgb_skip.getTag()));
			break;
		case R.id.rgb_gradient:
			sendGradient(getSpeedsNextIndex(badge_gradient.getText().toString()) + 1,
					((int[]) rgb_gradient.getTag()));
			break;
		case R.id.rgb_rainbow:
			sendRainbow(getSpeedsNextIndex(badge_rainbow.getText().toString()) + 1,
					((int[]) rgb_rainbow.getTag()));
			break;
		case R.id.rgb_lighting:
			// Lighting and night send fixed colours, 0xFFCCCCCC and 0xFF888888, as R, G and B
			// bytes.
			sendLighting(0xFFCCCCCC);
			break;
		case R.id.rgb_night:
			sendNight(0xFF888888);
			break;
		case R.id.rgb_onoff:
			// A black picker colour sends white (turn on); any other colour sends black (turn
			// off).
			switch (rgb_picker.getNewColor()) {
			case Color.BLACK:
				sendPicker(0xFFFFFFFF);
				break;
			default:
				sendPicker(Color.BLACK);
				break;
			}
			break;
		}
	}

	/**
	 * 广播监听者入口 1：接受异常帧+命令分析 2：接收数据+命令分析+执行
	 */
	private BroadcastReceiver RGBCtrlBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte(
						"com.telvator.intent.broad.command");
				switch (command) {
				// 0xA2 is the control command 0x22 with its top bit set. The first data byte goes
				// to exceptionFrame.
				case (byte)0xA2:
					byte[] recvData0 = intent.getExtras()
							.getByteArray("com.telvator.intent.broad.recvData");
					gifProgress.stop();
					exceptionFrame(mActivity, recvData0[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.RGBCtrl".equals(action)) {

				int frameSnD7 = intent.getExtras().getInt(
						"com.telvator.intent.broad.frameSnD7");

				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");

				int index = 0;
				// 判断frame-data中的设备类型和设备地址和本地是否相同
				if (rgbLight.getDevType() == recvData[index++]) {
					byte[] tmpDevAddr = new byte[4];
					System.arraycopy(recvData, index, tmpDevAddr, 0, 4);
					index += 4;
					if (AppUtils.equalBytes(rgbLight.getDevAddr(), tmpDevAddr)) {
						// 命令帧序号分析
						switch (frameSnD7) {
						// Only frame serial 1 is handled. The byte after the address is the mode
						// being confirmed.
						case 0x01:
							gifProgress.stop();
							refresh(recvData[index++]);
							break;

						}
					}
				}
			}
		}
	};

	@Override
	protected void onStart() {
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("com.telvator.intent.broad.Exception");
		homeFilter.addAction("com.telvator.intent.broad.RGBCtrl");
		registerReceiver(RGBCtrlBroadcast, homeFilter);
		super.onStart();
	}

	/**
	 * 状态刷新
	 * @param model
	 * 		     1-刷新成颜色选择的颜色
	 *           2-刷新恢复成灯光照明（比较亮）
	 *           3-刷新恢复成灯光节能（比较暗）
	 *           4-刷新恢复成渐变
	 *           5-刷新恢复成跳变
	 *           6-刷新恢复成彩虹
	 */
	private void refresh(byte model) {
		// Clears all mode highlights first, so at most one mode icon is highlighted after the
		// switch.
		restoreImage();
		switch (model) {
		case 0x01:
			// The previously shown colour becomes the old one and the last colour sent (the tag)
			// becomes the new one.
			rgb_picker.setOldColor(rgb_picker.getNewColor());
			rgb_picker.setNewColor((int) rgb_picker.getTag());
			break;
		case 0x02:
			rgb_picker.setOldColor(rgb_picker.getNewColor());
			rgb_picker.setNewColor((int) rgb_picker.getTag());
			rgb_lighting.setImageResource(R.drawable.ico_rgb_lighting_click);
			break;
		case 0x03:
			rgb_picker.setOldColor(rgb_picker.getNewColor());
			rgb_picker.setNewColor((int) rgb_picker.getTag());
			rgb_night.setImageResource(R.drawable.ico_rgb_night_click);
			break;
		case 0x04:
			// Advancing by the same step the click used makes the badge show speeds[n] for the
			// speed code n + 1 that was sent.
			badge_gradient.change(speeds[getSpeedsNextIndex(badge_gradient
					.getText().toString())]);
			rgb_gradient.setImageResource(R.drawable.ico_rgb_gradient_click);
			break;
		case 0x05:
			badge_skip.change(speeds[getSpeedsNextIndex(badge_skip.getText()
					.toString())]);
			rgb_skip.setImageResource(R.drawable.ico_rgb_skip_click);
			break;
		case 0x06:
			badge_rainbow.change(speeds[getSpeedsNextIndex(badge_rainbow
					.getText().toString())]);
			rgb_rainbow.setImageResource(R.drawable.ico_rgb_rainbow_click);
			break;
		}
		// The toggle icon follows the confirmed colour: off only for exact opaque black.
		if (rgb_picker.getNewColor() == Color.BLACK) {
			rgb_onoff.setImageResource(R.drawable.ico_rgb_off);
		} else {
			rgb_onoff.setImageResource(R.drawable.ico_rgb_on);
		}
	}
	
	private void restoreImage(){
		rgb_skip.setImageResource(R.drawable.ico_rgb_skip);
		rgb_gradient.setImageResource(R.drawable.ico_rgb_gradient);
		rgb_rainbow.setImageResource(R.drawable.ico_rgb_rainbow);
		rgb_lighting.setImageResource(R.drawable.ico_rgb_lighting);
		rgb_night.setImageResource(R.drawable.ico_rgb_night);
	}

	@Override
	protected void onStop() {
		// unregisterReceiver throws if the receiver is not registered; the exception is printed
		// and ignored.
		try {
			this.unregisterReceiver(RGBCtrlBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private void sendPicker(int rgb) {
		// Forces full alpha before splitting the channels, so the tag can be compared with
		// Color.BLACK in refresh().
		rgb = rgb(rgb);
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		new RGBThread((byte) 0x01, (byte) Color.red(rgb), (byte) Color
				.green(rgb), (byte) Color.blue(rgb)).start();
		// Recorded even before the reply, so refresh() knows which colour the device has
		// confirmed.
		rgb_picker.setTag(rgb);
	}

	private void sendLighting(int rgb) {
		rgb = rgb(rgb);
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		new RGBThread((byte) 0x02, (byte) Color.red(rgb), (byte) Color
				.green(rgb), (byte) Color.blue(rgb)).start();
		rgb_picker.setTag(rgb);
	}

	private void sendNight(int rgb) {
		rgb = rgb(rgb);
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		new RGBThread((byte) 0x03, (byte) Color.red(rgb), (byte) Color
				.green(rgb), (byte) Color.blue(rgb)).start();
		rgb_picker.setTag(rgb);
	}

	private void sendGradient(int sepeed, int[] time) {
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		// Mode 4 sends the speed code and the two time values in place of R, G and B.
		new RGBThread((byte) 0x04, (byte) sepeed, (byte) time[0],
				(byte) time[1]).start();
	}

	private void sendSkip(int sepeed, int[] time) {
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		new RGBThread((byte) 0x05, (byte) sepeed, (byte) time[0],
				(byte) time[1]).start();
	}

	private void sendRainbow(int sepeed, int[] time) {
		gifProgress.startShort(TimeoutCodeNum.RGB_CTRL);
		new RGBThread((byte) 0x06, (byte) sepeed, (byte) time[0],
				(byte) time[1]).start();
	}

	/**
	 * 灯光控制 这个方法只可以发送处理一帧
	 * 
	 * @param model：
	 *            1：颜色选择 2:灯光照明 3：灯光节能 4:渐变 5:跳变 6:彩虹
	 * @param value0：
	 *            需要设置的R值|speed值
	 * @param value1：
	 *            需要设置的G值|时间参数一
	 * @param value2：
	 *            需要设置的B值|时间参数二
	 */
	private class RGBThread extends Thread {
		private byte model, value0, value1, value2 = 0;

		public RGBThread(byte model, byte value0, byte value1, byte value2) {
			this.model = model;
			this.value0 = value0;
			this.value1 = value1;
			this.value2 = value2;
		}

		@Override
		public void run() {
			// --------------------------
			int index = 0;
			// The buffer is NetConstant.TCP_DATA_LENGTH long, but only the first index bytes (1 +
			// 4 + 1 + 1 + 3 = 10) are passed to sentData.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			
			// 控制设备类型
			tData[index++] = rgbLight.getDevType();
			// 控制设备地址
			System.arraycopy(rgbLight.getDevAddr(), 0, tData, index, 4);
			index += 4;
			// 设备属性
			tData[index++] = 0;
			// -model
			tData[index++] = model;
			
			tData[index++] = value0;
			tData[index++] = value1;
			tData[index++] = value2;
			// --------------------------
			sentData(rgbLight.getHostAddr(), (byte) 0x00, (byte) 0x22, tData,
					index);
			super.run();
			
			
		}

	}

	@Override
	public void onGifProStart(int timeoutCode) {

	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the text stored under the timeout code, which here is TimeoutCodeNum.RGB_CTRL.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {

	}
}
