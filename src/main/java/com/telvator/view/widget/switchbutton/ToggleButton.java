/*
 * Draws a rounded track with a white circular knob. The knob's position comes from a spring whose
 * end value setOnOff sets to 1 or 0. Each spring update triggers a redraw. A click calls toggle,
 * which flips the state and notifies the listener.
 */
package com.telvator.view.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * 开关按钮：圆角底框与滑块，开关状态切换时用弹簧动画移动滑块
 */
public class ToggleButton extends View {

	/**
	 * Each button creates its own spring system. The spring's current value runs from 0 (off) to 1
	 * (on) and places the knob.
	 */
	private final Spring spring = SpringSystem.create().createSpring();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn = false;
	private OnToggleChanged listener;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every step of the spring redraws the view, which is what animates the knob.
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				invalidate();
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/** 切换状态并通知监听 */
	public void toggle() {
		toggleOnOff(!toggleOn);
	}

	/** 设置状态并通知监听 */
	public void toggleOnOff(boolean on) {
		setOnOff(on);
		if (listener != null)
			listener.onToggle(on);
	}

	/** 只设置状态，不通知 */
	public void setOnOff(boolean on) {
		toggleOn = on;
		// Only the end value changes, so the knob moves from where it is instead of jumping.
		spring.setEndValue(on ? 1 : 0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The knob centre runs from r to w - r; e.g. w = 100 and h = 40 give x = 20 at pos 0, x =
		// 80 at pos 1, and a knob radius of 17.
		float w = getWidth(), h = getHeight(), r = h / 2;
		float pos = (float) spring.getCurrentValue();
		rect.set(0, 0, w, h);
		// The track colour follows toggleOn at once, not the spring, so it changes before the knob
		// arrives.
		paint.setColor(toggleOn ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(r + pos * (w - 2 * r), r, r * 0.85f, paint);
	}
}
