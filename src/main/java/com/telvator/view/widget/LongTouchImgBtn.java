/*
 * Tells a short tap from a press and hold on an image button: a press starts a runnable that fires
 * every mTime ms and calls onLongTouch while held, and a release sooner than mTime calls onTouch.
 * setOnLongTouchListener sets both the listener and the interval, so it must run before the first
 * touch.
 */
package com.telvator.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class LongTouchImgBtn extends ImageButton {
	private boolean btnClick = false;
	private int count = 0;
	private int mTime;
	private long touchTime;
	private Handler handler = new Handler();
	private LongTouchListener mListener;

	/**
	 * onLongTouch fires on ticks 1 to 25; tick 26 clears btnClick, but the runnable still reposts
	 * itself, so silent ticks go on until release or cancel removes it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			count++;
			if (count > 25) {
				btnClick = false;
				count = 0;
				handler.removeCallbacks(runnable);
			}

			if (btnClick) {
				mListener.onLongTouch(LongTouchImgBtn.this);
			}
			handler.postDelayed(runnable, mTime);
		}
	};

	public LongTouchImgBtn(Context context) {
		super(context);
	}

	public LongTouchImgBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LongTouchImgBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btnClick = true;
			count = 0;
			touchTime = System.currentTimeMillis();

			handler.postDelayed(runnable, mTime);
			break;
		case MotionEvent.ACTION_UP:
			btnClick = false;
			count = 0;

			if (System.currentTimeMillis() - touchTime < mTime) {
				mListener.onTouch(this);
			}
			handler.removeCallbacks(runnable);
			break;
		case MotionEvent.ACTION_CANCEL:
			btnClick = false;
			handler.removeCallbacks(runnable);
			break;
		}

		// Passing the event on keeps the button's normal pressed state and click handling.
		return super.onTouchEvent(event);
	}

	public void setOnLongTouchListener(LongTouchListener listener, int time) {
		this.mListener = listener;
		mTime = time;
	}

	public interface LongTouchListener {
		public void onTouch(LongTouchImgBtn view);

		public void onLongTouch(LongTouchImgBtn view);
	}
}
