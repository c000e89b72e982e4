/*
 * Draws a tab icon and its label, cross-fading the icon from its own colors to a solid color as
 * setIconAlpha goes from 0 to 1. The icon, colors, text and size come from XML attributes, and the
 * label sits below the icon at the bottom of the view.
 */
package com.telvator.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;

/**
 * 底部标签：图标与文字，按setIconAlpha的比例渐变为选中颜色
 */
public class ChangeColorIconView extends View {

	private Bitmap icon;
	private int color = 0xFF45C01A;
	private int textColor = Color.GRAY;
	private String text = "";
	/**
	 * Expected between 0 (plain icon) and 1 (fully tinted); the value is not clamped.
	 */
	private float alpha = 0f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect iconRect = new Rect();

	public ChangeColorIconView(Context context) {
		this(context, null);
	}

	public ChangeColorIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
		int iconId = a.getResourceId(R.styleable.ChangeColorIconView_chg_icon, 0);
		if (iconId != 0)
			icon = BitmapFactory.decodeResource(getResources(), iconId);
		color = a.getColor(R.styleable.ChangeColorIconView_chg_color, color);
		textColor = a.getColor(R.styleable.ChangeColorIconView_chg_text_color, textColor);
		// The text stays "" when the attribute is absent.
		if (a.getString(R.styleable.ChangeColorIconView_chg_text) != null)
			text = a.getString(R.styleable.ChangeColorIconView_chg_text);
		textSize = a.getDimension(R.styleable.ChangeColorIconView_chg_text_size, textSize);
		a.recycle();
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		if (TTFUtil.tf_2nd != null)
			paint.setTypeface(TTFUtil.tf_2nd);
	}

	public void setIconAlpha(float alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textHeight = paint.getTextSize();
		// The icon square takes the width or the height left after 1.5 text lines, whichever is
		// smaller: width 100, height 120, text 20 gives min(100, 90) = 90 and left = 5.
		int side = (int) Math.min(getWidth(), getHeight() - textHeight * 1.5f);
		int left = (getWidth() - side) / 2;
		iconRect.set(left, 0, left + side, side);
		if (icon != null && side > 0) {
			paint.setColorFilter(null);
			// The plain icon fades out as the tinted one fades in; at alpha 0.3 they are drawn at
			// 179 and 77.
			paint.setAlpha(Math.round(255 * (1 - alpha)));
			canvas.drawBitmap(icon, null, iconRect, paint);
			// SRC_IN keeps the icon's shape but fills it with the solid color.
			paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			paint.setAlpha(Math.round(255 * alpha));
			canvas.drawBitmap(icon, null, iconRect, paint);
			// Cleared so the label is not tinted by the filter.
			paint.setColorFilter(null);
		}
		paint.setAlpha(255);
		// The label switches color at the halfway point rather than fading.
		paint.setColor(alpha > 0.5f ? color : textColor);
		canvas.drawText(text, getWidth() / 2f, getHeight() - textHeight / 2, paint);
	}
}
