/*
 * Lists scene-panel bind items, each with a name, a three-way op choice and a check box. The
 * controls write straight into the ScenepanelBindOpItem at that row's position, so the caller
 * reads its choices back from the shared list (getList) rather than from the views. On each
 * getView, the row's stored op and check state are applied to the reused views before new
 * listeners are attached.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.ScenepanelBindOpItem;

import java.util.ArrayList;

public class ScenepanelBindOpAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ScenepanelBindOpItem> list;
	private int layoutID;
	/**
	 * Child view ids in a fixed order: name text, radio group, three radio buttons, then the check
	 * box. At least six entries are needed.
	 */
	private int[] viewID;

	public ScenepanelBindOpAdapter(Context context,
			ArrayList<ScenepanelBindOpItem> list, int layoutID, int[] viewID) {
		super();
		this.context = context;
		this.list = list;
		this.layoutID = layoutID;
		this.viewID = viewID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScenepanelBindOpItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isNew;
		if (convertView == null) {
			isNew = true;
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(layoutID,
					parent, false);
		} else
			isNew = false;

		ViewHolder mViewHolder = ViewHolder.get(convertView, isNew);

		final TextView textView = mViewHolder.getView(viewID[0]);
		final RadioGroup radioGroup = mViewHolder.getView(viewID[1]);
		final RadioButton radioButton1 = mViewHolder.getView(viewID[2]);
		final RadioButton radioButton2 = mViewHolder.getView(viewID[3]);
		final RadioButton radioButton3 = mViewHolder.getView(viewID[4]);
		final CheckBox checkBox = mViewHolder.getView(viewID[5]);
		textView.setText(getName(position));
		radioButton1.setText(R.string.set_panel_list_btn_close);
		radioButton2.setText(R.string.set_panel_list_btn_open);

		// Types 8 and 17 label the third option as curtain, and all other types label it as relay.
		// Both store op 2.
		switch (list.get(position).getDevType()) {
		case 8:
		case 17:
			radioButton3.setText(R.string.set_panel_list_curtain);
			break;
		default:
			radioButton3.setText(R.string.set_panel_list_relay);
			break;
		}

		// The old listener is removed first. Otherwise the check() calls below would fire the
		// listener from a recycled row and overwrite the bind op of the position that row showed
		// before.
		radioGroup.setOnCheckedChangeListener(null);
		// Ops 0, 1 and 2 map to the first, second and third button. Any other value clears the
		// group, so no option is shown as chosen.
		switch (list.get(position).getBindOp()) {
		case 0:
			radioGroup.check(radioButton1.getId());
			break;
		case 1:
			radioGroup.check(radioButton2.getId());
			break;
		case 2:
			radioGroup.check(radioButton3.getId());
			break;
		default:
			radioGroup.clearCheck();
			break;
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked id is compared with this row's buttons, so a clearCheck (id
						// -1) matches none and leaves the stored op unchanged.
						if (checkedId == radioButton1.getId()) {
							list.get(position).setBindOp((byte) 0);
						} else if (checkedId == radioButton2.getId()) {
							list.get(position).setBindOp((byte) 1);
						} else if (checkedId == radioButton3.getId()) {
							list.get(position).setBindOp((byte) 2);
						}
					}
				});
        // setChecked does not fire the click listener, so restoring state here does not toggle the
        // item.
        checkBox.setChecked(list.get(position).isCheck());
        checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored flag instead of reading the box. The two stay in step only
				// because every click both toggles the box and runs this line once.
				list.get(position).setCheck(!list.get(position).isCheck());
			}
		});

		return convertView;
	}

	public String getName(int position) {
		return list.get(position).getElecName();
	}

	public ArrayList<ScenepanelBindOpItem> getList() {
		return list;
	}
}
