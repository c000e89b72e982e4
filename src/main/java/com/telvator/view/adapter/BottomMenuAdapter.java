/*
 * Builds a column of buttons from a list of labels directly into a given LinearLayout, sizing them
 * as fractions of the screen height. Each click is forwarded to a BottomListItemListener with the
 * button's index. This class is not an Android adapter: onAddBtn does the whole job, and it adds
 * views without clearing the layout, so a second call adds a second set of buttons.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;

import java.util.ArrayList;

//底部菜单栏适配器
public class BottomMenuAdapter {
	private Context context;
	private ArrayList<String> list;
	private LinearLayout layout;
	private BottomListItemListener listener;

	public BottomMenuAdapter(Context context, ArrayList<String> list, LinearLayout layout, BottomListItemListener listener) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.listener = listener;
	}

	// 按屏幕高度比例逐个添加按钮，最后一个按钮与上方留出间距
	public void onAddBtn() {
		Resources res = context.getResources();
		int height = res.getDisplayMetrics().heightPixels;
		for (int i = 0; i < list.size(); i++) {
			// Sizes scale with screen height. On a 1920-pixel-high screen each button is 134 px
			// tall, the last one gets a 96 px top margin and every other one a 19 px bottom
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.07f));
			if (i == list.size() - 1) {
				params.setMargins(0, (int) (height * 0.05f), 0, 0);
			} else {
				params.setMargins(0, 0, 0, (int) (height * 0.01f));
			}
			Button button = new Button(context);
			button.setLayoutParams(params);
			button.setTypeface(TTFUtil.tf_2nd);
			button.setText(list.get(i));
			button.setTextColor(context.getResources().getColor(R.color.my_white));
			// setTextSize(float) expects scaled pixels, so the pixel size is divided by density;
			// for example 1920 × 0.03 = 57.6 px at density 3 gives 19.2.
			button.setTextSize(height * 0.03f / res.getDisplayMetrics().density);
			button.setBackgroundResource(R.drawable.add_button);
			button.setGravity(Gravity.CENTER);
			// The index is copied into a final local so that each listener captures its own
			// button's position rather than the loop variable.
			final int position = i;

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position);
				}
			});
			layout.addView(button);
		}
	}

	public interface BottomListItemListener {
		void onItemClick(View v, int position);
	}
}
