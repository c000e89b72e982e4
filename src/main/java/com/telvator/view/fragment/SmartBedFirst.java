/*
 * Drives a smart bed's head and foot sections and five stored position presets. Arrow buttons send
 * a move for a single section through bedCtrl on both short and long touches. Preset buttons look
 * up stored head and foot values in SmartBedSceneAction and send them together through bedsCtrl,
 * and a long press on a preset opens a dialog that saves to that preset. Preset indexes 0 to 4
 * mean flat, reading, zero gravity, anti-snore and semi-Fowler in onClick, onLongClick, the dialog
 * text and the save calls alike, and replies through hostResult update the bed's positions,
 * massage values and light status.
 */
package com.telvator.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.SmartBedSceneAction;
import com.telvator.model.SmartBedSceneData;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.view.widget.LongTouchImgBtn;
import com.telvator.model.constant.NetConstant;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SmartBedFirst extends SmartBedMain implements LongTouchImgBtn.LongTouchListener {	
	@ViewInject(R.id.first_head_up)          private LongTouchImgBtn first_head_up;
	@ViewInject(R.id.first_foot_up)          private LongTouchImgBtn first_foot_up;
	@ViewInject(R.id.first_head_down)        private LongTouchImgBtn first_head_down;
	@ViewInject(R.id.first_foot_down)        private LongTouchImgBtn first_foot_down;	
	@ViewInject(R.id.first_head_text)        private TextView first_head_text;
	@ViewInject(R.id.first_foot_text)        private TextView first_foot_text;
	@ViewInject(R.id.first_flat)             private Button first_flat;
	@ViewInject(R.id.first_reading)          private Button first_reading;
	@ViewInject(R.id.first_zero_gravity)     private Button first_zero_gravity;
	@ViewInject(R.id.first_anti_snore)       private Button first_anti_snore;
	@ViewInject(R.id.first_semi_fowler)      private Button first_semi_fowler;
	
	
	/**
	 * A public no-argument constructor lets the framework re-create the fragment; it leaves
	 * smartBed unset, and bedCtrl and sceneButtonCtrl send nothing while it is null.
	 */
	public SmartBedFirst() {
	}

	public SmartBedFirst(HR_SmartBed smartBed) {		
		this.smartBed = smartBed;
	}	

	/**
	 * Passes the bed both through the constructor and as a serializable argument under SMART_BED,
	 * with the resource id under "Res_Id".
	 */
	public static SmartBedFirst newInstance(int Res_id, HR_SmartBed smartBed)
	{
		SmartBedFirst mFragment =   new SmartBedFirst(smartBed);				
		Bundle bundle = new Bundle();
		bundle.putInt("Res_Id", Res_id);
		bundle.putSerializable(SMART_BED, smartBed);
		mFragment.setArguments(bundle);		
		return mFragment;
	}

	/**
	 * Registers this fragment as the long-touch listener of each given button, with 900 as the
	 * second argument.
	 */
	private void longTouch( LongTouchImgBtn... imgBtns){
		for (LongTouchImgBtn imgBtn : imgBtns) {
			imgBtn.setOnLongTouchListener(this, 900);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		ttf_2nd(first_flat, first_head_text, first_foot_text, first_reading, first_zero_gravity, first_anti_snore, first_semi_fowler);				
		// The head and foot arrows are registered here as well but have no case in onClick; their
		// commands come from onTouch and onLongTouch.
		OnClick(first_head_up, first_flat, first_foot_up, first_head_down, first_reading, first_foot_down, first_zero_gravity, first_anti_snore, first_semi_fowler);
		// Only the five preset buttons get long-click handling, which opens the save dialog.
		OnLongClick(first_flat, first_reading, first_zero_gravity, first_anti_snore, first_semi_fowler);
		longTouch(first_head_up, first_foot_up, first_head_down, first_foot_down);
		return view;
	}	

	@Override
	public void onClick(View v) {
		// Button ids map to preset indexes 0 to 4, in the same order that onLongClick and
		// longClickDialog use.
		switch (v.getId()) {			
		case R.id.first_flat         	:  	sceneButtonCtrl(0);  		break;
		case R.id.first_reading      	:   sceneButtonCtrl(1); 		break;
		case R.id.first_zero_gravity 	:   sceneButtonCtrl(2);	break;
		case R.id.first_anti_snore   	:   sceneButtonCtrl(3);		break;																			   
		case R.id.first_semi_fowler  	:   sceneButtonCtrl(4);	break;																			   
		default:								  													break;
		}
	}	


	@Override
	public boolean onLongClick(View v) {
		boolean isTrue = true;
		switch (v.getId()) {				
		case R.id.first_flat	        :   longClickDialog(0, smartBed);		 	break;
		case R.id.first_reading		    :   longClickDialog(1, smartBed); 		break;
		case R.id.first_zero_gravity    :   longClickDialog(2, smartBed);		break;
		case R.id.first_anti_snore      :   longClickDialog(3, smartBed);		break;
		case R.id.first_semi_fowler     :   longClickDialog(4, smartBed);		break;
		// Any other view goes to the base class, and its answer is returned.
		default:    isTrue = super.onLongClick(v);	break;
		}
		return isTrue;		
	}
	
	@Override
	public void onTouch(LongTouchImgBtn v) {
		// Head buttons send place 1 and foot buttons place 2; up buttons send action 1 and down
		// buttons -1. Example: first_foot_down sends place 2, action -1.
		switch (v.getId()) {
		case R.id.first_head_up	:		 	bedCtrl((byte) 1, (byte) 1); 	  	break;
		case R.id.first_foot_up	:		 	bedCtrl((byte) 2, (byte) 1);  	 	break;
		case R.id.first_head_down:		 	bedCtrl((byte) 1, (byte) -1);  	break;
		case R.id.first_foot_down:		 	bedCtrl((byte) 2, (byte) -1);  	break;						
		default:	break;
		}		
	}

	@Override
	public void onLongTouch(LongTouchImgBtn v) {
		// Sends the same command for each button as onTouch does.
		switch (v.getId()) {
		case R.id.first_head_up	:		 	bedCtrl((byte) 1, (byte) 1); 	  	break;
		case R.id.first_foot_up	:		 	bedCtrl((byte) 2, (byte) 1);  	 	break;
		case R.id.first_head_down:		 	bedCtrl((byte) 1, (byte) -1);  	break;
		case R.id.first_foot_down:		 	bedCtrl((byte) 2, (byte) -1);  	break;
		default:	break;
		}		
	}
	
	//智能床位置控制
	private void bedCtrl(byte place, byte action){
		// Nothing is sent while smartBed is null.
		if (smartBed!=null) {
			// The frame is devType, four address bytes, 1, place and action, so cnt ends at 8 and
			// only those 8 bytes of the TCP_DATA_LENGTH buffer go to sendData. Example: head up
			// gives [type, a0, a1, a2, a3, 1, 1, 1]. getDevAddr must hold at least four bytes or
			// arraycopy throws.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int cnt = 0;
			tData[cnt++] = smartBed.getDevType();
			System.arraycopy(smartBed.getDevAddr(), 0, tData, cnt, 4);
			cnt += 4; //设备地址
			tData[cnt++] = 1;
			tData[cnt++] = place;	//位置 
			tData[cnt++] = action; 	//动作 
			sendData(smartBed.getHostAddr(), tData, cnt);
		}
	}
	
	//按钮情景控制
	private void sceneButtonCtrl(int position){
		// Each preset index fetches that preset's stored data for this bed's address and sends its
		// head and foot values together; indexes outside 0 to 4 send nothing.
		if (smartBed!=null) {
			SmartBedSceneData data;
			switch (position) {
			case 0:			{
				data = SmartBedSceneAction.get(getActivity()).getFlatData(smartBed.getDevAddr());
				bedsCtrl(data.getHead(), data.getFoot());	} 		break;
			case 1:		{
				data = SmartBedSceneAction.get(getActivity()).getReadingData(smartBed.getDevAddr());
				bedsCtrl(data.getHead(), data.getFoot());	}  	  	break;
			case 2:	{
				data = SmartBedSceneAction.get(getActivity()).getZeroGravityData(smartBed.getDevAddr());
				bedsCtrl(data.getHead(), data.getFoot());	}  	  	break;
			case 3:		{
				data = SmartBedSceneAction.get(getActivity()).getAntiSnoreData(smartBed.getDevAddr());
				bedsCtrl(data.getHead(), data.getFoot());	}		break;
			case 4:	{
				data = SmartBedSceneAction.get(getActivity()).getSemiFowlerData(smartBed.getDevAddr());
				bedsCtrl(data.getHead(), data.getFoot());	}		break;
			default:	break;
			}
		}
	}
	
	//同时移动头部足部
	private void bedsCtrl(byte head, byte foot){
		// Has no null check of its own and relies on sceneButtonCtrl having checked smartBed. The
		// frame is devType, four address bytes, 0xFF, head, foot and three 0xFF, so cnt ends at
		// 11; after the address it has 0xFF where bedCtrl has 1.
		byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
		int cnt = 0;
		tData[cnt++] = smartBed.getDevType();
		System.arraycopy(smartBed.getDevAddr(), 0, tData, cnt, 4);
		cnt += 4; //设备地址
		tData[cnt++] = (byte) 0xFF;
		tData[cnt++] = head; 				//head_action
		tData[cnt++] = foot;  				//action
		tData[cnt++] = (byte) 0xFF;
		tData[cnt++] = (byte) 0xFF;
		tData[cnt++] = (byte) 0xFF;			
		sendData(smartBed.getHostAddr(), tData, cnt);	
	}
	
	/*******************************按钮长按弹出对话框********************************/
	private void longClickDialog(final int position, final HR_SmartBed smartBed ){
		// The smartBed parameter shadows the field and is the bed the commit listener saves. The
		// dialog is shown before its window content is replaced with the custom layout and sized,
		// and touching outside it does not close it.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_smart_bed_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 90% of the screen width, rounded; on a 1080-pixel-wide screen that is 972
		// pixels.
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);		
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.findViewById(R.id.smart_bed_content_layout).setVisibility(View.VISIBLE);
		TextView title = (TextView) window.findViewById(R.id.smart_bed_title);		
		TextView content = (TextView)window.findViewById(R.id.smart_bed_content);
		// The same index picks the preset name shown as the message.
		switch (position) {						
		case 0		:	content.setText(R.string.smart_bed_btn_flat);			 		break;
		case 1	:	content.setText(R.string.smart_bed_btn_reading);			 	break;
		case 2:	content.setText(R.string.smart_bed_btn_zero_gravity);		 	break; 	
		case 3	:	content.setText(R.string.smart_bed_btn_anti_snore);		 		break; 	
		case 4	:	content.setText(R.string.smart_bed_btn_semi_fowler);			break; 					
		default:								break;
		}
		
		Button commit = (Button) window.findViewById(R.id.smart_bed_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming hands the bed to the save method of the chosen preset and then closes
				// the dialog; cancel closes it without saving.
				switch (position) {						
				case 0		:		SmartBedSceneAction.get(getActivity()).saveFlatData(smartBed);			 break;
				case 1	:		SmartBedSceneAction.get(getActivity()).saveReadingData(smartBed);		 break;
				case 2:		SmartBedSceneAction.get(getActivity()).saveZeroGravityData(smartBed);	 break; 	
				case 3	:		SmartBedSceneAction.get(getActivity()).saveAntiSnoreData(smartBed);		 break; 	
				case 4	:		SmartBedSceneAction.get(getActivity()).saveSemiFowlerData(smartBed);	 break; 					
				default:								 						 break;
				}									
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.smart_bed_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    dlg.dismiss();			
			}
		});
		
		ttf_3rd(title, content, commit, cancel);
	}
	
	/**控制指令结果*/
	@Override
	public void hostResult(Context context, Intent intent) {		
		// The base class handles the broadcast first; only SmartBedCtrl replies are processed
		// here.
		super.hostResult(context, intent);
		String action = intent.getAction();
		if ("com.telvator.intent.broad.SmartBedCtrl".equals(action)) {
			byte [] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
			gifProgress.stop();
			// Reads five status bytes from recvData indexes 5 to 9 into head position, foot
			// position, head massage, foot massage and light status, so recvData needs at least 10
			// bytes.
			int cnt = 5;
			smartBed.setHeadPosition(recvData[cnt++]);
			smartBed.setFootPosition(recvData[cnt++]);
			smartBed.setHeadMassage(recvData[cnt++]);
			smartBed.setFootMassage(recvData[cnt++]);
			smartBed.setLightStatus(recvData[cnt++]);					
		}
	}
}
