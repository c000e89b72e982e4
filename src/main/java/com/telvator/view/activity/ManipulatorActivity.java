/*
 * Drives a manipulator device from three buttons (open, stop half-way, close). Each click sends a
 * command frame 0x2E on a background thread through the inherited sentData and shows a progress
 * dialog. Broadcast replies stop the dialog, recolour the labels and rotate the background image
 * to the reported state. After a 0x2E reply, clicks are refused for 1500 ms through the isStop
 * flag and stopHandler. The receiver listens only between onStart and onStop.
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
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HR_Manipulator;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 机械手动作类
 */
public class ManipulatorActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	/**
	 * Lets the anonymous handler, receiver and progress callbacks pass this activity as a Context.
	 */
	private ManipulatorActivity mActivity = this;

	/*--------view入口-----------------------------------*/

	@ViewInject(R.id.top_back)
	private LinearLayout back_view;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@ViewInject(R.id.manipulator_img)
	private ImageView bgImg;
	@ViewInject(R.id.manipulator_on)
	private TextView on;
	@ViewInject(R.id.manipulator_stop)
	private TextView stop;
	@ViewInject(R.id.manipulator_off)
	private TextView off;

	/**
	 * 变量入口
	 * */
	private MyGifProgress gifProgress;
	/**
	 * Read once in onCreate; every frame uses its type, address and host address.
	 */
	private HR_Manipulator manipulator;
	// 电器地址长度
	private int devAddrLen =4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_manipulator);

		/**
		 * 获取传入的机械手数据
		 */
		Intent intent = this.getIntent();
		// The launching intent must carry this extra, or this line or the later getDevName call
		// throws.
		manipulator = (HR_Manipulator) intent.getExtras().getSerializable(
				"com.telvator.intent.broad.Manipulator");

		/**
		 * view 初始化入口
		 */
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		ttf_1st(backText, title);
		ttf_2nd(on, stop, off);
		title.setText(manipulator.getDevName());

		/**
		 * viewOnclick 点击效果
		 */
		viewOnClick(back_view, on, stop, off);

		// Starting in STOP means the first reported state animates from 0 degrees, the stop
		// position in change().
		btnState = BtnState.STOP;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.manipulator_on:
			// While isStop is true, a click sends message 2, which only shows a busy toast,
			// instead of a frame.
			if (!isStop) {
				gifProgress.startNomal(TimeoutCodeNum.MANIPULATOR);
				new ManipulartorThread(manipulator, (byte) 1).start();
			}else {
				stopHandler.sendEmptyMessage(2);
			}
			break;
		case R.id.manipulator_stop:
			if (!isStop) {
				gifProgress.startNomal(TimeoutCodeNum.MANIPULATOR);
				new ManipulartorThread(manipulator, (byte) 2).start();
			}else {
				stopHandler.sendEmptyMessage(2);
			}
			break;
		case R.id.manipulator_off:
			if (!isStop) {
				gifProgress.startNomal(TimeoutCodeNum.MANIPULATOR);
				new ManipulartorThread(manipulator, (byte) 0).start();
			}else {
				stopHandler.sendEmptyMessage(2);
			}
			break;
		}
	}

	/**
	 * 机械手动作的线程
	 * @1：机子弹开（打开）
	 *       2：机子打开一半 停下来  <param 0 ,1 ,2>
	 *       0：机子收进去（关闭）
	 * @注意：
	 *       收到动作应答后的一段时间内不作任何操作
	 * */
	private class ManipulartorThread extends Thread {
		
		private HR_Manipulator m;
		private byte op;

		public ManipulartorThread(HR_Manipulator m, byte op) {
			this.m = m;
			this.op = op;
		}

		@Override
		public void run() {
			// Seven bytes: one type byte, four address bytes, an attribute byte (0) and the
			// operation byte.
			byte[] tData = new byte[1 + devAddrLen+2];
			// 帧内容
			int index = 0;
			tData[index++] = m.getDevType();
			System.arraycopy(m.getDevAddr(), 0, tData, index, devAddrLen);
			index += devAddrLen;
			tData[index++] = 0;
			tData[index++] = op;
			// Uses command 0x2E, the same code the receiver treats as the action reply that starts
			// the lock.
			sentData(m.getHostAddr(), (byte) 0x00, (byte) 0x2E, tData, index);
		}
	}
	/**
	 * Written by the receiver and by stopHandler, both of which run on the main thread, so no
	 * locking is used.
	 */
	private boolean isStop=false;
	/**
	 * Message 1 lifts the click lock and message 2 shows the busy toast. Returning false still
	 * lets the Handler's own handleMessage run.
	 */
	private Handler stopHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isStop=false;
				break;
			case 2:
				MyToast.initBy(mActivity).showFast(R.string.operation_too_busy);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 广播监听者入口
	 * 1：接受异常帧+命令分析
	 * 2：接收数据+命令分析+执行
	 */
	private BroadcastReceiver ManipulatorBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte(
						"com.telvator.intent.broad.command");
				switch (command) {
				// 0xAE is the action command 0x2E with its top bit set. The first data byte goes
				// to exceptionFrame.
				case (byte)0xAE:
					byte[] recvData0 = intent.getExtras()
							.getByteArray("com.telvator.intent.broad.recvData");
					gifProgress.stop();
					exceptionFrame(mActivity, recvData0[0]);
					break;
				}
			} else if("com.telvator.intent.broad.Manipulator".equals(action)){
				
				byte command = intent.getExtras().getByte(
						"com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray(
						"com.telvator.intent.broad.recvData");
				// The dialog stops for every reply on this action, including commands that neither
				// case handles.
				gifProgress.stop();

				switch (command) {
				case (byte) 0x02:
					// The reported state is at index 5 (devAddrLen + 1). Command 0x02 only updates
					// the display and does not start the lock.
					change(recvData[devAddrLen+1]);
					break;
				case (byte) 0x2E:
					isStop=true;
					// Message 1 clears isStop after 1500 ms, so a reply opens a 1.5-second window
					// in which clicks are refused.
					stopHandler.sendEmptyMessageDelayed(1, 1500);
					change(recvData[devAddrLen+1]);
					break;
				
				}
			}
		}
	};

	@Override
	protected void onStart() {
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("com.telvator.intent.broad.Exception");
		homeFilter
				.addAction("com.telvator.intent.broad.Manipulator");
		// Registered here and removed in onStop, so replies that arrive while the screen is hidden
		// are not seen.
		registerReceiver(ManipulatorBroadcast, homeFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// printed and ignored.
			this.unregisterReceiver(ManipulatorBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private enum BtnState {
		OFF, ON, STOP
	}

	private BtnState btnState;

	/**
	 * 文字颜色改变和动画效果
	 */
	private void change(byte state) {
		// Image angles for each state, in degrees: off 120, stop 0, on 240.
		int off = 120, stop = 0, on = 240;
		
		
		// If the reported state equals btnState (for example 1 while ON), no inner case matches,
		// so only the label is recoloured. Values other than 0, 1 and 2 change nothing.
		switch (state) {
		case 1: // on
			switch (btnState) {
			case OFF:
				this.off.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(off, on);
				break;
			case STOP:
				this.stop.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(stop, on);
				break;
			}
			this.on.setTextColor(getResources().getColor(R.color.my_red));
			btnState = BtnState.ON;
			break;

		case 2: // stop
			switch (btnState) {
			case OFF:
				this.off.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(off, stop);
				break;
			case ON:
				this.on.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(on, stop);
				break;
			}
			this.stop.setTextColor(getResources().getColor(R.color.my_red));
			btnState = BtnState.STOP;
			break;
		case 0://off
			switch (btnState) {
			case STOP:
				this.stop.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(stop, off);
				break;
			case ON:
				this.on.setTextColor(getResources().getColor(R.color.white));
				imgMatrix(on, off);
				break;
			}
			this.off.setTextColor(getResources().getColor(R.color.my_red));
			btnState = BtnState.OFF;
			break;
			
		}
	}

	/**
	 * Example: going from on to stop calls imgMatrix(240, 0). The start becomes -120 and the image
	 * turns from -120 to 360 degrees, ending at the stop angle. imgMatrix(0, 240) turns from 0 to
	 * 600 degrees. FillAfter keeps the final angle.
	 */
	private void imgMatrix(float fromDegrees, float toDegrees) {
		if (fromDegrees > toDegrees)
			fromDegrees -= 360;
		RotateAnimation matrix = new RotateAnimation(fromDegrees,
				toDegrees + 360, Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		matrix.setFillAfter(true);
		matrix.setInterpolator(new DecelerateInterpolator());
		matrix.setDuration(1234);
		bgImg.startAnimation(matrix);
	}

	@Override
	public void onGifProStart(int timeoutCode) {

	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the text stored under the timeout code, which here is TimeoutCodeNum.MANIPULATOR.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {

	}
}
