/*
 * Shows a TV remote-control keypad from which the user picks one key, then returns that key's
 * one-byte code to the launching activity. onCreate inflates the layout, injects the views and
 * resets every key icon. It also reads a mode enum, and for three modes a device object, from the
 * launching intent. Each key tap calls restore, highlights the tapped key and stores its code in
 * btnCode, so only the most recent pick counts. Commit passes btnCode and the device back through
 * setResult with a mode-specific result code, while back and cancel finish without setting a
 * result.
 */
package com.telvator.view.activity;

import java.io.Serializable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.enums.AddBindDevEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddTVCodeActivity extends BaseActivity {
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.tvctrl_gridlayout_stby)
	private ImageButton stbyImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_menu)
	private ImageButton menuImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_1)
	private ImageButton button1;
	@ViewInject(R.id.tvctrl_gridlayout_2)
	private ImageButton button2;
	@ViewInject(R.id.tvctrl_gridlayout_3)
	private ImageButton button3;
	@ViewInject(R.id.tvctrl_gridlayout_4)
	private ImageButton button4;
	@ViewInject(R.id.tvctrl_gridlayout_5)
	private ImageButton button5;
	@ViewInject(R.id.tvctrl_gridlayout_6)
	private ImageButton button6;
	@ViewInject(R.id.tvctrl_gridlayout_7)
	private ImageButton button7;
	@ViewInject(R.id.tvctrl_gridlayout_8)
	private ImageButton button8;
	@ViewInject(R.id.tvctrl_gridlayout_9)
	private ImageButton button9;
	@ViewInject(R.id.tvctrl_gridlayout_0)
	private ImageButton button0;
	@ViewInject(R.id.tvctrl_gridlayout_return)
	private ImageButton returnImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_mute)
	private ImageButton muteImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_vadd)
	private ImageButton buttonVadd;
	@ViewInject(R.id.tvctrl_gridlayout_vsub)
	private ImageButton buttonVsub;
	@ViewInject(R.id.tvctrl_gridlayout_chadd)
	private ImageButton buttonCHadd;
	@ViewInject(R.id.tvctrl_gridlayout_chsub)
	private ImageButton buttonCHsub;
	@ViewInject(R.id.tvctrl_gridlayout_ok)
	private ImageButton okBtn;
	@ViewInject(R.id.tvctrl_gridlayout_left)
	private ImageButton leftImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_right)
	private ImageButton rightImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_up)
	private ImageButton upImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_down)
	private ImageButton downImageBtn;
	@ViewInject(R.id.tvctrl_gridlayout_chselect)
	private ImageButton channelSelectionBtn;
	@ViewInject(R.id.tvctrl_btn_layout)
	private LinearLayout btnLayout;
	@ViewInject(R.id.tvctrl_btn_commit)
	private Button btnCommit;
	@ViewInject(R.id.tvctrl_btn_cancel)
	private Button btnCancel;
	
	/**
	 * 0xFF means no key is chosen yet; no key case assigns 0xFF, so finishForResult can tell it
	 * apart from every real key code.
	 */
	private byte btnCode = (byte)0xFF;
	
	/**
	 * Read once in onCreate; finishForResult switches on it again to choose the result code.
	 */
	private AddBindDevEnum addBindDevEnum;
	/**
	 * Set only for SENSOR, SCENE and TASK, and stays null for any other mode.
	 */
	private HR_ApplyDev applyDev;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_tvctrl);
		ViewUtils.inject(this);
		
		ttf_1st(backText, title);
		// Puts every key in its unselected image before any tap, so no key starts out looking
		// selected.
		restore();
		// Shows the commit/cancel row, which is the only way to return a chosen code.
		btnLayout.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// The intent must carry extras holding this enum; a missing bundle or a null enum throws
		// here or at the switch below.
		addBindDevEnum = (AddBindDevEnum)intent.getExtras().getSerializable("com.telvator.intent.activity.AddIRCodeEnum");
		switch (addBindDevEnum) {
		case SENSOR:
		case SCENE:
		case TASK:
			// For these modes the caller must also pass the device, because its name becomes the
			// screen title and it is returned unchanged on commit.
			applyDev = (HR_ApplyDev)intent.getExtras().getSerializable("com.telvator.intent.activity.HR_ApplyDev");
			title.setText(applyDev.getDevName());
			break;
		default:
			break;
		}
		
		// Each view passed here has a matching case in onClick, so every tap is dispatched by id
		// there.
		viewOnClick(back, btnCommit, btnCancel,
				muteImageBtn, stbyImageBtn, menuImageBtn, 
				button1, button2, button3, 
				button4, button5, button6, 
				button7, button8, button9, 
				returnImageBtn, button0, channelSelectionBtn,
				buttonVadd, buttonVsub,buttonCHadd, buttonCHsub,
				okBtn, leftImageBtn,rightImageBtn,upImageBtn,downImageBtn);
	}

	/**
	 * Every key case follows the same order: clear all highlights, store the key's code, then
	 * highlight only that key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.tvctrl_gridlayout_mute:
			// Clearing first keeps a single key highlighted; for example, tapping 3 and then mute
			// leaves btnCode at 0x0F with only mute shown as clicked.
			restore();
			btnCode = (byte) 0x0F;
			muteImageBtn.setImageResource(R.drawable.ico_tv_mute_clicked);
			break;
		case R.id.tvctrl_gridlayout_stby:
			restore();
			btnCode = (byte) 0x0A;
			stbyImageBtn.setImageResource(R.drawable.ico_tv_stby_clicked);
			break;
		case R.id.tvctrl_gridlayout_menu:
			restore();
			btnCode = (byte) 0x0B;
			menuImageBtn.setImageResource(R.drawable.ico_tv_menu_clicked);
			break;
		case R.id.tvctrl_gridlayout_1:
			restore();
			btnCode = (byte) 0x01;
			button1.setImageResource(R.drawable.ico_tv_num1_clicked);
			break;
		case R.id.tvctrl_gridlayout_2:
			restore();
			btnCode = (byte) 0x02;
			button2.setImageResource(R.drawable.ico_tv_num2_clicked);
			break;
		case R.id.tvctrl_gridlayout_3:
			restore();
			btnCode = (byte) 0x03;
			button3.setImageResource(R.drawable.ico_tv_num3_clicked);
			break;
		case R.id.tvctrl_gridlayout_4:
			restore();
			btnCode = (byte) 0x04;
			button4.setImageResource(R.drawable.ico_tv_num4_clicked);
			break;
		case R.id.tvctrl_gridlayout_5:
			restore();
			btnCode = (byte) 0x05;
			button5.setImageResource(R.drawable.ico_tv_num5_clicked);
			break;
		case R.id.tvctrl_gridlayout_6:
			restore();
			btnCode = (byte) 0x06;
			button6.setImageResource(R.drawable.ico_tv_num6_clicked);
			break;
		case R.id.tvctrl_gridlayout_7:
			restore();
			btnCode = (byte) 0x07;
			button7.setImageResource(R.drawable.ico_tv_num7_clicked);
			break;
		case R.id.tvctrl_gridlayout_8:
			restore();
			btnCode = (byte) 0x08;
			button8.setImageResource(R.drawable.ico_tv_num8_clicked);
			break;
		case R.id.tvctrl_gridlayout_9:
			restore();
			btnCode = (byte) 0x09;
			button9.setImageResource(R.drawable.ico_tv_num9_clicked);
			break;
		case R.id.tvctrl_gridlayout_0:
			restore();
			btnCode = (byte) 0x00;
			button0.setImageResource(R.drawable.ico_tv_num0_clicked);
			break;
		case R.id.tvctrl_gridlayout_return:
			restore();
			btnCode = (byte) 0x0C;
			returnImageBtn.setImageResource(R.drawable.ico_tv_return_clicked);
			break;
		case R.id.tvctrl_gridlayout_chselect:
			restore();
			btnCode = (byte) 0x27;
			channelSelectionBtn.setImageResource(R.drawable.ico_tv_chselect_clicked);
			break;
		// Volume up and channel up share the same drawables, so only the stored code (0x11 versus
		// 0x13) tells them apart.
		case R.id.tvctrl_gridlayout_vadd:
			restore();
			btnCode = (byte) 0x11;
			buttonVadd.setImageResource(R.drawable.ico_tv_add_clicked);
			break;
		case R.id.tvctrl_gridlayout_vsub:
			restore();
			btnCode = (byte) 0x12;
			buttonVsub.setImageResource(R.drawable.ico_tv_sub_clicked);
			break;
		case R.id.tvctrl_gridlayout_left:
			restore();
			btnCode = (byte) 0x15;
			leftImageBtn.setImageResource(R.drawable.ico_tv_left_clicked);
			break;
		case R.id.tvctrl_gridlayout_up:
			restore();
			btnCode = (byte) 0x17;
			upImageBtn.setImageResource(R.drawable.ico_tv_up_clicked);
			break;
		case R.id.tvctrl_gridlayout_ok:
			restore();
			btnCode = (byte) 0x0D;
			okBtn.setImageResource(R.drawable.ico_tv_ok_clicked);
			break;
		case R.id.tvctrl_gridlayout_down:
			restore();
			btnCode = (byte) 0x18;
			downImageBtn.setImageResource(R.drawable.ico_tv_down_clicked);
			break;
		case R.id.tvctrl_gridlayout_right:
			restore();
			btnCode = (byte) 0x16;
			rightImageBtn.setImageResource(R.drawable.ico_tv_right_clicked);
			break;
		case R.id.tvctrl_gridlayout_chadd:
			restore();
			btnCode = (byte) 0x13;
			buttonCHadd.setImageResource(R.drawable.ico_tv_add_clicked);
			break;
		case R.id.tvctrl_gridlayout_chsub:
			restore();
			btnCode = (byte) 0x14;
			buttonCHsub.setImageResource(R.drawable.ico_tv_sub_clicked);
			break;
		// Commit may leave the screen open if no key has been picked yet.
		case R.id.tvctrl_btn_commit:
			finishForResult();
			break;
		case R.id.tvctrl_btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets all 24 key buttons to their normal icons but leaves btnCode untouched; onClick
	 * assigns the new code right after calling this.
	 */
	private void restore() {
		button0.setImageResource(R.drawable.ico_tv_num0);
		button1.setImageResource(R.drawable.ico_tv_num1);
		button2.setImageResource(R.drawable.ico_tv_num2);
		button3.setImageResource(R.drawable.ico_tv_num3);
		button4.setImageResource(R.drawable.ico_tv_num4);
		button5.setImageResource(R.drawable.ico_tv_num5);
		button6.setImageResource(R.drawable.ico_tv_num6);
		button7.setImageResource(R.drawable.ico_tv_num7);
		button8.setImageResource(R.drawable.ico_tv_num8);
		button9.setImageResource(R.drawable.ico_tv_num9);
		
		stbyImageBtn.setImageResource(R.drawable.ico_tv_stby);
		menuImageBtn.setImageResource(R.drawable.ico_tv_menu);
		returnImageBtn.setImageResource(R.drawable.ico_tv_return);
		okBtn.setImageResource(R.drawable.ico_tv_ok);
		muteImageBtn.setImageResource(R.drawable.ico_tv_mute);
		buttonVadd.setImageResource(R.drawable.ico_tv_add);
		buttonVsub.setImageResource(R.drawable.ico_tv_sub);
		buttonCHadd.setImageResource(R.drawable.ico_tv_add);
		buttonCHsub.setImageResource(R.drawable.ico_tv_sub);
		leftImageBtn.setImageResource(R.drawable.ico_tv_left);
		rightImageBtn.setImageResource(R.drawable.ico_tv_right);
		upImageBtn.setImageResource(R.drawable.ico_tv_up);
		downImageBtn.setImageResource(R.drawable.ico_tv_down);
		channelSelectionBtn.setImageResource(R.drawable.ico_tv_chselect);
	}
	/**
	 * Returns the selection to the caller, or asks the user to pick a key first.
	 */
	private void finishForResult() {
		switch (btnCode) {
		// With no key chosen, only a short toast appears and the activity stays open so the user
		// can still pick.
		case (byte)0xFF:
			MyToast.initBy(this).showFast(R.string.add_apply_btn_not_select);
			break;
		default:
			Intent recvIntent = new Intent();
			// Stored as a byte extra, so the receiver has to read it back as a byte under the same
			// key.
			recvIntent.putExtra("com.telvator.intent.activity.btnCode", btnCode);
			//设置用户行为
			switch (addBindDevEnum) {
			// The caller tells the modes apart by result code: SCENE returns 8, SENSOR 10 and TASK
			// 11, each with the device attached.
			case SCENE:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", (Serializable)applyDev);
				setResult(8,recvIntent);
				break;
			case SENSOR:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", (Serializable)applyDev);
				setResult(10,recvIntent);
				break;
			case TASK:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", (Serializable)applyDev);
				setResult(11,recvIntent);
				break;
			// For any other mode setResult is never called, so the caller receives Android's
			// default RESULT_CANCELED with no data, even though a key was chosen.
			default:
				break;
			}
			// Finishes only after setResult, so the intent built above is what the caller
			// receives.
			finish();
			break;
		}
	}
}
