/*
 * Supplies PopMenu's background and row views: a dark, rounded, mostly opaque panel with white 16
 * sp text rows at least 140 dp wide.
 */
package com.telvator.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Dark rounded menu with white text rows.
 */
public class UserMenu extends PopMenu {

	public UserMenu(Context context) {
		super(context);
	}

	@Override
	protected Drawable menuBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xEE333333);
		background.setCornerRadius(dp(4));
		return background;
	}

	@Override
	protected View onCreateItemView(Item item) {
		TextView text = new TextView(context);
		text.setText(item.text);
		text.setTextColor(0xFFFFFFFF);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setMinWidth(dp(140));
		text.setPadding(dp(16), dp(12), dp(16), dp(12));
		return text;
	}

	/**
	 * Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5 + 0.5, giving 11.
	 */
	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
