/*
 * Shows a near-full-screen dialog for choosing several bindable devices of one type. The
 * constructor shows the dialog, then wraps each device from GetBindDevList in an unchecked item
 * whose id is its list index. creat then installs the layout, list and buttons. Tapping, check-all
 * and invert change the checked flags in place and push the list to the adapter. Commit hands the
 * whole list, checked and unchecked, to the listener.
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
import com.telvator.model.bean.BindDevMultiChoiceItem;
import com.telvator.view.adapter.MultiChoiceAdapter;

import java.util.ArrayList;

public class BindDevMultiChoiceDialog {
	public interface OnMultiChoiceListener{	
		public void onMultiChoice(ArrayList<BindDevMultiChoiceItem> items);
	}
	private Context context;
	private AlertDialog dlg;
	private OnMultiChoiceListener listener;
	private MultiChoiceAdapter adapter;
	private ArrayList<BindDevMultiChoiceItem> items;
	public static BindDevMultiChoiceDialog init(Context context,GetBindDevList.BindType type) {
		return new BindDevMultiChoiceDialog(context,type);
	}
	/**
	 * Shows the dialog before creat has set its content, so callers are expected to chain creat
	 * right after construction.
	 */
	public BindDevMultiChoiceDialog(Context context,GetBindDevList.BindType type) {	
		this.context = context;
		this.items = new ArrayList<BindDevMultiChoiceItem>();
		this.items.clear();
		dlg = new AlertDialog.Builder(context).create();
		show();
		ArrayList<BindDevItem> list = GetBindDevList.get().getRightList(type);
		for(int i=0;i<list.size();i++){
			// The id is the index i, which is what lets the row click handler match an item to the
			// tapped position.
			items.add(new BindDevMultiChoiceItem(i,false,list.get(i)));
		}
	}
	public void show() {
		dlg.show();
	}
	public BindDevMultiChoiceDialog setListener(OnMultiChoiceListener listener) {
		this.listener = listener;
		return this;
	}
	public BindDevMultiChoiceDialog creat() {
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_bind_dev_multi_choice);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sized from the whole display rather than the app window. For example, a 1080-pixel-wide
		// screen gives round(1080 × 0.95) = 1026 pixels.
		lp.width = Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.95f);
		lp.height = Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.95f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		ListView listView = (ListView) window.findViewById(R.id.multi_choice_list);
		adapter = new MultiChoiceAdapter(this.context,this.items, R.layout.hr_add_bind_device_items ,R.id.add_bind_device_items_txt,R.id.add_bind_device_items_ckeck);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				for (BindDevMultiChoiceItem item : items) {
					// Since ids equal list indexes, only the tapped row flips; tapping it twice
					// restores its old state.
					if(position == item.getId())
						item.setChecked(!item.isChecked());
				}
				adapter.dataChange(items);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the device's full name in a toast; returning true keeps the long press
				// from also counting as a tap.
				final String str = adapter.getName(position);
				MyToast.initBy(context).showShort(str);
				return true;
			}
		});
		TextView title = (TextView) window.findViewById(R.id.multi_choice_title);
		
		Button check_all = (Button) window.findViewById(R.id.multi_choice_check_all);
		check_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BindDevMultiChoiceItem item : items)
					item.setChecked(true);
				adapter.dataChange(items);
			}
		});
		Button invert = (Button) window.findViewById(R.id.multi_choice_invert);
		invert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BindDevMultiChoiceItem item : items)		
					item.setChecked(!item.isChecked());	
				adapter.dataChange(items);
			}
		});
		Button commit = (Button) window.findViewById(R.id.multi_choice_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener has no null check, so setListener must be called before commit is
				// pressed. It receives every item and must test isChecked itself.
				listener.onMultiChoice(items);
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.multi_choice_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Cancel, like a touch outside the dialog, closes it without calling the listener.
				dlg.dismiss();
			}
		});
		
		title.setTypeface(TTFUtil.tf_3rd);
		check_all.setTypeface(TTFUtil.tf_3rd);
		invert.setTypeface(TTFUtil.tf_3rd);
		commit.setTypeface(TTFUtil.tf_3rd);
		cancel.setTypeface(TTFUtil.tf_3rd);		
		
		return this;
	}	
}
