package com.telvator.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red label over the top-right corner of a target view. The constructor swaps the target
 * for a FrameLayout at the same index with the same LayoutParams, holding the target and this
 * badge; the badge stays hidden until show(). A target without a parent ViewGroup gets no badge
 * on screen.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setPadding(dp(5), 0, dp(5), 0);
		setMinWidth(dp(16));
		setMinHeight(dp(16));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFFE53935);
		background.setCornerRadius(dp(8));
		setBackground(background);
		setVisibility(View.GONE);
		attachTo(target);
	}

	private void attachTo(View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the text and shows the badge.
	 */
	public void change(CharSequence text) {
		setText(text);
		show();
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
