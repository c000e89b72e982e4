/*
 * Lets the user pick one air-conditioner command for a scene, sensor or timed task, and returns it
 * to the caller as a single byte code. onCreate reads from the Intent extras which of the three
 * uses applies and which device is involved, then wires the buttons and the temperature SeekBar.
 * Every button and the SeekBar first call restore() to clear all highlights, then set btnCode and
 * highlight their own views, so the last choice wins. The commit button runs finishForResult,
 * which refuses to close while btnCode is still -1 and otherwise returns the code and the device
 * with a result code that depends on the use.
 */
package com.telvator.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.enums.AddBindDevEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <b>包名：</b>com.telvator.view.activity<br>
 * <b>文件名：</b>AddAirCodeActivity.java<br>
 * <b>用途：</b> :添加红外码值（空调）<br>
 */
public class AddAirCodeActivity extends BaseActivity {

	@ViewInject(R.id.airctrl_layout_speed_ctrl_high)//点击选择风力大 
	private LinearLayout speedHigh;
	
	@ViewInject(R.id.airctrl_layout_speed_ctrl_middle)//点击选择风力中 
	private LinearLayout speedMiddle;
	
	@ViewInject(R.id.airctrl_layout_speed_ctrl_low)//点击选择风力小 
	private LinearLayout speedLow;
	
	@ViewInject(R.id.airctrl_layout_speed_ctrl_auto)//点击选择风力自动
	private TextView speedAuto;
	
	
	@ViewInject(R.id.airctrl_layout_speed_text)//风力大中小
	private TextView speedText;
	
	
	@ViewInject(R.id.airctrl_layout_textview_num)//温度值
	private TextView textNum;
	
	
	@ViewInject(R.id.airctrl_layout_textview_temperature)//温度
	private TextView textTemp;

	@ViewInject(R.id.airctrl_layout_seek_seekBar)//滑动按钮
	private SeekBar seekBar;
	
	@ViewInject(R.id.airctrl_layout_seek_left)
	private TextView seekLeft;
	
	@ViewInject(R.id.airctrl_layout_seek_right)
	private TextView seekRight;
	
	@ViewInject(R.id.airctrl_high1)//点击选择风力大的竖框
	private ImageView high1;
	
	@ViewInject(R.id.airctrl_high2)//点击选择风力大的竖框
	private ImageView high2;
	
	@ViewInject(R.id.airctrl_high3)//点击选择风力大的竖框
	private ImageView high3;
	
	@ViewInject(R.id.airctrl_high4)//点击选择风力大的竖框
	private ImageView high4;
	
	@ViewInject(R.id.airctrl_low1)//点击选择风力小的竖框
	private ImageView low1;
	
	@ViewInject(R.id.airctrl_low2)//点击选择风力小的竖框
	private ImageView low2;
	
	@ViewInject(R.id.airctrl_low3)//点击选择风力小的竖框
	private ImageView low3;
	
	@ViewInject(R.id.airctrl_low4)//点击选择风力小的竖框
	private ImageView low4;
	
	
	@ViewInject(R.id.airctrl_middle1)//点击选择风力中的竖框
	private ImageView middle1;
	
	@ViewInject(R.id.airctrl_middle2)//点击选择风力中的竖框
	private ImageView middle2;
	
	@ViewInject(R.id.airctrl_middle3)//点击选择风力中的竖框
	private ImageView middle3;
	
	@ViewInject(R.id.airctrl_middle4)//点击选择风力中的竖框
	private ImageView middle4;
	
	@ViewInject(R.id.airctrl_high_txt)
	private TextView highTxt;
	
	@ViewInject(R.id.airctrl_middle_txt)
	private TextView middleTxt;
	
	@ViewInject(R.id.airctrl_low_txt)
	private TextView lowTxt;
	
	@ViewInject(R.id.airctrl_swing_auto)
	private TextView SwingAuto;
	@ViewInject(R.id.airctrl_swing_hand)
	private TextView SwingHand;
	
	@ViewInject(R.id.airctrl_drying)
	private TextView Drying;
	@ViewInject(R.id.airctrl_cooling)
	private TextView Cooling;
	@ViewInject(R.id.airctrl_heating)
	private TextView Heating;
	@ViewInject(R.id.airctrl_venting)
	private TextView Venting;
	
	@ViewInject(R.id.airctrl_on_off)
	private ImageView OnAndOff;
	
