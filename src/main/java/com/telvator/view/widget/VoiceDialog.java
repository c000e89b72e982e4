/*
 * Shows a voice input dialog with one of three panels (start, waiting with a spinning image, or
 * warning) plus a message line and a six-bar volume meter. The public setters and show methods may
 * be called from any thread: they update fields at once and post the view work to a Handler on the
 * main looper. The views are looked up in onCreate, which runs on the first show, and onStop
 * forwards to the listener given to the constructor.
 */
package com.telvator.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;

public class VoiceDialog extends Dialog {

	static public final int VISION_STATUS_START = 300;
	static public final int VISION_STATUS_WAITING = 301;
	static public final int VISION_STATUS_WARNING = 302;

	/**
	 * Bars vol0 to vol5 of the volume meter, filled in onCreate.
	 */
	private TextView[] volField = new TextView[6];

	private int volValue = 0;

	private Context context;
	private CharSequence dialogMsg;
	/**
	 * Bound to the context's main looper so posted runnables touch views on the UI thread.
	 */
	private Handler mainHandler;

	private int color;
	private int visionStatus;

	private OnStopListener onStopListener;

	private TextView voiceDialogMsg;
	private ImageView waitingImage;
	private LinearLayout visionStart;
	private RelativeLayout visionWaiting;
	private RelativeLayout visionWarning;

	public interface OnStopListener {
		void onStop();
	}

	public VoiceDialog(Context context, OnStopListener onStopListener) {
		super(context, R.style.voice_dialog);
		this.context = context;
		// Default message color until setMsgColor.
		color = Color.parseColor("#076FCA");
		this.onStopListener = onStopListener;
		visionStatus = VISION_STATUS_START;
		mainHandler = new Handler(context.getMainLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_dialog_voice);

		volField[0] = (TextView) findViewById(R.id.vol0);
		volField[1] = (TextView) findViewById(R.id.vol1);
		volField[2] = (TextView) findViewById(R.id.vol2);
		volField[3] = (TextView) findViewById(R.id.vol3);
		volField[4] = (TextView) findViewById(R.id.vol4);
		volField[5] = (TextView) findViewById(R.id.vol5);
		voiceDialogMsg = (TextView) findViewById(R.id.text_voicedialog_msg);
		voiceDialogMsg.setTypeface(TTFUtil.tf_3rd);
		waitingImage = (ImageView) findViewById(R.id.image_voicediloag_waiting);
		visionStart = (LinearLayout) findViewById(R.id.layout_vision_start);
		visionWaiting = (RelativeLayout) findViewById(R.id.layout_vision_waiting);
		visionWarning = (RelativeLayout) findViewById(R.id.layout_vision_warning);

		// Applies any message and color set before the views existed.
		voiceDialogMsg.setText(dialogMsg);
		voiceDialogMsg.setTextColor(color);

		// The meter starts empty until setVolume runs.
		for (int i = 0; i < volField.length; i++) {
			volField[i].setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (onStopListener != null) {
			onStopListener.onStop();
		}
	}

	public void setShowMsg(int resid) {
		// 设置各种状态的提示信息
		dialogMsg = context.getResources().getText(resid);
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// The view is null until onCreate runs; dialogMsg is stored so onCreate can apply
				// it then.
				if (voiceDialogMsg != null) {
					voiceDialogMsg.setText(dialogMsg);
				}
			}
		});
	}

	public void setMsgColor(final int color) {
		this.color = color;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (voiceDialogMsg != null) {
					voiceDialogMsg.setTextColor(color);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Posted so it can be called from any thread; the real dismissal runs on the main thread.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				VoiceDialog.super.dismiss();
			}
		});
	}

	public void showStartUi() {
		visionStatus = VISION_STATUS_START;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// show() comes first so onCreate has run and the panel fields are set before they
				// are used.
				show();
				visionStart.setVisibility(View.VISIBLE);
				visionWaiting.setVisibility(View.GONE);
				visionWarning.setVisibility(View.GONE);
				voiceDialogMsg.setText(R.string.voicedialog_msg_start);
			}
		});
	}

	public void showWaitingUi() {
		visionStatus = VISION_STATUS_START;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				show();
				visionStart.setVisibility(View.GONE);
				visionWaiting.setVisibility(View.VISIBLE);
				visionWarning.setVisibility(View.GONE);
				voiceDialogMsg.setText(R.string.voicedialog_msg_waiting);

				waitingImage = (ImageView) findViewById(R.id.image_voicediloag_waiting);

				AnimationSet as = new AnimationSet(true);
				// One full turn per second, repeated without end at constant speed, pivoting at
				// the middle of the parent.
				RotateAnimation ra = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_PARENT, 0.5f,
						Animation.RELATIVE_TO_PARENT, 0.5f);

				ra.setDuration(1000);
				ra.setRepeatCount(RotateAnimation.INFINITE);
				ra.setInterpolator(new LinearInterpolator());
				as.addAnimation(ra);

				waitingImage.setAnimation(ra);
			}
		});
	}

	public void showWarningUi() {
		visionStatus = VISION_STATUS_START;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				show();
				visionStart.setVisibility(View.GONE);
				visionWaiting.setVisibility(View.GONE);
				visionWarning.setVisibility(View.VISIBLE);
				voiceDialogMsg.setText(R.string.voicedialog_msg_warning);
			}
		});
	}

	public void setVolume(int val) {
		// Values outside 0 to 30 are ignored. Lit bars = (val + 4) / 5: 0 lights none, 1 to 5
		// light one, 6 lights two, 26 and up light all six.
		if (val < 0 || val > 30) {
			return;
		}
		volValue = val + 4;
		int temp = volValue / 5;
		// data is built on the calling thread and read only by the posted runnable.
		int[] data = new int[6];
		for (int i = 0; i < data.length; i++) {
			if (i < temp) {
				data[i] = 1;
			} else {
				data[i] = 0;
			}
		}

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Bar i is visible exactly when i is below the computed count.
				for (int i = 0; i < data.length; i++) {
					if (data[i] == 1) {
						volField[i].setVisibility(View.VISIBLE);
					} else {
						volField[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		});

	}
}
