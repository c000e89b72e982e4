package com.telvator.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn rotated by -90 degrees, so 0 is at the bottom and max at the top. Touches are
 * mapped from the y coordinate. Every setProgress call reports onVProgressChanged with
 * fromUser false, even when the value is unchanged; drags report it with fromUser true.
 */
public class VerticalSeekBar extends SeekBar {

	private OnVBarChangeListener onVBarChangeListener;

	public interface OnVBarChangeListener {
		void onVProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser);
		void onVStartTrackingTouch(VerticalSeekBar vBar);
		void onVStopTrackingTouch(VerticalSeekBar vBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnVBarChangeListener(OnVBarChangeListener onVBarChangeListener) {
		this.onVBarChangeListener = onVBarChangeListener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		setVProgress(progress, false);
	}

	private void setVProgress(int progress, boolean fromUser) {
		super.setProgress(progress);
		// The framework places the thumb by the unrotated width, so it is laid out again here.
		if (getWidth() > 0) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
		if (onVBarChangeListener != null) {
			onVBarChangeListener.onVProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (onVBarChangeListener != null) {
				onVBarChangeListener.onVStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (onVBarChangeListener != null) {
				onVBarChangeListener.onVStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * The top of the track is max and the bottom 0, rounded to the nearest step.
	 */
	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float y = event.getY() - getPaddingRight();
		float scale = 1 - Math.max(0, Math.min(1, y / available));
		int progress = Math.round(scale * getMax());
		if (progress != getProgress()) {
			setVProgress(progress, true);
		}
	}
}
