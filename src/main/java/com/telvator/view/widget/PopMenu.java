package com.telvator.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down menu in a PopupWindow: one row per addItem, in the order added. Tapping a row closes
 * the menu and then reports the row's Item and position. Subclasses supply the menu background
 * and the row views.
 */
public abstract class PopMenu {

	protected Context context;
	private ArrayList<Item> itemList = new ArrayList<Item>();
	private LinearLayout itemLayout;
	private PopupWindow popupWindow;
	private OnItemSelectedListener onItemSelectedListener;

	public interface OnItemSelectedListener {
		void selected(View view, Item item, int position);
	}

	public static class Item {
		public int id;
		public String text;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}
	}

	public PopMenu(Context context) {
		this.context = context;
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);

		popupWindow = new PopupWindow(itemLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for outside touches to close the menu.
		popupWindow.setBackgroundDrawable(menuBackground());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/** Background of the whole menu. */
	protected abstract Drawable menuBackground();

	/** A new row view showing item.text. */
	protected abstract View onCreateItemView(Item item);

	public void addItem(String text, int id) {
		final Item item = new Item(text, id);
		final int position = itemList.size();
		itemList.add(item);
		View view = onCreateItemView(item);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onItemSelectedListener != null) {
					onItemSelectedListener.selected(v, item, position);
				}
			}
		});
		itemLayout.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
