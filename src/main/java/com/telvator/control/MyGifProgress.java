/*
 * Shows a loading dialog with a pulsing image and reports its lifecycle to an OnGifProListener.
 * startShort, startNomal and startLong pick a 3, 10 or 20 second limit and call start. start shows
 * the dialog, installs the animated view, posts a delayed handler message keyed by timeoutCode and
 * reports onGifProStart. If that message fires, the handler reports onGifProTimeout and calls
 * stop. stop cancels the dialog, and the cancel listener reports onGifProCancel only when no
 * timeout occurred. A listener must be set before starting, because every path calls it.
 */
package com.telvator.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvator.R;

public class MyGifProgress {

	private Dialog mDialog;
	private Activity activity;
	private int resId = R.drawable.progress_60;
	private boolean cancelable = false;
	private OnGifProListener listener;
	/**
	 * Set by the timeout handler so that the cancel fired by the following stop() is not also
	 * reported as a user cancel.
	 */
	private boolean isTimeout = false;
	private static MyGifProgress instance = null;

	public static MyGifProgress from(Activity activity) {
		return instance == null ? new MyGifProgress(activity) : instance;
	}

	public MyGifProgress(Activity activity) {
		this.activity = activity;
		mDialog = new AlertDialog.Builder(activity).create();
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setGifProgressListener(OnGifProListener listener) {
		this.listener = listener;
	}

	private LinearLayout initGifView(int resId) {
		LinearLayout viewContent = (LinearLayout) LayoutInflater
				.from(activity).inflate(R.layout.hr_my_gif_progress_loading,
						(LinearLayout) activity.findViewById(R.id.gif_progress_root));
		ScaleAnimation scale = new ScaleAnimation(0.0f, 0.9f, 0.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(1600);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setInterpolator(new MyBreathInterpolator(1.0f));

		ImageView imageView = (ImageView) viewContent
				.findViewById(R.id.gif_progress_imageview);
		imageView.setImageResource(resId);
		imageView.startAnimation(scale);
		return viewContent;
	}
	
	private void start(final int timeoutCode, long time) {
		mDialog.show();
		// The content is set after show so that it replaces the layout AlertDialog installs when
		// it is first created.
		mDialog.setContentView(initGifView(resId));
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A timeout also ends in a cancel through stop(), so this check keeps that path
				// from reporting onGifProCancel as well.
				if(!isTimeout){
					stopHandler.removeMessages(timeoutCode);
					listener.onGifProCancel(timeoutCode);
				}
			}
		});
		
		Message msg = new Message();
		msg.what = timeoutCode;
		stopHandler.sendMessageDelayed(msg, time);
		
		// Cleared on each start so a timeout from an earlier run does not suppress this run's
		// cancel report.
		isTimeout = false;
		listener.onGifProStart(timeoutCode);
	}
	
	public void stop(){
		if(mDialog != null){
			mDialog.cancel();
			mDialog.dismiss();
		}
	}

	private Handler stopHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			isTimeout = true;
			listener.onGifProTimeout(msg.what);
			stop();
			return false;
		}
	});
	
	public void startShort(int timeoutCode) {
		start(timeoutCode, 3 * 1000);
	}
	public void startNomal(int timeoutCode) {
		start(timeoutCode, 10 * 1000);
	}
	public void startLong(int timeoutCode) {
		start(timeoutCode, 20 * 1000);
	}
	
	public interface OnGifProListener {
		void onGifProStart(int timeoutCode);
		void onGifProTimeout(int timeoutCode);
		void onGifProCancel(int timeoutCode);
	}
}
