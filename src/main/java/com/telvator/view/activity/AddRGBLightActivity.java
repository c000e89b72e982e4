/*
 * Lets the user pick one action for an RGB light and returns it to the caller as a four-byte
 * command: a mode byte followed by three parameter bytes. Each button or picker change goes
 * through a mode-specific method. That method writes the shared bindOp array with saveBindOp, then
 * calls refresh, which resets every icon and highlights the chosen one. The three effect buttons
 * also step a speed badge through the rgb_speed_array strings. Commit returns bindOp and the
 * incoming light, with a result code chosen by the kind of binding.
 */
package com.telvator.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.enums.AddBindDevEnum;
import com.telvator.view.widget.BadgeView;
import com.telvator.view.widget.CircleColorPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加RGB灯绑定动作
 */
public class AddRGBLightActivity extends BaseActivity {
	
	private AddRGBLightActivity mActivity = this;
	
	// top
	@ViewInject(R.id.top_back) private LinearLayout back;
	@ViewInject(R.id.top_back_text) private TextView backText;
	@ViewInject(R.id.top_title) private TextView title;
	
	// rgb
	@ViewInject(R.id.rgb_skip) private ImageView rgb_skip;
	@ViewInject(R.id.rgb_skip_title) private TextView rgb_skip_title;
	@ViewInject(R.id.rgb_gradient) private ImageView rgb_gradient;
	@ViewInject(R.id.rgb_gradient_title) private TextView rgb_gradient_title;
	@ViewInject(R.id.rgb_rainbow) private ImageView rgb_rainbow;
	@ViewInject(R.id.rgb_rainbow_title) private TextView rgb_rainbow_title;
	@ViewInject(R.id.rgb_lighting) private ImageView rgb_lighting;
	@ViewInject(R.id.rgb_lighting_title) private TextView rgb_lighting_title;
	@ViewInject(R.id.rgb_night) private ImageView rgb_night;
	@ViewInject(R.id.rgb_night_title) private TextView rgb_night_title;
	@ViewInject(R.id.rgb_onoff) private ImageView rgb_onoff;
	@ViewInject(R.id.rgb_onoff_title) private TextView rgb_onoff_title;
	@ViewInject(R.id.rgb_picker) private CircleColorPickerView rgb_picker;
	
	private BadgeView badge_skip,badge_gradient,badge_rainbow;
	private String[] speeds;
	
	/* 按钮布局 */
	@ViewInject(R.id.rgb_btn_layout) private LinearLayout btnLayout;
	@ViewInject(R.id.rgb_btn_commit) private Button btnCommit;
	@ViewInject(R.id.rgb_btn_cancel) private Button btnCancel;
	
	/* Intent数据 */
	private AddBindDevEnum addBindDevEnum;
	private HR_RGBLight rgbLight;
	
	/* 绑定动作操作数据 */
	private byte[] bindOp = new byte[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_rgb_ctrl);
		ViewUtils.inject(mActivity);
		ttf_1st(backText, title);
		ttf_2nd(rgb_skip_title, rgb_gradient_title, rgb_rainbow_title
				, rgb_lighting_title, rgb_night_title, rgb_onoff_title);
		
		viewOnClick(back, rgb_skip, rgb_gradient, rgb_rainbow
				, rgb_lighting, rgb_night, rgb_onoff 
				, btnCommit, btnCancel);
		
		// 角标
		badgeInit();
		
		// 按钮布局设置
		btnLayout.setVisibility(View.VISIBLE);
		
		// Intent数据
		Intent intent = getIntent();
		// The binding kind later decides the result code in finishForResult. Only SCENE, SENSOR
		// and TASK read a light from the extras, so for any other value rgbLight stays null and
		// the title keeps its layout text.
		addBindDevEnum = (AddBindDevEnum) intent.getExtras().getSerializable("com.telvator.intent.activity.AddIRCodeEnum");
		switch (addBindDevEnum) {
		case SCENE:// 场景绑定
		case SENSOR:// 门磁绑定
		case TASK:// 任务绑定
			rgbLight = (HR_RGBLight) intent.getExtras().getSerializable("com.telvator.intent.activity.HR_RGBLight");
			title.setText(rgbLight.getDevName());
			break;
		}

		// Color Picker
		rgb_picker.setShowBtn(false); // 不显示按钮
		// Every picker change overwrites bindOp with mode 1 and the picked colour, replacing
		// whatever button was chosen before.
		rgb_picker.setColorChangedListener(new CircleColorPickerView.EmptyOnColorChangedListener() {
			// RGB设置监听
			@Override
			public void onColorChanged(int rgb) {
				choicePicker(rgb);
			}
		});
		