	@ViewInject(R.id.top_back)//返回
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)//title
	private TextView title;
	

	/**
	 * Device received from the caller; it is loaded for each of the three AddBindDevEnum cases and
	 * handed back unchanged with the chosen code.
	 */
	private HR_ApplyDev applyDev;
	
	/*
	 * 点击或拖动seekBar选择后的值
	 * 未选时默认值为-1
	 */
	private byte btnCode = -1;
	
	/*
	 * 枚举
	 * 用于switch操作来判断目前是被用于情景，传感器还是定时任务
	 */
	private AddBindDevEnum addBindDevEnum;
	
	//按钮
	@ViewInject(R.id.airctrl_btn_layout)
	private LinearLayout btnLayout;
	@ViewInject(R.id.airctrl_btn_commit)
	private Button btnCommit;
	@ViewInject(R.id.airctrl_btn_cancel)
	private Button btnCancel;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_airctrl);
		ViewUtils.inject(this);
		
		ttf_1st(backText,title);
		
		ttf_2nd(btnCommit,btnCancel,speedText,highTxt,middleTxt,lowTxt,speedAuto,textNum,textTemp,
				seekLeft,seekRight,SwingAuto,SwingHand,Drying,Cooling,Heating,Venting);
		
		//getIntent
		Intent getIntent = getIntent();
		// Precondition: the caller must supply this extra, because if it is missing the cast
		// yields null and the switch below throws NullPointerException.
		addBindDevEnum = (AddBindDevEnum) getIntent.getExtras().getSerializable("com.telvator.intent.activity.AddIRCodeEnum");
		// All three enum values share one path, which casts the device extra to HR_ApplyDev and
		// shows its name as the screen title; default is never reached with a non-null value.
		switch (addBindDevEnum) {
		case SCENE:
		case SENSOR:
		case TASK:
			applyDev = (HR_ApplyDev) getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_ApplyDev");
			title.setText(applyDev.getDevName());
			break;
		default:
			break;
		}
		
		//init
		btnLayout.setVisibility(View.VISIBLE);
		
		//listener
		viewOnClick(back,btnCommit,btnCancel,speedHigh,speedMiddle,speedLow,speedAuto,
	    		SwingAuto,SwingHand,OnAndOff,Drying,Cooling,Heating,Venting);
		// The bar's progress is an offset from 16: the text shows progress+16 while dragging, and
		// only on release is the same value stored in btnCode, for example progress 10 gives 26.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 在用户开始拖动时触发
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
               
            	
            	// Clears every other highlight as soon as a drag starts; btnCode keeps the
            	// previous choice until the finger is lifted.
            	restore();
            	
            }

            // 用户的手指离开SeekBar时触发
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            	// Progress 0 gives 16, above the 0–12 codes that the buttons use.
            	btnCode = (byte) (arg0.getProgress()+16);
            	// Red on both the number and its label marks the temperature as the current
            	// choice, in the same way the buttons mark theirs; restore turns them white again.
            	textNum.setTextColor(getResources().getColor(R.color.air_red));
				textTemp.setTextColor(getResources().getColor(R.color.air_red));
            }
			
           

            //进度一直在变化的时候触发的 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Also runs for changes not made by touch, so the number follows the bar without
                // changing btnCode or the highlight.
                textNum.setText(seekBar.getProgress()+16+"");
                
               
            }

        });
    
    }
	
  
	@Override
	public void onClick(View v) {
		// Each command case follows one pattern: call restore() first, then store a fixed code in
		// btnCode and colour its own views red. The codes are power 0, cooling 3, drying 4,
		// venting 5, heating 6, auto speed 7, low 8, middle 9, high 10, swing auto 11 and swing
		// hand 12.
		switch (v.getId()) {
		case R.id.top_back://返回键
			finish();
			break;
			//高风速颜色改变
////////////////////////////////////////////高风速////////////////////////////////////////////
		case R.id.airctrl_layout_speed_ctrl_high:
			restore();
            btnCode =10;
			high1.setBackgroundColor(getResources().getColor(R.color.air_red));
			high2.setBackgroundColor(getResources().getColor(R.color.air_red));
			high3.setBackgroundColor(getResources().getColor(R.color.air_red));
			high4.setBackgroundColor(getResources().getColor(R.color.air_red));
			highTxt.setTextColor(getResources().getColor(R.color.air_red));
			break;
		//中风速颜色改变
//////////////////////////////////////////中风速/////////////////////////////////////////////////////	
		case R.id.airctrl_layout_speed_ctrl_middle:
              restore();
              btnCode =9;
			  middle1.setBackgroundColor(getResources().getColor(R.color.air_red));
			  middle2.setBackgroundColor(getResources().getColor(R.color.air_red));
			  middle3.setBackgroundColor(getResources().getColor(R.color.air_red));
			  middle4.setBackgroundColor(getResources().getColor(R.color.air_red));
			  middleTxt.setTextColor(getResources().getColor(R.color.air_red));
			break;
		//低风速颜色改变
////////////////////////////////////////低风速/////////////////////////////////////////////////////	
		case R.id.airctrl_layout_speed_ctrl_low:
		         restore();
		         btnCode =8;
				 low1.setBackgroundColor(getResources().getColor(R.color.air_red));
				 low2.setBackgroundColor(getResources().getColor(R.color.air_red));
				 low3.setBackgroundColor(getResources().getColor(R.color.air_red));
				 low4.setBackgroundColor(getResources().getColor(R.color.air_red));
				 lowTxt.setTextColor(getResources().getColor(R.color.air_red));
			break;
		//自动风速颜色改变
////////////////////////////////////////auto/////////////////////////////////////////////////////	
		case R.id.airctrl_layout_speed_ctrl_auto:
                 restore();
                 btnCode =7;
			     // Auto has no bars, so only its text turns red.
			     speedAuto.setTextColor(getResources().getColor(R.color.air_red));
			     
			break;
			
////////////////////////////////////////摆风/////////////////////////////////////////////////////	
		case R.id.airctrl_swing_auto:
                 restore();
                 btnCode =11;
			     SwingAuto.setTextColor(getResources().getColor(R.color.air_red));
			     
			break;
			
	////////////////////////////////////////开关/////////////////////////////////////////////////////	
			case R.id.airctrl_on_off:
	                 restore();
	                 btnCode =0;
	                 // Power is highlighted by swapping to the clicked icon instead of
	                 // recolouring; restore swaps it back to ico_tv_stby.
	                 OnAndOff.setImageResource(R.drawable.ico_tv_stby_clicked);
	                
				break;
///////////////////////////////////////手动/////////////////////////////////////////////////////////			
			case R.id.airctrl_swing_hand:
	                 restore();
	                 btnCode =12;
				     SwingHand.setTextColor(getResources().getColor(R.color.air_red));
				     
				break;
	///////////////////////////////////////drying/////////////////////////////////////////////////////////			
				case R.id.airctrl_drying:
		                 restore();
		                 btnCode =4;
					     Drying.setTextColor(getResources().getColor(R.color.air_red));
					     
					break;
		/////////////////////////////////////cooling/////////////////////////////////////////////////////////			
			case R.id.airctrl_cooling:
	                 restore();
	                 btnCode =3;
				     Cooling.setTextColor(getResources().getColor(R.color.air_red));
				     
				break;
		/////////////////////////////////////heating//////////////////////////////////////////////////////////			
			case R.id.airctrl_heating:
	                 restore();
	                 btnCode =6;
				     Heating.setTextColor(getResources().getColor(R.color.air_red));
				     
				break;
		/////////////////////////////////////venting/////////////////////////////////////////////////////////			
			case R.id.airctrl_venting:
	                 restore();
	                 btnCode =5;
				     Venting.setTextColor(getResources().getColor(R.color.air_red));
				     
				break;
			case R.id.airctrl_btn_commit:
				// Commit does not close the screen while nothing is chosen; see finishForResult.
				finishForResult();
				break;
			case R.id.airctrl_btn_cancel:
				// Finishes without calling setResult, so the caller receives the default cancelled
				// result.
				finish();
				break;
		}

	}
	
	
