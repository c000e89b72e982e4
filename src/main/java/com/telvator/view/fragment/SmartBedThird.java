/*
 * Scene-and-light page: three memory buttons recall stored head and foot positions for this bed,
 * and a brightness bar from 0 to 10 has sub and add buttons plus a bulb toggle. Brightness
 * commands go through bedCtrl and memory recalls through bedsCtrl, and both end in sendData.
 * Long-pressing a memory button opens a rename dialog that saves the scene under that slot through
 * SmartBedSceneAction. The button names are reloaded when the page becomes visible after it has
 * resumed, and SmartBedCtrl replies update the bed state and the bulb icon.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.SmartBedSceneAction;
import com.telvator.model.SmartBedSceneData;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.constant.NetConstant;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SmartBedThird extends SmartBedMain implements SeekBar.OnSeekBarChangeListener{
	
	@ViewInject(R.id.third_memory_1) private Button third_memory_1;
	@ViewInject(R.id.third_memory_2) private Button third_memory_2;
	@ViewInject(R.id.third_memory_3) private Button third_memory_3;
	
	@ViewInject(R.id.third_light) private ImageView third_light;
	@ViewInject(R.id.third_lightness_sub) private TextView third_lightness_sub;
	@ViewInject(R.id.third_lightness_add) private TextView third_lightness_add;
	@ViewInject(R.id.third_lightness) private SeekBar third_lightness;
	@ViewInject(R.id.third_lightness_text) private TextView third_lightness_text;
	
	/**
	 * Brightness range applied to the bar in onCreateView.
	 */
	private final int SEEK_BAR_MAX = 10;
	private final int SEEK_BAR_MIN = 0;
	
	/**
	 * Last brightness reported by the bar; the bulb, sub and add buttons work from it.
	 */
	private int progress;
	/**
	 * Becomes true on the first onResume and stays true, which gates sceneBtnInit.
	 */
	private boolean isResume = false;
	
	public SmartBedThird() {
	}
	
	public SmartBedThird(HR_SmartBed smartBed) {
		this.smartBed = smartBed;
	}
	
	/**
	 * The bed is set on the instance and also kept in the arguments, so a re-created page restores
	 * it in onCreate.
	 */
	public static SmartBedThird newInstance(int resId, HR_SmartBed smartBed) {
		SmartBedThird smartBedThird = new SmartBedThird(smartBed);
		
    	Bundle args = new Bundle();
    	args.putInt(RES_ID, resId);
    	args.putSerializable(SMART_BED, smartBed);
    	smartBedThird.setArguments(args);
    	return smartBedThird;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ttf_2nd(third_memory_1, third_memory_2, third_memory_3, third_lightness_sub, third_lightness_add, third_lightness_text);
		OnClick(third_memory_1, third_memory_2, third_memory_3, third_light, third_lightness_sub, third_lightness_add);
		OnLongClick(third_memory_1, third_memory_2, third_memory_3);
		
		third_lightness.setOnSeekBarChangeListener(this);
		// The progress is set to 0 before the maximum is raised to 10, so the bar starts empty.
		third_lightness.setProgress(0);
		third_lightness.setMax(SEEK_BAR_MAX);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Names are refreshed only after the fragment has resumed, because setUserVisibleHint can
		// be called before the view and its injected buttons exist.
		if (isVisibleToUser && isResume) {
			sceneBtnInit();
		}
	}
	
	private void sceneBtnInit() {
		// Each slot's stored name is looked up by the bed's device address, so smartBed must be
		// set here.
		third_memory_1.setText(SmartBedSceneAction.get(getActivity())
				.getMemory1Data(smartBed.getDevAddr()).getBtnName());
		third_memory_2.setText(SmartBedSceneAction.get(getActivity())
				.getMemory2Data(smartBed.getDevAddr()).getBtnName());
		third_memory_3.setText(SmartBedSceneAction.get(getActivity())
				.getMemory3Data(smartBed.getDevAddr()).getBtnName());
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progress = progress;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The brightness is sent only when the finger lifts, not on every move.
		bedCtrl((byte)seekBar.getProgress());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.third_memory_1:
			// A memory button sends the stored head and foot values through bedsCtrl. The
			// brightness bar is left unchanged.
			SmartBedSceneData data3_1 = SmartBedSceneAction.get(getActivity())
					.getMemory1Data(smartBed.getDevAddr());
			bedsCtrl(data3_1.getHead(), data3_1.getFoot());
			break;
		case R.id.third_memory_2:
			SmartBedSceneData data3_2 = SmartBedSceneAction.get(getActivity())
					.getMemory2Data(smartBed.getDevAddr());
			bedsCtrl(data3_2.getHead(), data3_2.getFoot());
			break;
		case R.id.third_memory_3:
			SmartBedSceneData data3_3 = SmartBedSceneAction.get(getActivity())
					.getMemory3Data(smartBed.getDevAddr());
			bedsCtrl(data3_3.getHead(), data3_3.getFoot());
			break;
			
		case R.id.third_light:
			// The bulb acts as a toggle: at brightness 3 it sends 0 and empties the bar, and at 0
			// it sends 5 and sets the bar to 5.
			if (progress > 0) {
				bedCtrl((byte)0);
				third_lightness.setProgress(0);
			} else {
				bedCtrl((byte)5);
				third_lightness.setProgress(5);
			}
			break;
		case R.id.third_lightness_sub:
			// Example: at 4 this sends 3 and moves the bar to 3. At 0 it resends 0 without moving
			// the bar.
			if (progress > 0) {
				bedCtrl((byte)(progress - 1));
				third_lightness.setProgress(progress - 1);
			} else if (progress == 0) {
				bedCtrl((byte)progress);
			}
			break;
		case R.id.third_lightness_add:
			// At 10 the same value 10 is sent again and the bar stays put.
			if (progress < SEEK_BAR_MAX) {
				bedCtrl((byte)(progress + 1));
				third_lightness.setProgress(progress + 1);
			} else if (progress == SEEK_BAR_MAX) {
				bedCtrl((byte)progress);
			}
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press on memory buttons so no click follows. Other
		// views fall back to the base, which returns false.
		switch (v.getId()) {
		case R.id.third_memory_1:
			longClickDialog(third_memory_1, smartBed);
			break;
		case R.id.third_memory_2:
			longClickDialog(third_memory_2, smartBed);
			break;
		case R.id.third_memory_3:
			longClickDialog(third_memory_3, smartBed);
			break;
		default:
			return super.onLongClick(v);
		}
		return true;
	}
	
	/**
	 * Frame after the five-byte header: index 5 is 0x03, index 6 is 0x00 and index 7 is the
	 * brightness, giving length 8.
	 */
	private void bedCtrl(byte action) { //亮度
		if (smartBed == null) return;
		
		byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
		int j=0;
		
		tData[j++] = smartBed.getDevType();
		System.arraycopy(smartBed.getDevAddr(), 0, tData, j, 4);
		j+=4;
		
		tData[j++] = 0x03;		//数据Type
		tData[j++] = 0x00;
		tData[j++] = action;
		
		sendData(smartBed.getHostAddr(), tData, j);
	}
	/**
	 * After the header, indices 5–10 hold 0xFF, head, foot, 0xFF, 0xFF, 0xFF, giving length 11.
	 * For example, head 3 and foot 1 give FF 03 01 FF FF FF.
	 */
	private void bedsCtrl(byte head, byte foot) {
		if (smartBed == null) return;
		
		byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
		int j=0;
		
		tData[j++] = smartBed.getDevType();
		System.arraycopy(smartBed.getDevAddr(), 0, tData, j, 4);
		j+=4;
		
		tData[j++] = (byte)0xFF;//数据Type
		tData[j++] = head;
		tData[j++] = foot;
		tData[j++] = (byte)0xFF;
		tData[j++] = (byte)0xFF;
		tData[j++] = (byte)0xFF;
		
		sendData(smartBed.getHostAddr(), tData, j);
	}
	
	private void longClickDialog(final Button btn, final HR_SmartBed smartBed) {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown before setContentView, so the custom layout replaces the alert's
		// built-in content.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_smart_bed_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is 90% of the screen width; for example, 1080 px gives 972.
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		// Clearing this flag lets the EditText in the dialog bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		window.findViewById(R.id.smart_bed_edit_layout).setVisibility(View.VISIBLE);
		final TextView title = (TextView) window.findViewById(R.id.smart_bed_title);
		final EditText edit = (EditText) window.findViewById(R.id.smart_bed_edit);
		// The edit field starts with the button's current name.
		edit.setText(btn.getText());
		final Button commit = (Button) window.findViewById(R.id.smart_bed_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is saved under the slot of the long-pressed button, then the button
				// shows the new name and the dialog closes. Cancel only closes it.
				switch (btn.getId()) {
				case R.id.third_memory_1:
					SmartBedSceneAction.get(getActivity())
						.saveMemory1Data(smartBed, edit.getText().toString());
					break;
				case R.id.third_memory_2:
					SmartBedSceneAction.get(getActivity())
						.saveMemory2Data(smartBed, edit.getText().toString());
					break;
				case R.id.third_memory_3:
					SmartBedSceneAction.get(getActivity())
						.saveMemory3Data(smartBed, edit.getText().toString());
					break;
				}
				btn.setText(edit.getText());
				dlg.dismiss();
			}
		});
		final Button cancel = (Button) window.findViewById(R.id.smart_bed_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		ttf_3rd(title, edit, commit, cancel);
	}
	
	@Override
	public void hostResult(Context context, Intent intent) {
		super.hostResult(context, intent);
		if ("com.telvator.intent.broad.SmartBedCtrl".equals(intent.getAction())) {
			int j = 0;
			
			byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
			gifProgress.stop();
			
			// Same status layout as the position page: bytes 5–9 are read, with the light status
			// at index 9.
			j = 5;
			smartBed.setHeadPosition(recvData[j++]);
			smartBed.setFootPosition(recvData[j++]);
			smartBed.setHeadMassage(recvData[j++]);
			smartBed.setFootMassage(recvData[j++]);
			
			smartBed.setLightStatus(recvData[j++]);
			// recvData[j - 1] is the light byte at index 9, and a positive value shows the lit
			// bulb. Java bytes are signed, so values 0x80–0xFF read as negative and show the unlit
			// icon.
			third_light.setImageResource(recvData[j - 1] > 0 ? 
					R.drawable.ico_device_bulb_click : R.drawable.ico_device_bulb);
		}
	}
	
}
