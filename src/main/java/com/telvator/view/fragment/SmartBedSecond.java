/*
 * Bed-position page with three zones (head, combined head-and-foot, and foot), each with a
 * vertical bar from 0 to 3 and on, add, sub and off buttons. Each user action builds a command
 * frame in bedCtrl or bedsCtrl, sends it through sendData, and then moves the bar to the new
 * level. The cached levels progress_* are written only in onVProgressChanged and are read by the
 * add and sub buttons to work out the next level. Replies with the SmartBedCtrl action copy the
 * bed's reported state into smartBed.
 */
package com.telvator.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvator.R;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.view.widget.VerticalSeekBar;
import com.telvator.model.constant.NetConstant;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SmartBedSecond extends SmartBedMain implements VerticalSeekBar.OnVBarChangeListener{
	
	@ViewInject(R.id.second_head_seekbar) private VerticalSeekBar second_head_seekbar;
	@ViewInject(R.id.second_head_on) private Button second_head_on;
	@ViewInject(R.id.second_head_add) private Button second_head_add;
	@ViewInject(R.id.second_head_sub) private Button second_head_sub;
	@ViewInject(R.id.second_head_off) private Button second_head_off;
	
	@ViewInject(R.id.second_head_foot_seekbar) private VerticalSeekBar second_head_foot_seekbar;
	@ViewInject(R.id.second_head_foot_on) private Button second_head_foot_on;
	@ViewInject(R.id.second_head_foot_add) private Button second_head_foot_add;
	@ViewInject(R.id.second_head_foot_sub) private Button second_head_foot_sub;
	@ViewInject(R.id.second_head_foot_off) private Button second_head_foot_off;
	
	@ViewInject(R.id.second_foot_seekbar) private VerticalSeekBar second_foot_seekbar;
	@ViewInject(R.id.second_foot_on) private Button second_foot_on;
	@ViewInject(R.id.second_foot_add) private Button second_foot_add;
	@ViewInject(R.id.second_foot_sub) private Button second_foot_sub;
	@ViewInject(R.id.second_foot_off) private Button second_foot_off;
	
	/**
	 * Levels run from 0 to 3; initSeekbar applies the upper bound to each bar with setMax.
	 */
	private final int V_BAR_MAX = 3;
	private final int V_BAR_MIN = 0;
	
	/**
	 * Last level reported by each bar; the add and sub buttons step from these values.
	 */
	private int progress_head;
	private int progress_head_foot;
	private int progress_foot;
	
	/**
	 * The system re-creates the fragment through this no-argument constructor; the bed is then
	 * restored from the arguments in onCreate.
	 */
	public SmartBedSecond() {
	}
	
	public SmartBedSecond(HR_SmartBed smartBed) {
		this.smartBed = smartBed;
	}
	
	/**
	 * The bed is set on the instance and also stored in the arguments, so a re-created page still
	 * gets it in onCreate.
	 */
	public static SmartBedSecond newInstance(int resId, HR_SmartBed smartBed) {
		SmartBedSecond smartBedSecond = new SmartBedSecond(smartBed);
		
    	Bundle args = new Bundle();
    	args.putInt(RES_ID, resId);
    	args.putSerializable(SMART_BED, smartBed);
    	smartBedSecond.setArguments(args);
    	return smartBedSecond;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ttf_2nd(second_head_on, second_head_foot_on, second_foot_on, 
				second_head_add, second_head_sub, 
				second_head_foot_add, second_head_foot_sub, 
				second_foot_add, second_foot_sub, 
				second_head_off, second_head_foot_off, second_foot_off);
		// Every button registered here must also have a case in onClick, otherwise its click does
		// nothing.
		OnClick(second_head_on, second_head_foot_on, second_foot_on, 
				second_head_add, second_head_sub, 
				second_head_foot_add, second_head_foot_sub, 
				second_foot_add, second_foot_sub, 
				second_head_off, second_head_foot_off, second_foot_off);
		initSeekbar(second_head_seekbar, second_head_foot_seekbar, second_foot_seekbar);
		return view;
	}
	
	private void initSeekbar(VerticalSeekBar... seekBars) {
		for (VerticalSeekBar seekBar : seekBars) {
			seekBar.setOnVBarChangeListener(this);
			seekBar.setMax(V_BAR_MAX);
		}
	}
	
	@Override
	public void onVProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser) {
		// This only records the level by bar id; commands go out when tracking stops or a button
		// is pressed, not on every move.
		switch (vBar.getId()) {
		case R.id.second_head_seekbar:
			progress_head = progress;
			break;
		case R.id.second_head_foot_seekbar:
			progress_head_foot = progress;
			break;
		case R.id.second_foot_seekbar:
			progress_foot = progress;
			break;
		}
	}

	@Override
	public void onVStartTrackingTouch(VerticalSeekBar vBar) {}
	
	@Override
	public void onVStopTrackingTouch(VerticalSeekBar vBar) {
		// The level is sent once the finger lifts: the head bar uses place 1, the foot bar place
		// 2, and the middle bar goes through bedsCtrl.
		switch (vBar.getId()) {
		case R.id.second_head_seekbar:
			bedCtrl((byte)1, (byte)vBar.getProgress());
			break;
		case R.id.second_head_foot_seekbar:
			bedsCtrl((byte)vBar.getProgress());
			break;
		case R.id.second_foot_seekbar:
			bedCtrl((byte)2, (byte)vBar.getProgress());
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The "on" buttons jump straight to level 2 and move the bar to match.
		case R.id.second_head_on:
			bedCtrl((byte)1, (byte)2);
			second_head_seekbar.setProgress(2);
			break;
		case R.id.second_head_foot_on:
			bedsCtrl((byte)2);
			second_head_foot_seekbar.setProgress(2);
			break;
		case R.id.second_foot_on:
			bedCtrl((byte)2, (byte)2);
			second_foot_seekbar.setProgress(2);
			break;
			
		case R.id.second_head_add:
			// Example: if progress_head is 1, this sends place 1 with action 2 and sets the bar to
			// 2. At 3 nothing is sent.
			if (progress_head < V_BAR_MAX) {
				bedCtrl((byte)1, (byte)(progress_head + 1));
				second_head_seekbar.setProgress(progress_head + 1);
			}
			break;
		case R.id.second_head_sub:
			if (progress_head > V_BAR_MIN) {
				bedCtrl((byte)1, (byte)(progress_head - 1));
				second_head_seekbar.setProgress(progress_head - 1);
			}
			break;
			
		case R.id.second_head_foot_add:
			if (progress_head_foot < V_BAR_MAX) {
				bedsCtrl((byte)(progress_head_foot + 1));
				second_head_foot_seekbar.setProgress(progress_head_foot + 1);
			}
			break;
		case R.id.second_head_foot_sub:
			if (progress_head_foot > V_BAR_MIN) {
				bedsCtrl((byte)(progress_head_foot - 1));
				second_head_foot_seekbar.setProgress(progress_head_foot - 1);
			}
			break;
			
		case R.id.second_foot_add:
			if (progress_foot < V_BAR_MAX) {
				bedCtrl((byte)2, (byte)(progress_foot + 1));
				second_foot_seekbar.setProgress(progress_foot + 1);
			}
			break;
		case R.id.second_foot_sub:
			if (progress_foot > V_BAR_MIN) {
				bedCtrl((byte)2, (byte)(progress_foot - 1));
				second_foot_seekbar.setProgress(progress_foot - 1);
			}
			break;
			
		// The "off" buttons send level 0 and reset the bar.
		case R.id.second_head_off:
			bedCtrl((byte)1, (byte)0);
			second_head_seekbar.setProgress(0);
			break;
		case R.id.second_head_foot_off:
			bedsCtrl((byte)0);
			second_head_foot_seekbar.setProgress(0);
			break;
		case R.id.second_foot_off:
			bedCtrl((byte)2, (byte)0);
			second_foot_seekbar.setProgress(0);
			break;
		}
	}
	
	/**
	 * Frame layout: index 0 is the device type, 1–4 are the first four address bytes, 5 is the
	 * type 0x02, 6 is the place and 7 is the action. j ends at 8, which is passed as the length,
	 * so TCP_DATA_LENGTH must be at least 8 and getDevAddr must return at least 4 bytes. Nothing
	 * is sent without a bed.
	 */
	private void bedCtrl(byte place, byte action) {
		if (smartBed == null) return;
		
		byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
		int j=0;
		
		tData[j++] = smartBed.getDevType();
		System.arraycopy(smartBed.getDevAddr(), 0, tData, j, 4);
		j+=4;
		
		tData[j++] = 0x02;		//数据Type
		tData[j++] = place;
		tData[j++] = action;
		
		sendData(smartBed.getHostAddr(), tData, j);
	}
	/**
	 * Same five-byte header. Indices 5–10 hold 0xFF, 0xFF, 0xFF, action, action, 0xFF, giving
	 * length 11. For example, action 2 gives the tail FF FF FF 02 02 FF.
	 */
	private void bedsCtrl(byte action) {
		if (smartBed == null) return;
		
		byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
		int j=0;
		
		tData[j++] = smartBed.getDevType();
		System.arraycopy(smartBed.getDevAddr(), 0, tData, j, 4);
		j+=4;
		
		tData[j++] = (byte)0xFF;	//数据Type
		tData[j++] = (byte)0xFF;
		tData[j++] = (byte)0xFF;
		tData[j++] = action;
		tData[j++] = action;
		tData[j++] = (byte)0xFF;
		
		sendData(smartBed.getHostAddr(), tData, j);
	}
	
	@Override
	public void hostResult(Context context, Intent intent) {
		// The super call comes first, so exception broadcasts still stop the progress and are
		// reported.
		super.hostResult(context, intent);
		if ("com.telvator.intent.broad.SmartBedCtrl".equals(intent.getAction())) {
			int j = 0;
			
			byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
			gifProgress.stop();
			
			// Indices 0–4 are skipped, and the five status bytes at 5–9 are stored into the bed,
			// so recvData needs at least 10 bytes. The bars are not moved.
			j = 5;
			smartBed.setHeadPosition(recvData[j++]);
			smartBed.setFootPosition(recvData[j++]);
			smartBed.setHeadMassage(recvData[j++]);
			smartBed.setFootMassage(recvData[j++]);
			smartBed.setLightStatus(recvData[j++]);
		}
	}
	
}
