/*
 * Shows a large dialog listing the bindable devices of one type, for picking exactly one. The
 * constructor shows the dialog and loads the list from GetBindDevList. creat then sets the layout,
 * size, list and cancel button. Tapping a row passes that device to the listener and closes the
 * dialog, while a long press only shows its name.
 */
package com.telvator.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.action.GetBindDevList;
import com.telvator.model.bean.BindDevItem;
import com.telvator.view.adapter.SingleChoiceAdapter;

import java.util.ArrayList;

public class BindDevSingleChoiceDialog {
	
	public interface OnSingleChoiceListener{		
		public void onSingleChoice(BindDevItem item);
	}
	private Context context;
	private AlertDialog dlg;
	private OnSingleChoiceListener listener;
	private SingleChoiceAdapter adapter;
	private ArrayList<BindDevItem> items;
	
	public static BindDevSingleChoiceDialog init(Context context,GetBindDevList.BindType type) {
		return new BindDevSingleChoiceDialog(context,type);
	}

	/**
	 * The dialog is shown before creat sets its content, so creat is expected to be chained right
	 * after construction.
	 */
	public BindDevSingleChoiceDialog(Context context,GetBindDevList.BindType type) {	
		this.context = context;
		dlg = new AlertDialog.Builder(context).create();
		show();
		// Holds the list returned by getRightList as it is; no wrapper items are built, since
		// nothing is checked.
		items = GetBindDevList.get().getRightList(type);				
	}
	public void show() {
		dlg.show();
	}
	public BindDevSingleChoiceDialog setListener(OnSingleChoiceListener listener) {
		this.listener = listener;
		return this;
	}
	public BindDevSingleChoiceDialog creat() {
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_bind_dev_single_choice);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Widths and heights come from the full display, for example 98% of a 1080-pixel width is
		// round(1058.4) = 1058 pixels.
		lp.width = Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.98f);
		lp.height = Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.90f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		ListView listView = (ListView) window.findViewById(R.id.single_choice_list);
		adapter = new SingleChoiceAdapter(context,items, R.layout.hr_add_bind_device_items ,R.id.add_bind_device_items_txt);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener has no null check, so setListener must be called before a row is
				// tapped. The chosen item comes from the adapter at the tapped position.
				listener.onSingleChoice(adapter.getItem(position));
				dlg.dismiss();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final String str = adapter.getName(position);
				MyToast.initBy(context).showShort(str);
				return true;
			}
		});
		
		TextView title = (TextView) window.findViewById(R.id.single_choice_title);
		
		Button cancel = (Button) window.findViewById(R.id.single_choice_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel and a touch outside both close the dialog without calling the listener,
				// so the caller gets no callback when nothing is chosen.
				dlg.dismiss();
			}
		});
		
		title.setTypeface(TTFUtil.tf_3rd);
		cancel.setTypeface(TTFUtil.tf_3rd);
		
		return this;
	}
		
}
