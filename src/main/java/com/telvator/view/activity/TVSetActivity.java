/*
 * Drives the screen that teaches a TV remote's infrared key codes to a device. The device object
 * arrives as a serializable intent extra, and its stored study records mark keys that were already
 * learned. The study button and the key buttons each send a byte frame from a background thread
 * through sentData to the device's host. Replies arrive as broadcasts, which clear the progress
 * animation, update isStartStudy and the key images, and show a toast. The receiver is registered
 * in onStart and removed in onStop, so replies are handled only while the screen is visible.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HRCum_IRStudyStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Iterator;

public class TVSetActivity extends BaseActivity implements MyGifProgress.OnGifProListener {

	/**
	 * Held so anonymous listeners and the receiver can pass the activity as a Context without
	 * writing TVSetActivity.this.
	 */
	private TVSetActivity mActivity = this;
	
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	
	@ViewInject(R.id.tvset_study)
	private Button study;	//学习  停止学习
	
	@ViewInject(R.id.tvset_gridlayout_mute)
	private ImageButton muteImageBtn;	//静音 	 0x0F
	@ViewInject(R.id.tvset_gridlayout_stby)
	private ImageButton stbyImageBtn;	//待机 	 0x0A
	@ViewInject(R.id.tvset_gridlayout_menu)
	private ImageButton menuImageBtn;	//菜单键 	 0x0B
	@ViewInject(R.id.tvset_gridlayout_1)
	private ImageButton button1;	// 1键 	 0x01
	@ViewInject(R.id.tvset_gridlayout_2)
	private ImageButton button2;	// 2键 	 0x02
	@ViewInject(R.id.tvset_gridlayout_3)
	private ImageButton button3;	// 3键 	 0x03
	@ViewInject(R.id.tvset_gridlayout_4)
	private ImageButton button4;	// 4键 	 0x04
	@ViewInject(R.id.tvset_gridlayout_5)
	private ImageButton button5;	// 5键 	 0x05
	@ViewInject(R.id.tvset_gridlayout_6)
	private ImageButton button6;	// 6键 	 0x06
	@ViewInject(R.id.tvset_gridlayout_7)
	private ImageButton button7;	// 7键 	 0x07
	@ViewInject(R.id.tvset_gridlayout_8)
	private ImageButton button8;	// 8键 	 0x08
	@ViewInject(R.id.tvset_gridlayout_9)
	private ImageButton button9;	// 9键 	 0x09
	@ViewInject(R.id.tvset_gridlayout_return)
	private ImageButton returnImageBtn;	//返回键 	 0x0C
	@ViewInject(R.id.tvset_gridlayout_0)
	private ImageButton button0;	// 0键 	 0x00
	@ViewInject(R.id.tvset_gridlayout_chselect)
	private ImageButton channelSelectionBtn;	//频道选择 	 0x27
	@ViewInject(R.id.tvset_gridlayout_vadd)
	private ImageButton buttonVadd;		//音量+ 	 0x11
	@ViewInject(R.id.tvset_gridlayout_vsub)
	private ImageButton buttonVsub;		//音量- 	 0x12
	@ViewInject(R.id.tvset_gridlayout_chadd)
	private ImageButton buttonCHadd;	//频道+ 	 0x13
	@ViewInject(R.id.tvset_gridlayout_chsub)
	private ImageButton buttonCHsub;	//频道- 	 0x14
	@ViewInject(R.id.tvset_gridlayout_ok)
	private ImageButton okBtn;	//确认 	 0x0D
	@ViewInject(R.id.tvset_gridlayout_left)
	private ImageButton leftImageBtn;	//左 	 0x15
	@ViewInject(R.id.tvset_gridlayout_right)
	private ImageButton rightImageBtn;	//右 	 0x16
	@ViewInject(R.id.tvset_gridlayout_up)
	private ImageButton upImageBtn;		//上 	 0x17
	@ViewInject(R.id.tvset_gridlayout_down)
	private ImageButton downImageBtn;	//下 	 0x18
	
	@ViewInject(R.id.tvset_progressBar)
	private ProgressBar progressBar;

	/**
	 * Read once in onCreate and used by both sender threads and the receiver, so it must be set
	 * before isStudy or any click runs.
	 */
	private HR_ApplyDev applyDev;	//设备对象
	
	/**
	 * Number of bytes copied from applyDev.getDevAddr() into each outgoing frame; the frame sizes
	 * in both threads are built from this value.
	 */
	private int applyIdLen = 2;	//占两个字节地址
	/**
	 * Number of bytes copied from a study record's getLibDevModel() into a key frame.
	 */
	private int libDevModelLen = 2;	//占两个字节地址
	
	private MyGifProgress gifProgress;

	/**
	 * Copied into the first byte of every frame; it is re-read from AppVariablesAction when a
	 * Login broadcast arrives.
	 */
	private byte perm;	//用户权限
	
	/**
	 * Becomes true only when the device confirms the start of study, not when the button is
	 * tapped, so key presses are refused until that reply comes.
	 */
	private boolean isStartStudy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_tvset);
		
		// perm must be set before any frame is built, because both threads put it first in the
		// frame.
		perm = AppVariablesAction.get().getPerm();
		
		Intent getIntent = getIntent();
		applyDev = (HR_ApplyDev) getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_ApplyDev");
		
		// Field injection must run before ttf_1st, isStudy and viewOnClick, since they all use the
		// injected views.
		ViewUtils.inject(mActivity);
		
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		ttf_1st(backText, title);
		
		// Marks keys the device already knows, using the study records carried by the intent's
		// device object.
		isStudy();
		
		// 按钮点击
		viewOnClick(back, study, muteImageBtn, stbyImageBtn, menuImageBtn, button1, button2, button3, button4, button5,
				button6, button7, button8, button9, returnImageBtn, button0, 
				channelSelectionBtn, buttonVadd, buttonVsub, buttonCHadd, buttonCHsub,
				okBtn, leftImageBtn, rightImageBtn, upImageBtn, downImageBtn);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:	//返回键
			// While a study session is open, leaving needs confirmation; only the dialog's
			// positive button finishes the activity.
			if (isStartStudy) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.irset_back_title);
				builder.setMessage(R.string.irset_back_warning);
				builder.setPositiveButton(R.string.btn_commit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
			} else {
				finish();
			}
			break;
		case R.id.tvset_study:	//学习/停止学习
			// The same button toggles: opType 3 is sent while studying and opType 1 otherwise, and
			// each uses its own timeout code for the progress animation.
			if(isStartStudy){
				gifProgress.startNomal(TimeoutCodeNum.IR_STUDY_END);
				new TVSetThread((byte) 3).start();
			}else{
				gifProgress.startNomal(TimeoutCodeNum.IR_STUDY_START);
				new TVSetThread((byte) 1).start();
			}
			break;
			
		case R.id.tvset_gridlayout_mute:
			// Each key passes the code listed in its field comment; refreshState maps the same
			// codes back to the same buttons.
			IRStudy((byte) 15);
			break;
		case R.id.tvset_gridlayout_stby:
			IRStudy((byte) 10);
			break;
		case R.id.tvset_gridlayout_menu:
			IRStudy((byte) 11);
			break;
		case R.id.tvset_gridlayout_1:
			IRStudy((byte) 1);
			break;
		case R.id.tvset_gridlayout_2:
			IRStudy((byte) 2);
			break;
		case R.id.tvset_gridlayout_3:
			IRStudy((byte) 3);
			break;
		case R.id.tvset_gridlayout_4:
			IRStudy((byte) 4);
			break;
		case R.id.tvset_gridlayout_5:
			IRStudy((byte) 5);
			break;
		case R.id.tvset_gridlayout_6:
			IRStudy((byte) 6);
			break;
		case R.id.tvset_gridlayout_7:
			IRStudy((byte) 7);
			break;
		case R.id.tvset_gridlayout_8:
			IRStudy((byte) 8);
			break;
		case R.id.tvset_gridlayout_9:
			IRStudy((byte) 9);
			break;
		case R.id.tvset_gridlayout_return:	//返回键 	 0x0C
			IRStudy((byte) 12);
			break;
		case R.id.tvset_gridlayout_0:
			IRStudy((byte) 0);
			break;
		case R.id.tvset_gridlayout_chselect:	//频道选择 	 0x27
			IRStudy((byte) 39);
			break;
		case R.id.tvset_gridlayout_vadd:
			IRStudy((byte) 17);
			break;
		case R.id.tvset_gridlayout_vsub:
			IRStudy((byte) 18);
			break;
		case R.id.tvset_gridlayout_chadd:
			IRStudy((byte) 19);
			break;
		case R.id.tvset_gridlayout_chsub:
			IRStudy((byte) 20);
			break;
		case R.id.tvset_gridlayout_ok:
			IRStudy((byte) 13);
			break;
		case R.id.tvset_gridlayout_left:
			IRStudy((byte) 21);
			break;
		case R.id.tvset_gridlayout_right:
			IRStudy((byte) 22);
			break;
		case R.id.tvset_gridlayout_up:
			IRStudy((byte) 23);
			break;
		case R.id.tvset_gridlayout_down:
			IRStudy((byte) 24);
			break;
		}
	}

	/**
	 * Handles four actions. Exception frames stop the progress and hand the first data byte to
	 * exceptionFrame. IRStudy replies drive the study state. Login rechecks permission.
	 * QueryDevInfo reports how many keys the device has stored.
	 */
	private BroadcastReceiver IRStudyBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telvator.intent.broad.Exception".equals(action)){	//异常广播
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch(command){
				// The command extra is a signed byte, so these negative literals match command
				// values above 127.
				case -125:	//异常帧
				case -115:
				case -108:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				}
			}else if("com.telvator.intent.broad.IRStudy".equals(action)){
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// recvData[0] echoes the opType that was sent: 1 for start, 2 for a key, 3 for
				// end.
				switch(recvData[0]){
				case 1:	//红外学习开始
					gifProgress.stop();
					// For a start reply, 0 opens the session and shows the progress bar, 1 reports
					// failure, and any other value changes nothing except stopping the animation.
					switch(recvData[1]){
					case 0:
						study.setText(R.string.irset_stop);	//停止学习
						progressBar.setVisibility(View.VISIBLE);
						isStartStudy = true;
						break;
					case 1:
						isStartStudy = false;
						MyToast.initBy(mActivity).showFast(R.string.operation_failure);	//操作失败
						break;
					}
					break;
				case 3:	//红外学习结束
					isStartStudy = false;
					gifProgress.stop();
					study.setText(R.string.irset_start);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 2:	//红外学习操作, 按键代码, 探头指令操作结果
					// Only replies whose second byte is 2 are read; their last byte is the result.
					// Masking with 0xFF makes it unsigned, so a byte of -1 matches case 255.
					if(2==recvData[1]){
						switch(0xFF&recvData[recvData.length-1]){
						case 0:
							gifProgress.stop();
							// On success, byte 4 of the reply holds the key code, which lights the
							// matching button. For example, a reply ending in 0 with byte 4 equal
							// to 17 marks the volume-up key.
							refreshState(recvData[4]);
							MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);	//操作成功
							break;
						case 1:
							gifProgress.stop();
							MyToast.initBy(mActivity).showFast(R.string.operation_failure);	//操作失败
							break;
						// A 255 result only logs; the animation keeps running until a final 0 or 1
						// reply or its timeout.
						case 255:
							MyPrint.out.println("0x14,0x02确认帧");
							break;
						}
					}
					break;
				}
			}else if("com.telvator.intent.broad.Login".equals(action)){
				perm = AppVariablesAction.get().getPerm();
				// Any permission other than 2 or 3 after a login closes the screen with a toast.
				if(2!=perm&&3!=perm){
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}else if("com.telvator.intent.broad.QueryDevInfo".equals(action)){
				boolean result = intent.getExtras().getBoolean("com.telvator.intent.broad.result");
				if(result){
					// The study count is read from DevInfoAction's copy of the device, found by
					// device and host address, not from applyDev. The mask shows it as 0 to 255.
					MyToast.initBy(mActivity).showShort("'"+applyDev.getDevName()+"'"
							+getString(R.string.irset_stop_toast_part, 
									DevInfoAction.get().getApplyDev(applyDev.getDevAddr(), applyDev.getHostAddr()).getStudyNum() & 0xFF)
							);
				}
			}
		}
		
	};

	@Override
	protected void onStart() {
		// The filter holds the four actions the receiver checks; any other action would be ignored
		// anyway.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.IRStudy");
		filter.addAction("com.telvator.intent.broad.Login");
		filter.addAction("com.telvator.intent.broad.QueryDevInfo");
		
		registerReceiver(IRStudyBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and logged rather than allowed to stop the activity.
		try{
		unregisterReceiver(IRStudyBroadcast);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Only sets the learned image and never restores the normal one. An unlisted code changes
	 * nothing.
	 */
	private void refreshState(byte recvData) {
		switch (recvData) {
		case 15:
			muteImageBtn.setImageResource(R.drawable.ico_tv_mute_clicked);
			break;
		case 10:
			stbyImageBtn.setImageResource(R.drawable.ico_tv_stby_clicked);
			break;
		case 11:
			menuImageBtn.setImageResource(R.drawable.ico_tv_menu_clicked);
			break;
		case 1:
			button1.setImageResource(R.drawable.ico_tv_num1_clicked);
			break;
		case 2:
			button2.setImageResource(R.drawable.ico_tv_num2_clicked);
			break;
		case 3:
			button3.setImageResource(R.drawable.ico_tv_num3_clicked);
			break;
		case 4:
			button4.setImageResource(R.drawable.ico_tv_num4_clicked);
			break;
		case 5:
			button5.setImageResource(R.drawable.ico_tv_num5_clicked);
			break;
		case 6:
			button6.setImageResource(R.drawable.ico_tv_num6_clicked);
			break;
		case 7:
			button7.setImageResource(R.drawable.ico_tv_num7_clicked);
			break;
		case 8:
			button8.setImageResource(R.drawable.ico_tv_num8_clicked);
			break;
		case 9:
			button9.setImageResource(R.drawable.ico_tv_num9_clicked);
			break;
		case 0:
			button0.setImageResource(R.drawable.ico_tv_num0_clicked);
			break;
		case 12:
			returnImageBtn.setImageResource(R.drawable.ico_tv_return_clicked);
			break;
		case 39:
			channelSelectionBtn.setImageResource(R.drawable.ico_tv_chselect_clicked);
			break;
		case 17:
			buttonVadd.setImageResource(R.drawable.ico_tv_add_clicked);
			break;
		case 18:
			buttonVsub.setImageResource(R.drawable.ico_tv_sub_clicked);
			break;
		case 19:
			buttonCHadd.setImageResource(R.drawable.ico_tv_add_clicked);
			break;
		case 20:
			buttonCHsub.setImageResource(R.drawable.ico_tv_sub_clicked);
			break;
		case 13:
			okBtn.setImageResource(R.drawable.ico_tv_ok_clicked);
			break;
		case 21:
			leftImageBtn.setImageResource(R.drawable.ico_tv_left_clicked);
			break;
		case 22:
			rightImageBtn.setImageResource(R.drawable.ico_tv_right_clicked);
			break;
		case 23:
			upImageBtn.setImageResource(R.drawable.ico_tv_up_clicked);
			break;
		case 24:
			downImageBtn.setImageResource(R.drawable.ico_tv_down_clicked);
			break;
		}
	}
	
	/**
	 * Runs every stored study record's key code through refreshState, so keys learned in earlier
	 * sessions appear learned when the screen opens.
	 */
	private void isStudy(){
		Iterator<HRCum_IRStudyStatus> iterator = applyDev.getIrStudyStatus().iterator();
		while(iterator.hasNext()){
			HRCum_IRStudyStatus iss = iterator.next();
			refreshState(iss.getKeyCode());
		}
	}
	
	/**
	 * 红外电视机遥控
	 * @param keyCode 键码
	 */
	private void IRStudy(byte keyCode){
		// Outside a confirmed study session no frame is sent and a toast asks the user to start
		// studying first.
		if(isStartStudy){
			// Uses the long progress variant with its own timeout code, since a key frame waits
			// for the remote to be pointed and pressed.
			gifProgress.startLong(TimeoutCodeNum.IR_STUDY);
			new StudyThread(keyCode).start();
		}else{
			MyToast.initBy(mActivity).showFast(R.string.irset_before_study);
		}
	}
	
	/**
	 * 电视遥控线程
	 */
	private class TVSetThread extends Thread{
		private byte opType;
		/**
		 * 构造函数
		 * @param opType	控制类型
		 */
		public TVSetThread(byte opType) {
			this.opType = opType;
		}
		@Override
		public void run() {
			//仅用于 '开始' 和 '结束' 学习
			byte[] tData = new byte[1+1+1+applyIdLen];
			int index=0;
			tData[index] = perm;	++index;
			tData[index] = opType;	++index;
			tData[index] = applyDev.getElecType();	++index;
			System.arraycopy(applyDev.getDevAddr(), 0, tData, index, applyIdLen);
			index += applyIdLen;
			
			// Sent with command 20 (0x14), the value the receiver's log text names for the
			// confirmation frame.
			sentData(applyDev.getHostAddr(), (byte) 0, (byte) 20, tData, tData.length);
		}
	}
	
	/**
	 * Returns the first stored record whose key code equals keyCode, or null when the key has no
	 * record.
	 */
	private HRCum_IRStudyStatus getIRStudyStatus(byte keyCode){
		Iterator<HRCum_IRStudyStatus> iterator = applyDev.getIrStudyStatus().iterator();
		HRCum_IRStudyStatus iss = null;
		while(iterator.hasNext()){
			iss = iterator.next();
			if(keyCode==iss.getKeyCode())
				return iss;
		}
		return null;
	}
	
	/**
	 * 红外电视学习遥控
	 */
	private class StudyThread extends Thread{
		private byte keyCode;
		/**
		 * 构造函数
		 * @param keyCode 操作码
		 */
		public StudyThread(byte keyCode) {
			this.keyCode = keyCode;
		}
		@Override
		public void run() {
			//用于调用学习数据['操作码']
			byte[] tData = new byte[1+1+1+applyIdLen+1+//操作码
			                        1+libDevModelLen+1];//库类型+库引用+序号
            int index=0;
            tData[index] = perm;	++index;
            tData[index] = 2;	++index;	//学习指令
            tData[index] = applyDev.getElecType();	++index;	//电类型
            System.arraycopy(applyDev.getDevAddr(), 0, tData, index, applyIdLen);
            index += applyIdLen;
            tData[index] = keyCode;	++index;	//键码
            
            HRCum_IRStudyStatus iss = getIRStudyStatus(keyCode);
            // With no record, the library type and sequence bytes become 0xFF and the model bytes
            // are skipped, so they stay at the array's default zero. For example, key 17 with no
            // record ends in 17, 0xFF, 0, 0, 0xFF.
            if(iss==null){
            	tData[index] = (byte) 0xFF;	++index;
            	index+=libDevModelLen;
            	tData[index] = (byte) 0xFF;	++index;
            }else{
            	tData[index] = iss.getLibType();	++index;
            	System.arraycopy(iss.getLibDevModel(), 0, tData, index, libDevModelLen);
            	index+=libDevModelLen;
            	tData[index] = iss.getOpNum();	++index;
            }
            sentData(applyDev.getHostAddr(), (byte) 0, (byte) 20, tData, tData.length);
		}
	}
	
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);	//start
	}
	
	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Looks up the message text for the timeout code in TimeoutCodeNum's table and shows it as
		// a toast.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));	//timeout
	}
	
	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);	//cancel
	}
	
}