/**
 * Resets every selectable view to white and the power icon to standby, so after a click only the
 * clicked control is red. It leaves btnCode and the temperature number's text alone and resets
 * only their colour.
 */
private void restore(){
	     OnAndOff.setImageResource(R.drawable.ico_tv_stby);
	     Drying.setTextColor(getResources().getColor(R.color.air_white));
	     speedAuto.setTextColor(getResources().getColor(R.color.air_white));
	     SwingAuto.setTextColor(getResources().getColor(R.color.air_white));
	     SwingHand.setTextColor(getResources().getColor(R.color.air_white));
	   //风速颜色复原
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
		  Cooling.setTextColor(getResources().getColor(R.color.air_white));
		  Heating.setTextColor(getResources().getColor(R.color.air_white));
		  Venting.setTextColor(getResources().getColor(R.color.air_white));
		//温度颜色复原
			textNum.setTextColor(getResources().getColor(R.color.air_white));
			textTemp.setTextColor(getResources().getColor(R.color.air_white));
					
}
	/**
	 * <p>方法用途: finish，并且带回添加的码值<br>
	 */
	private void finishForResult() {
		// -1 is the unset marker from the field initialiser; a toast asks the user to choose, and
		// the activity stays open.
		switch (btnCode) {
		case -1:
			MyToast.initBy(this).showFast(R.string.add_apply_btn_not_select);
			break;
		default:
			// The result carries the byte code and, for each of the three uses, the same device
			// object received in onCreate.
			Intent recvIntent = new Intent();
			recvIntent.putExtra("com.telvator.intent.activity.btnCode", btnCode);
			// The result code tells the caller which use this was: 8 for a scene, 10 for a sensor,
			// 11 for a task.
			switch (addBindDevEnum) {
			case SCENE:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", applyDev);
				setResult(8, recvIntent);
				break;
			case SENSOR:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", applyDev);
				setResult(10, recvIntent);
				break;
				
			case TASK:
				recvIntent.putExtra("com.telvator.intent.activity.HR_ApplyDev", applyDev);
				setResult(11, recvIntent);
				break;
			}
			// setResult has already run, so the result is delivered when the activity closes.
			finish();
			break;
		}
	}
}
