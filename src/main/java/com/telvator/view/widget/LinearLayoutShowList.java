/*
 * Builds a list of text rows at run time: addView(String) creates a centered TextView styled from
 * the app's font and dimension resources and appends it, and delView removes the row at an index;
 * both then request a redraw.
 */
package com.telvator.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;

public class LinearLayoutShowList extends LinearLayout {
	/**
	 * Kept to construct the TextViews that addView(String) creates.
	 */
	private Context context;

	public LinearLayoutShowList(Context context) {
		this(context, null);
	}

	public LinearLayoutShowList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearLayoutShowList(Context context, AttributeSet attrs,
			int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public LinearLayoutShowList(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		// The four-argument LinearLayout constructor needs API level 21 or later.
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}


	public void addView(String str) {
		TextView textView = new TextView(context);
		// Each row spans the parent's width and has the fixed height of the height_12_200
		// dimension.
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height_12_200)));
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(TTFUtil.tf_2nd);
		textView.setText(str);
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setTextSize(getResources().getDimension(R.dimen.height_06_200));
		this.addView(textView);

		this.postInvalidate();
	}

	public void delView(int index) {
		this.removeViewAt(index);

		this.postInvalidate();
	}
}