		// Sets the on/off tag before any click reads it, because onClick and refresh unbox that
		// tag and a null tag would throw NullPointerException. It also makes the default action
		// mode 1 with colour 0,0,0, which means off.
		choiceOnOff(Color.BLACK);
	}
	
	private void badgeInit() {
		speeds = getResources().getStringArray(R.array.rgb_speed_array);
		
		// Each effect button carries an int[2] tag that supplies the last two command bytes; a new
		// int array holds zeros, so those bytes go out as 0.
		rgb_skip.setTag(new int[2]);
		badge_skip = new BadgeView(mActivity, rgb_skip);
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
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.rgb_skip:
			// The speed sent is one more than the index the badge moves to. With three speed
			// strings and the badge on speeds[0], the next index is 1, so speed 2 is sent and
			// refresh then shows speeds[1]; from speeds[2] it wraps to index 0 and sends 1.
			sendSkip(getSpeedsNextIndex(badge_skip.getText().toString()) + 1, (int[]) rgb_skip.getTag());
			break;
		case R.id.rgb_gradient:
			sendGradient(getSpeedsNextIndex(badge_gradient.getText().toString()) + 1, (int[]) rgb_gradient.getTag());
			break;
		case R.id.rgb_rainbow:
			sendRainbow(getSpeedsNextIndex(badge_rainbow.getText().toString()) + 1, (int[]) rgb_rainbow.getTag());
			break;
		case R.id.rgb_lighting:
			sendLighting(Color.LTGRAY);
			break;
		case R.id.rgb_night:
			sendNight(Color.GRAY);
			break;
			
		case R.id.rgb_onoff:
			// Toggles between black (off) and white (on); any tag other than black switches to
			// off.
			switch ((Integer) rgb_onoff.getTag()) {
			case Color.BLACK:
				choiceOnOff(Color.WHITE);
				break;
			default:
				choiceOnOff(Color.BLACK);
				break;
			}
			break;
			
		case R.id.rgb_btn_commit:
			finishForResult();
			break;
			
		case R.id.rgb_btn_cancel:
			finish();
			break;
			
		}
	}

	/* 将原有颜色值 的alpha值，设置为 255   （透明度最低） */
	private int rgb(int c) {
		// OR-ing in 0xff000000 forces the alpha byte to 255 and leaves red, green and blue
		// unchanged, so a stored tag still equals the Color.BLACK or Color.WHITE case labels.
		return 0xff000000 | c;
	}
	
	/**
	 * 选择 开关
	 */
	private void choiceOnOff(int c) {
		// Black gives bytes 1,0,0,0 and white gives 1,255,255,255; the normalised colour is kept
		// as the tag so refresh can pick the icon.
		c = rgb(c);
		saveBindOp((byte) 1, Color.red(c), Color.green(c), Color.blue(c));
		rgb_onoff.setTag(c);
		refresh((byte) 0);
	}
	/**
	 * RGB设置监听
	 */
	private void choicePicker(int c) {
		c = rgb(c);
		saveBindOp((byte) 1, Color.red(c), Color.green(c), Color.blue(c));
		// No branch in refresh handles 1, so this only returns every icon to its unselected image.
		refresh((byte) 1);
	}
	
	/**
	 * 发送照明模式命令
	 */
	private void sendLighting(int c) {
		c = rgb(c);
		saveBindOp((byte) 2, Color.red(c), Color.green(c), Color.blue(c));
		refresh((byte) 2);
	}
	
	/**
	 * 发送夜间模式命令
	 */
	private void sendNight(int c) {
		c = rgb(c);
		saveBindOp((byte) 3, Color.red(c), Color.green(c), Color.blue(c));
		refresh((byte) 3);
	}
	
	/**
	 * 发送单色渐变命令
	 * 
	 * @param speed 渐变速度
	 * @param arr 保持时间（秒、分钟）
	 */
	private void sendGradient(int speed, int[] arr) {
		saveBindOp((byte) 4, speed, arr[0], arr[1]);
		refresh((byte) 4);
	}
	
	/**
	 * 发送跳变渐变命令
	 * 
	 * @param speed 跳变速度
	 * @param arr 保持时间（秒、分钟）
	 */
	private void sendSkip(int speed, int[] arr) {
		saveBindOp((byte) 5, speed, arr[0], arr[1]);
		refresh((byte) 5);
	}

	/**
	 * 发送彩虹渐变命令
	 * 
	 * @param speed 渐变速度
	 * @param arr 保持时间（秒、分钟）
	 */
	private void sendRainbow(int speed, int[] arr) {
		saveBindOp((byte) 6, speed, arr[0], arr[1]);
		refresh((byte) 6);
	}
	
	/**
	 * Fills the shared four-byte bindOp in place; each call overwrites the last, so commit returns
	 * only the latest choice. Masking with 0xFF keeps the low eight bits: 255 is stored as the
	 * byte -1, and 256 would wrap to 0.
	 */
	private void saveBindOp(byte model, int a, int b, int c) {
		bindOp[0] = model;
		bindOp[1] = (byte) (a & 0xFF);
		bindOp[2] = (byte) (b & 0xFF);
		bindOp[3] = (byte) (c & 0xFF);
	}
	
	/**
	 * Resets every icon first, so at most one control shows as selected. m is the mode byte,
	 * except that 0 stands for the on/off switch even though that path writes mode 1.
	 */
	private void refresh(byte m) {
		restoreImage();
		switch (m) {
		case 0:
			switch ((Integer) rgb_onoff.getTag()) {
			case Color.BLACK:// 灯光关
				rgb_onoff.setImageResource(R.drawable.ico_rgb_off);
				break;
			case Color.WHITE:// 灯光开
				rgb_onoff.setImageResource(R.drawable.ico_rgb_on);
				break;
			}
			break;
		case 5:
			// Moves the badge to the next speed string, matching the speed onClick already
			// computed from the same badge text.
			badge_skip.change(speeds[getSpeedsNextIndex(badge_skip.getText().toString())]);
			rgb_skip.setImageResource(R.drawable.ico_rgb_skip_click);
			break;
		case 4:
			badge_gradient.change(speeds[getSpeedsNextIndex(badge_gradient.getText().toString())]);
			rgb_gradient.setImageResource(R.drawable.ico_rgb_gradient_click);
			break;
		case 6:
			badge_rainbow.change(speeds[getSpeedsNextIndex(badge_rainbow.getText().toString())]);
			rgb_rainbow.setImageResource(R.drawable.ico_rgb_rainbow_click);
			break;
		case 2:
			rgb_lighting.setImageResource(R.drawable.ico_rgb_lighting_click);
			break;
		case 3:
			rgb_night.setImageResource(R.drawable.ico_rgb_night_click);
			break;
		}
	}
	
	// 获取渐变速度下一个数组下标，未找到时返回0
	private int getSpeedsNextIndex(String str) {
		for (int i = 0; i < speeds.length; i++) {
			if (speeds[i].equals(str)) {
				// Wraps past the last entry back to index 0.
				return ((i + 1) % speeds.length);
			}
		}
		// Text not found in the array maps to index 0, so the next speed sent would be 1.
		return 0;
	}
	
	/**
	 * The switch reverts to its off image here even when its tag is white; case 0 in refresh puts
	 * the on image back.
	 */
	private void restoreImage() {
		// 渐变
		rgb_skip.setImageResource(R.drawable.ico_rgb_skip);
		rgb_gradient.setImageResource(R.drawable.ico_rgb_gradient);
		rgb_rainbow.setImageResource(R.drawable.ico_rgb_rainbow);
		// 纯色
		rgb_lighting.setImageResource(R.drawable.ico_rgb_lighting);
		rgb_night.setImageResource(R.drawable.ico_rgb_night);
		// 开关
		rgb_onoff.setImageResource(R.drawable.ico_rgb_off);
	}

	/**
	 * Returns bindOp with result code 8 for a scene, 10 for a door sensor and 11 for a task. For
	 * any other binding kind no result is set, but the screen still closes.
	 */
	private void finishForResult() {
		Intent recvIntent = new Intent();
		recvIntent.putExtra("com.telvator.intent.activity.bindOp", bindOp);// 绑定动作
		
		switch (addBindDevEnum) {
		case SCENE:// 场景绑定
			recvIntent.putExtra("com.telvator.intent.activity.HR_RGBLight", rgbLight); 
			setResult(8, recvIntent); 
			break;
		case SENSOR:// 门磁绑定
			recvIntent.putExtra("com.telvator.intent.activity.HR_RGBLight", rgbLight); 
			setResult(10, recvIntent); 
			break;
		case TASK:// 任务绑定
			recvIntent.putExtra("com.telvator.intent.activity.HR_RGBLight", rgbLight); 
			setResult(11, recvIntent); 
			break;
		}
		finish();
	}
}
