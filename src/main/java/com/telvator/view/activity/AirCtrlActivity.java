/*
 * Screen that drives an infrared air conditioner through a host device. Most buttons, the
 * temperature seek bar and the startup step look up the learned key record for a key code, build a
 * byte frame and send it with command 36; replies arrive as broadcasts. For a successful send,
 * refreshState updates power, mode, swing, temperature and fan-speed display from byte 4 of the
 * reply, and it keeps isOn and speedEnum, which decide what the power key sends and how the fan
 * bars are drawn. In AUTO speed, toAutoRunnable repeats every 2400 ms and each round schedules
 * twelve handler messages that fill the bars bottom up.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyLog;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HRCum_IRStudyStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.enums.AirCtrlSpeedEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

/**
 * Activity for one appliance; it implements OnGifProListener so the loading indicator started
 * before each send reports start, timeout and cancel back here.
 */
public class AirCtrlActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	/**
	 * Reference to this activity, used as the Context inside the anonymous receiver and handler,
	 * where a bare this would name the inner object.
	 */
	private AirCtrlActivity mActivity = this;
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@ViewInject(R.id.airctrl_layout_textview_temperature)
	private TextView textTemp;
	@ViewInject(R.id.airctrl_layout_textview_num)
	private TextView textNum;
	@ViewInject(R.id.airctrl_layout_seek_left)
	private TextView seekLeft;
	@ViewInject(R.id.airctrl_layout_seek_right)
	private TextView seekRight;
	@ViewInject(R.id.airctrl_layout_seek_seekBar)
	private SeekBar seekBar;
	@ViewInject(R.id.airctrl_layout_speed_ctrl_high)
	private LinearLayout speedHigh;
	@ViewInject(R.id.airctrl_layout_speed_ctrl_middle)
	private LinearLayout speedMiddle;
	@ViewInject(R.id.airctrl_layout_speed_ctrl_low)
	private LinearLayout speedLow;
	@ViewInject(R.id.airctrl_layout_speed_ctrl_auto)
	private TextView speedAuto;
	@ViewInject(R.id.airctrl_layout_speed_text)
	private TextView speedText;

	@ViewInject(R.id.airctrl_swing_auto)
	private TextView SwingAuto;
	@ViewInject(R.id.airctrl_swing_hand)
	private TextView SwingHand;
	@ViewInject(R.id.airctrl_on_off)
	private ImageView OnAndOff;

	/**
	 * The four high, middle and low bars form a twelve-step meter; bar 4 of each row is the lowest
	 * step in the auto animation, and each row's label turns blue when that speed is selected.
	 */
	@ViewInject(R.id.airctrl_high1)
	private ImageView high1;
	@ViewInject(R.id.airctrl_high2)
	private ImageView high2;
	@ViewInject(R.id.airctrl_high3)
	private ImageView high3;
	@ViewInject(R.id.airctrl_high4)
	private ImageView high4;
	@ViewInject(R.id.airctrl_high_txt)
	private TextView highTxt;

	@ViewInject(R.id.airctrl_middle1)
	private ImageView middle1;
	@ViewInject(R.id.airctrl_middle2)
	private ImageView middle2;
	@ViewInject(R.id.airctrl_middle3)
	private ImageView middle3;
	@ViewInject(R.id.airctrl_middle4)
	private ImageView middle4;
	@ViewInject(R.id.airctrl_middle_txt)
	private TextView middleTxt;

	@ViewInject(R.id.airctrl_low1)
	private ImageView low1;
	@ViewInject(R.id.airctrl_low2)
	private ImageView low2;
	@ViewInject(R.id.airctrl_low3)
	private ImageView low3;
	@ViewInject(R.id.airctrl_low4)
	private ImageView low4;
	@ViewInject(R.id.airctrl_low_txt)
	private TextView lowTxt;

	/**
	 * Mode labels: refreshState paints the confirmed mode air_red and, through modeSelectInit,
	 * every other mode air_white.
	 */
	@ViewInject(R.id.airctrl_cooling)
	private TextView Cooling;// 制冷
	@ViewInject(R.id.airctrl_heating)
	private TextView Heating;// 制热
	@ViewInject(R.id.airctrl_drying)
	private TextView Drying;// 除湿
	@ViewInject(R.id.airctrl_venting)
	private TextView Venting;// 送风
	
	/**
	 * Device record read from the starting intent; it supplies the appliance type, device address,
	 * host address and the list of learned keys searched by getIRStudyStatus.
	 */
	private HR_ApplyDev applyDev;
	/**
	 * Number of bytes copied from getDevAddr() into each frame; System.arraycopy throws if the
	 * device address is shorter than this.
	 */
	private int applyIdLen = 2;
    /**
     * Number of bytes copied from getLibDevModel() into each frame, with the same length
     * requirement.
     */
    private int libDevModelLen = 2;
    
	private MyGifProgress gifProgress;
	/**
	 * Becomes true on any successful send reply and false only when the reply reports key 0; the
	 * power button sends 0 when true and 1 when false.
	 */
	private boolean isOn;
	/**
	 * Last fan speed confirmed by a reply. Only refreshState changes it after startup, and it
	 * survives power-off so power-on can redraw the same speed.
	 */
	private AirCtrlSpeedEnum speedEnum = AirCtrlSpeedEnum.LOW;

	/**
	 * Both handlers are created with the activity on the main thread, so their callbacks may
	 * update views directly.
	 */
	private Handler toAutoHandler = new Handler();
	/**
	 * Reschedules itself every 2400 ms, just after the twelve steps of startAuto (100 to 2300 ms)
	 * finish. Only removeCallbacks on toAutoHandler stops the loop.
	 */
	private Runnable toAutoRunnable = new Runnable() {
		@Override
		public void run() {
			startAuto();
			toAutoHandler.postDelayed(toAutoRunnable, 2400);
		}
	};
	/**
	 * Message what n from 1 to 12 paints the n lowest bars blue and the rest white, filling low4,
	 * low3, low2, low1, then middle4 to middle1, then high4 to high1. For example, what 5 lights
	 * all four low bars plus middle4. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	private Handler autoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
				low1.setBackgroundColor(getResources().getColor(R.color.air_white));
				low2.setBackgroundColor(getResources().getColor(R.color.air_white));
				low3.setBackgroundColor(getResources().getColor(R.color.air_white));
				// Step 1 restarts the sweep: only the lowest bar is lit, so the full meter from
				// step 12 is cleared here.
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 2:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
				low1.setBackgroundColor(getResources().getColor(R.color.air_white));
				low2.setBackgroundColor(getResources().getColor(R.color.air_white));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 3:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
				low1.setBackgroundColor(getResources().getColor(R.color.air_white));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 4:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 5:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 6:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 7:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 8:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_white));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 9:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_white));
				high4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 10:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_white));
				high3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 11:
				high1.setBackgroundColor(getResources().getColor(R.color.air_white));
				high2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			case 12:
				high1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				high4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
				low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
				break;
			// Codes outside 1 to 12 leave the bars unchanged.
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before injection so the @ViewInject ids can be found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_airctrl);
		Intent getIntent = getIntent();
		// The starting intent must carry the HR_ApplyDev extra under this key; applyDev is used
		// without a null check from here on.
		applyDev = (HR_ApplyDev) getIntent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_ApplyDev");
		// Binds all annotated view fields; the font, title and click-listener calls below depend
		// on it.
		ViewUtils.inject(mActivity);
		// Cancelable, with this activity as listener so a missing reply ends in onGifProTimeout.
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(AirCtrlActivity.this);
		ttf_1st(backText, title);
		ttf_2nd(speedText, highTxt, middleTxt, lowTxt, speedAuto, textNum,
				textTemp, seekLeft, seekRight, SwingAuto, SwingHand, Drying,
				Cooling, Heating, Venting);
		title.setText(applyDev.getDevName());
		viewOnClick(back, speedHigh, speedMiddle, speedLow, speedAuto,
				SwingAuto, SwingHand, OnAndOff, Drying, Cooling, Heating,
				Venting);
		// Seek progress p stands for temperature p + 16, and that value is also the key code sent.
		// For example, progress 10 shows and sends 26. Values above 30 are shown but not sent,
		// e.g. progress 15 shows 31.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Sending only when the finger lifts means one frame per drag, not one per
				// progress step.
				if (arg0.getProgress() + 16 <= 30) {
					IRSend((byte) (arg0.getProgress() + 16));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Updates the label on every change, including setProgress calls from
				// refreshState, which do not trigger a send.
				textNum.setText((arg0.getProgress() + 16) + "");
			}
		});
		// Runs last, after the views and listeners are ready, because it paints the initial state
		// and starts the indicator.
		initStatus();
	}
	
	/**
     * <br>功能简述:初始化界面状态，并用找到的码库发送红外初始化命令
     */
	private void initStatus() {
		// Keys tried for a learned record, in order: 0 (index left at its zero default), 3, 26, 8
		// and 11. By onClick and the seek bar these are power off, cooling, 26 degrees, low speed
		// and swing auto, the same state painted below. All five are also appended to the init
		// frame.
		byte[] keyCodes = new byte[5];
		keyCodes[1] = (byte) 3;
		keyCodes[2] = (byte) 26;
		keyCodes[3] = (byte) 8;
		keyCodes[4] = (byte) 11;
		HRCum_IRStudyStatus iis = getInitIIS(keyCodes);
		// With no learned key among keyCodes, nothing is sent and the initial display is left
		// unset, while speedEnum keeps its LOW default.
		if (iis != null) {
			// The display is reset to off, low speed, swing auto and cooling before the device
			// confirms anything.
			isOn = false;
			speedEnum = AirCtrlSpeedEnum.LOW;
			speedLowSelected();
			SwingAuto.setTextColor(getResources().getColor(R.color.air_red));
			Cooling.setTextColor(getResources().getColor(R.color.air_red));
			OnAndOff.setImageResource(R.drawable.tv_selector_stby);
			// Init frame of 2 + 3 + 1 + 2 + 5 = 13 bytes: type, subtype, appliance type, two
			// address bytes, library type, two model bytes and the five key codes.
			byte[] tData = new byte[applyIdLen + 3 + 1 + libDevModelLen
					+ 5];
			int index = 0;
			tData[index] = 0;
			index++;// 类型(红外=0)
			tData[index] = 0;
			index++;// 子类型(初始化)
			tData[index] = applyDev.getElecType();
			index++;// 电器类型
			System.arraycopy(applyDev.getDevAddr(), 0, tData, index, applyIdLen);
			// 下一个index
			index += applyIdLen;
			tData[index] = iis.getLibType();
			index++;// 码库类型
			System.arraycopy(iis.getLibDevModel(), 0, tData, index,
					libDevModelLen);
			// 下一个index
			index += libDevModelLen;
			// Fills the last five bytes, so index ends at 13, equal to tData.length.
			for (int i = 0; i < keyCodes.length; i++) {
				tData[index + i] = keyCodes[i];
			}
			// 下一个index
			index += keyCodes.length;
			// Same host command as AirThread; the subtype byte 0 at tData[1] marks this as the
			// init frame.
			sentData(applyDev.getHostAddr(), (byte) 0, (byte) 36,
					tData, tData.length);
			// The indicator is stopped by the IRSend or Exception broadcast; if neither arrives,
			// onGifProTimeout shows the text for SEND_IR_INIT.
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_INIT);
		} else {
			// Shown when none of the five keys has been learned.
			MyToast.initBy(mActivity).showFast(
					R.string.codelib_type_init_failure);
		}
	}

	/**
     * <br>功能简述:按keyCodes的顺序找出第一个已学习按键的码库
     * @param keyCodes 按键数组
     * @return 找不到时返回null
     */
	private HRCum_IRStudyStatus getInitIIS(byte[] keyCodes)
	{
		// Each getIRStudyStatus call scans the whole learned list, so the cost is keys times
		// records. For example, with key 0 unlearned and key 3 learned, the record for key 3 is
		// returned and keys 26, 8 and 11 are never checked.
		HRCum_IRStudyStatus iis;
		for (int i = 0; i < keyCodes.length; i++) {
			iis = getIRStudyStatus(keyCodes[i]);
			if (iis != null) {
				return iis;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Key codes sent: swing auto 11, swing hand 12, speed high 10, middle 9, low 8, auto 7,
		// power 1 or 0, cooling 3, drying 4, venting 5, heating 6. refreshState reads the same
		// values from reply byte 4. The display is not changed here; it waits for the reply.
		switch (v.getId()) {
		case R.id.airctrl_swing_auto:
			IRSend((byte) 11);
			break;
		case R.id.airctrl_swing_hand:
			IRSend((byte) 12);
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.airctrl_layout_speed_ctrl_high:
			IRSend((byte) 10);
			break;
		case R.id.airctrl_layout_speed_ctrl_middle:
			IRSend((byte) 9);
			break;
		case R.id.airctrl_layout_speed_ctrl_low:
			IRSend((byte) 8);
			break;
		case R.id.airctrl_layout_speed_ctrl_auto:
			IRSend((byte) 7);
			break;
		case R.id.airctrl_on_off:
			// isOn changes only when a reply arrives, so taps made before the reply send the same
			// code again.
			if (isOn)
				IRSend((byte) 0);
			else
				IRSend((byte) 1);
			break;
		case R.id.airctrl_drying:
			IRSend((byte) 4);
			break;
		case R.id.airctrl_heating:
			IRSend((byte) 6);
			break;
		case R.id.airctrl_venting:
			IRSend((byte) 5);
			break;
		case R.id.airctrl_cooling:
			IRSend((byte) 3);
			break;
		}
	}

	private void startAuto() {
		// Twelve steps 200 ms apart starting at 100 ms. Each call queues a fresh set, so calling
		// it twice without removeAuto interleaves two sweeps.
		autoHandler.sendEmptyMessageDelayed(1, 100);
		autoHandler.sendEmptyMessageDelayed(2, 300);
		autoHandler.sendEmptyMessageDelayed(3, 500);
		autoHandler.sendEmptyMessageDelayed(4, 700);
		autoHandler.sendEmptyMessageDelayed(5, 900);
		autoHandler.sendEmptyMessageDelayed(6, 1100);
		autoHandler.sendEmptyMessageDelayed(7, 1300);
		autoHandler.sendEmptyMessageDelayed(8, 1500);
		autoHandler.sendEmptyMessageDelayed(9, 1700);
		autoHandler.sendEmptyMessageDelayed(10, 1900);
		autoHandler.sendEmptyMessageDelayed(11, 2100);
		autoHandler.sendEmptyMessageDelayed(12, 2300);
	}

	private void removeAuto() {
		// Removes only pending steps; the bars keep their current colors until a caller repaints
		// them.
		autoHandler.removeMessages(1);
		autoHandler.removeMessages(2);
		autoHandler.removeMessages(3);
		autoHandler.removeMessages(4);
		autoHandler.removeMessages(5);
		autoHandler.removeMessages(6);
		autoHandler.removeMessages(7);
		autoHandler.removeMessages(8);
		autoHandler.removeMessages(9);
		autoHandler.removeMessages(10);
		autoHandler.removeMessages(11);
		autoHandler.removeMessages(12);
	}

	private void speedHighSelected() {
		// Only the selected row and its label are blue and the other rows white, unlike the
		// cumulative fill of the auto animation.
		high1.setBackgroundColor(getResources().getColor(R.color.air_blue));
		high2.setBackgroundColor(getResources().getColor(R.color.air_blue));
		high3.setBackgroundColor(getResources().getColor(R.color.air_blue));
		high4.setBackgroundColor(getResources().getColor(R.color.air_blue));
		highTxt.setTextColor(getResources().getColor(R.color.air_blue));
		middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
		middleTxt.setTextColor(getResources().getColor(R.color.air_white));
		low1.setBackgroundColor(getResources().getColor(R.color.air_white));
		low2.setBackgroundColor(getResources().getColor(R.color.air_white));
		low3.setBackgroundColor(getResources().getColor(R.color.air_white));
		low4.setBackgroundColor(getResources().getColor(R.color.air_white));
		lowTxt.setTextColor(getResources().getColor(R.color.air_white));
	}

	private void speedMiddleSelected() {
		high1.setBackgroundColor(getResources().getColor(R.color.air_white));
		high2.setBackgroundColor(getResources().getColor(R.color.air_white));
		high3.setBackgroundColor(getResources().getColor(R.color.air_white));
		high4.setBackgroundColor(getResources().getColor(R.color.air_white));
		highTxt.setTextColor(getResources().getColor(R.color.air_white));
		middle1.setBackgroundColor(getResources().getColor(R.color.air_blue));
		middle2.setBackgroundColor(getResources().getColor(R.color.air_blue));
		middle3.setBackgroundColor(getResources().getColor(R.color.air_blue));
		middle4.setBackgroundColor(getResources().getColor(R.color.air_blue));
		middleTxt.setTextColor(getResources().getColor(R.color.air_blue));
		low1.setBackgroundColor(getResources().getColor(R.color.air_white));
		low2.setBackgroundColor(getResources().getColor(R.color.air_white));
		low3.setBackgroundColor(getResources().getColor(R.color.air_white));
		low4.setBackgroundColor(getResources().getColor(R.color.air_white));
		lowTxt.setTextColor(getResources().getColor(R.color.air_white));
	}

	private void speedLowSelected() {
		high1.setBackgroundColor(getResources().getColor(R.color.air_white));
		high2.setBackgroundColor(getResources().getColor(R.color.air_white));
		high3.setBackgroundColor(getResources().getColor(R.color.air_white));
		high4.setBackgroundColor(getResources().getColor(R.color.air_white));
		highTxt.setTextColor(getResources().getColor(R.color.air_white));
		middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
		middleTxt.setTextColor(getResources().getColor(R.color.air_white));
		low1.setBackgroundColor(getResources().getColor(R.color.air_blue));
		low2.setBackgroundColor(getResources().getColor(R.color.air_blue));
		low3.setBackgroundColor(getResources().getColor(R.color.air_blue));
		low4.setBackgroundColor(getResources().getColor(R.color.air_blue));
		lowTxt.setTextColor(getResources().getColor(R.color.air_blue));
	}

	@Override
	public void finish() {
		// The loop is removed here only in AUTO; onDestroy removes it again together with any
		// queued steps.
		if(speedEnum == AirCtrlSpeedEnum.AUTO)
			toAutoHandler.removeCallbacks(toAutoRunnable);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops both the repeating runnable and queued steps so no handler callback repaints views
		// after the activity is destroyed.
		toAutoHandler.removeCallbacks(toAutoRunnable);
		removeAuto();
		super.onDestroy();
	}

	private void swingSelectInit() {
		// Clears both swing labels so the caller can mark the confirmed one red.
		SwingAuto.setTextColor(getResources().getColor(R.color.air_white));
		SwingHand.setTextColor(getResources().getColor(R.color.air_white));
	}

	private void modeSelectInit() {
		// Clears all four mode labels before refreshState marks the confirmed mode red.
		Drying.setTextColor(getResources().getColor(R.color.air_white));
		Cooling.setTextColor(getResources().getColor(R.color.air_white));
		Heating.setTextColor(getResources().getColor(R.color.air_white));
		Venting.setTextColor(getResources().getColor(R.color.air_white));
	}

	private BroadcastReceiver IRBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast without extras is ignored, and the indicator keeps running.
			String action = intent.getAction();
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = extras.getByte("com.telvator.intent.broad.command");
				byte[] recvData = extras.getByteArray(
						"com.telvator.intent.broad.recvData");
				switch (command) {
				// Only command -92 is handled: the indicator stops and the first received byte
				// goes to exceptionFrame. Other commands leave the indicator running.
				case -92:
					gifProgress.stop();
					if (recvData == null || recvData.length < 1) {
						break;
					}
					exceptionFrame(mActivity, recvData[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.IRSend".equals(action)) {
				byte[] recvData = extras.getByteArray(
						"com.telvator.intent.broad.recvData");
				// The indicator is stopped before the length check, so even a short reply ends the
				// wait.
				gifProgress.stop();
				if (recvData == null || recvData.length < 2) {
					return;
				}
				// Byte 0 matches the subtype sent in tData[1]: 0 for the init frame, 2 for a key
				// send. Only replies whose byte 1 is 3 are handled, and the last byte gives the
				// result, 0 for success and 1 for failure; other values show nothing.
				switch (recvData[0]) {
				case 0:
					// 显示初始化结果
					if (recvData[1] == 3) {
						switch (recvData[recvData.length - 1]) {
						case 0:
							MyToast.initBy(mActivity).showFast(
									R.string.codelib_type_init_succeeds);
							break;
						case 1:
							MyToast.initBy(mActivity).showFast(
									R.string.codelib_type_init_failure);
							break;
						}
					}
					break;
				case 2:
					if (recvData[1] == 3) {
						switch (recvData[recvData.length - 1]) {
						case 0:
							// 显示发射成功
							MyToast.initBy(mActivity).showFast(
									R.string.operation_succeeds);
							// refreshState reads recvData[4], so the reply needs at least five
							// bytes.
							if (recvData.length > 4) {
								refreshState(recvData);
							}
							break;
						case 1:
							MyToast.initBy(mActivity).showFast(
									R.string.operation_failure);
							break;
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onStart() {
		// Registered in onStart and removed in onStop, so replies that arrive while the activity
		// is stopped are not seen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.IRSend");
		registerReceiver(IRBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered; the exception is printed and onStop continues.
			unregisterReceiver(IRBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private void refreshState(byte[] recvData) {
		// Any successful reply marks the unit on; only a reply reporting key 0 sets it off again
		// below.
		isOn = true;
		OnAndOff.setImageResource(R.drawable.ico_tv_stby_clicked);
		// If no speed label is highlighted, as after removeAll on power-off or while auto mode is
		// active, the display for the current speed, or low, is drawn first so that some speed shows.
		if (highTxt.getCurrentTextColor() == getResources().getColor(R.color.air_white) && middleTxt.getCurrentTextColor() == getResources().getColor(R.color.air_white) && lowTxt.getCurrentTextColor() == getResources().getColor(R.color.air_white)){
			MyLog.e("\u4e48\u8e39\u800c\u51faAdaddd", "\u4e48\u8e39\u800c\u51faAdaddd");
			if (speedEnum == AirCtrlSpeedEnum.MIDDLE)
				speedMiddleSelected();
			else if (speedEnum == AirCtrlSpeedEnum.HIGH)
				speedHighSelected();
			else
				speedLowSelected();
		}
		
		MyLog.e("recvData[4]", Arrays.toString(recvData));
		// Byte 4 is the key the device confirms, in the codes used by onClick, with 16 to 30 for
		// temperatures.
		switch (recvData[4]) {
		// 0关机，1开机
		case 0:
			OnAndOff.setImageResource(R.drawable.tv_selector_stby);
			isOn = false;
			// The animation stops only if it was running; speedEnum stays AUTO so a later power-on
			// restarts it.
			if (speedEnum == AirCtrlSpeedEnum.AUTO) {
				toAutoHandler.removeCallbacks(toAutoRunnable);
				removeAuto();
			}
			removeAll();
			break;
		case 1:
			OnAndOff.setImageResource(R.drawable.ico_tv_stby_clicked);
			switch (speedEnum) {
			case AUTO:
				// In AUTO, power-on restarts the animation after 100 ms instead of painting a
				// fixed row.
				toAutoHandler.postDelayed(toAutoRunnable, 100);
				break;
			case LOW:
				speedLowSelected();
				break;
			case MIDDLE:
				speedMiddleSelected();
				break;
			case HIGH:
				speedHighSelected();
				break;
			}
			break;
		// 3~6为模式：制冷、除湿、送风、制热
		case 3:
			modeSelectInit();
			Cooling.setTextColor(getResources().getColor(R.color.air_red));
			break;
		case 4:
			modeSelectInit();
			Drying.setTextColor(getResources().getColor(R.color.air_red));
			break;
		case 5:
			modeSelectInit();
			Venting.setTextColor(getResources().getColor(R.color.air_red));
			break;
		case 6:
			modeSelectInit();
			Heating.setTextColor(getResources().getColor(R.color.air_red));
			break;
		case 7:
			// Clears the speed labels, and removes any running loop and queued steps before
			// posting a new loop, so two sweeps never overlap.
			highTxt.setTextColor(getResources().getColor(R.color.air_white));
			middleTxt.setTextColor(getResources().getColor(R.color.air_white));
			lowTxt.setTextColor(getResources().getColor(R.color.air_white));
			speedEnum = AirCtrlSpeedEnum.AUTO;
			toAutoHandler.removeCallbacks(toAutoRunnable);
			removeAuto();
			toAutoHandler.postDelayed(toAutoRunnable, 100);
			break;
		case 8:
			// Coming from AUTO, the animation is stopped and control falls through to select low.
			// When speed is already LOW, no case matches and nothing is repainted here.
			switch (speedEnum) {
			case AUTO:
				toAutoHandler.removeCallbacks(toAutoRunnable);
				removeAuto();
				// 不能在这里break
			case MIDDLE:
			case HIGH:
				speedEnum = AirCtrlSpeedEnum.LOW;
				speedLowSelected();
				break;
			}
			break;
		case 9:
			// Same pattern as key 8: leaving AUTO stops the animation, and an unchanged MIDDLE
			// speed matches no case.
			switch (speedEnum) {
			case AUTO:
				toAutoHandler.removeCallbacks(toAutoRunnable);
				removeAuto();
				// 不能在这里break
			case LOW:
			case HIGH:
				speedEnum = AirCtrlSpeedEnum.MIDDLE;
				speedMiddleSelected();
				break;
			}
			break;
		case 10:
			// Same pattern again for HIGH; an unchanged HIGH speed matches no case.
			switch (speedEnum) {
			case AUTO:
				toAutoHandler.removeCallbacks(toAutoRunnable);
				removeAuto();
				// 不能在这里break
			case LOW:
			case MIDDLE:
				speedEnum = AirCtrlSpeedEnum.HIGH;
				speedHighSelected();
				break;
			}
			break;
		case 11:
			swingSelectInit();
			SwingAuto.setTextColor(getResources().getColor(R.color.air_red));
			break;
		case 12:
			swingSelectInit();
			SwingHand.setTextColor(getResources().getColor(R.color.air_red));
			break;
		default:
			// Any other value is taken as a temperature and set as progress value - 16. For
			// example, 26 sets progress 10, and onProgressChanged shows 26 without sending again.
			seekBar.setProgress(recvData[4] - 16);
			break;
		}
	}

	/**
     * <br>功能简述:清除所有风速显示
     */
	private void removeAll() {
		high1.setBackgroundColor(getResources().getColor(R.color.air_white));
		high2.setBackgroundColor(getResources().getColor(R.color.air_white));
		high3.setBackgroundColor(getResources().getColor(R.color.air_white));
		high4.setBackgroundColor(getResources().getColor(R.color.air_white));
		highTxt.setTextColor(getResources().getColor(R.color.air_white));
		middle1.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle2.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle3.setBackgroundColor(getResources().getColor(R.color.air_white));
		middle4.setBackgroundColor(getResources().getColor(R.color.air_white));
		middleTxt.setTextColor(getResources().getColor(R.color.air_white));
		low1.setBackgroundColor(getResources().getColor(R.color.air_white));
		low2.setBackgroundColor(getResources().getColor(R.color.air_white));
		low3.setBackgroundColor(getResources().getColor(R.color.air_white));
		low4.setBackgroundColor(getResources().getColor(R.color.air_white));
		lowTxt.setTextColor(getResources().getColor(R.color.air_white));
	}

	/**
     * <br>功能简述:发射红外
     * @param keyCode 按键码
     */
	private void IRSend(byte keyCode) {
		HRCum_IRStudyStatus iss = getIRStudyStatus(keyCode);
		if (iss == null) {
			MyToast.initBy(mActivity).showFast(R.string.apply_btn_not_study);
		} else {
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_NORMAL);
			new AirThread(keyCode, iss).start();
		}
	}

	/**
	 * One thread per send, holding the key code and its learned record; nothing orders two sends
	 * started close together.
	 */
	private class AirThread extends Thread {
		private byte keyCode;
		private HRCum_IRStudyStatus iss;

		public AirThread(byte keyCode, HRCum_IRStudyStatus iss) {
			this.keyCode = keyCode;
			this.iss = iss;
		}

		@Override
		public void run() {
			// Send frame of 2 + 3 + 2 + 2 + 1 = 10 bytes: type, subtype 2, appliance type, two
			// address bytes, key code, library type, two model bytes and the key code again. index
			// ends at 10.
			byte[] tData = new byte[applyIdLen + 3 + 2 + libDevModelLen
					+ 1];
			int index = 0;
			tData[index] = 0;
			index++;// 类型(红外=0)
			tData[index] = 2;
			index++;// 子类型(发送信号)
			tData[index] = applyDev.getElecType();
			index++;// 电器类型
			System.arraycopy(applyDev.getDevAddr(), 0, tData, index, applyIdLen);
			// 下一个index
			index += applyIdLen;
			tData[index] = keyCode;
			index++;// 按键码(自定义)
			tData[index] = iss.getLibType();
			index++;// 码库类型
			System.arraycopy(iss.getLibDevModel(), 0, tData, index,
					libDevModelLen);
			// 下一个index
			index += libDevModelLen;
			tData[index] = keyCode;
			index++;// 按键码（码库标准）
			sentData(applyDev.getHostAddr(), (byte) 0, (byte) 36,
					tData, tData.length);
		}
	}

	/**
	 * Linear scan in list order; with duplicate key codes the first record wins, and null means
	 * the key has not been learned. getIrStudyStatus() must not return null because it is iterated
	 * directly.
	 */
	private HRCum_IRStudyStatus getIRStudyStatus(byte keyCode) {
		for (HRCum_IRStudyStatus iss : applyDev.getIrStudyStatus()) {
			if (keyCode == iss.getKeyCode()) {
				return iss;
			}
		}
		return null;
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the message that TimeoutCodeNum's table maps to the timeout code, so init and
		// normal sends can show different texts.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		// Cancelling only logs the code, and no state is rolled back.
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
}
