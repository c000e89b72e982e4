/*
 * Builds the rows of a binding list in which each AddBindItem shows one of three sub-layouts,
 * chosen by its device type. One is a relay row with off, on and third-action buttons plus a
 * delay. One, for type -6, shows a code name and a delay. One, for type -3, is a scene row.
 * Clicking an operation or editing a delay writes into the item's arrays and hands the item and
 * its position to timePicker.AdapterAddBind. A long press on any row offers deletion through
 * timePicker.AdapterAddBindDel. The ListView is hidden while the list is empty and shown
 * otherwise.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.DataUtil;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevName;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.view.widget.picker.TimePickerDialog;

import java.util.ArrayList;

public class TaskAddBindListAdapter extends BaseAdapter {

	private TimePickerDialog timePicker;
	private Activity activity;
	private ArrayList<AddBindItem> list;
	private ListView bindList;
	/**
	 * layoutID holds the three sub-layout ids. itemViewID[k] holds child ids for sub-layout k:
	 * getView reads indices 0, 2, 4, 5 and 6 for the first, 0, 1 and 3 for the second, and 0 for
	 * the third.
	 */
	private int[] layoutID;
	private int[][] itemViewID;
	private int layout;
	/**
	 * Largest delay in seconds accepted from the delay dialog; larger input is clamped to it and
	 * stored in tenths, so 25 becomes 250.
	 */
	private float MAX_VALUE = 25;

	public TaskAddBindListAdapter(Activity activity,
			TimePickerDialog timePicker, ListView bindList,
			ArrayList<AddBindItem> list, int layout, int[] layoutID,
			int[][] itemViewID) {
		super();
		this.activity = activity;
		this.timePicker = timePicker;
		this.bindList = bindList;
		this.list = list;
		this.layout = layout;
		this.layoutID = layoutID;
		this.itemViewID = itemViewID;
		// The constructor only shows the list; hiding it when empty happens in
		// notifyDataSetChanged.
		if (!list.isEmpty()) {
			this.bindList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddBindItem getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the item's device type, not its position.
		return list.get(arg0).getDevType();
	}

	/**
	 * Overridden so that every data change also toggles the ListView's visibility according to
	 * whether the list is empty.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (list.isEmpty()) {
			bindList.setVisibility(View.GONE);
		} else {
			bindList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isNull = false;

		if (convertView == null) {
			isNull = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(
					layout, parent, false);
		}
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);

		// All three sub-layouts are looked up for every row because a recycled view may have shown
		// another type; the switch below sets which of them is visible.
		LinearLayout l1 = (LinearLayout) mViewHolder.getView(layoutID[0]);
		final TextView tv1 = (TextView) mViewHolder
				.getView(itemViewID[0][0]);
		final TextView ed1 = (TextView) mViewHolder
				.getView(itemViewID[0][2]);
		final TextView off = (TextView) mViewHolder
				.getView(itemViewID[0][4]);
		final TextView on = (TextView) mViewHolder
				.getView(itemViewID[0][5]);
		final TextView stop = (TextView) mViewHolder
				.getView(itemViewID[0][6]);

		LinearLayout l2 = (LinearLayout) mViewHolder.getView(layoutID[1]);
		final TextView tv2_1 = (TextView) mViewHolder
				.getView(itemViewID[1][0]);
		final TextView tv2_2 = (TextView) mViewHolder
				.getView(itemViewID[1][1]);
		final TextView ed2 = (TextView) mViewHolder
				.getView(itemViewID[1][3]);

		LinearLayout l3 = (LinearLayout) mViewHolder.getView(layoutID[2]);
		TextView tv3 = (TextView) mViewHolder
				.getView(itemViewID[2][0]);

		// Final copies of the position and item for the listeners created below, which run after
		// getView has returned.
		final int i = position;
		final AddBindItem item = getItem(position);
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 8:
		case 17:
		case 20:
			l1.setVisibility(View.VISIBLE);// 区分开电器和情景模式
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			// relaySeq indexes both the operation array and the delay array, so it must lie within
			// both.
			final byte mode1 = item.getRelaySeq();
			final byte[] op1 = item.getBindOp();
			final byte[] delay1 = item.getTimeDelay();
			tv1.setText(item.getElecName());
			// Delays are stored as unsigned tenths of a second: 5 shows "0.5", 37 shows "3.7" and
			// 250 shows "25.0". Masking with 0xff keeps stored values above 127 positive.
			int ms1 = delay1[mode1] & 0xff;
			if (ms1 < 10) {
				ed1.setText("0." + ms1);
			} else {
				ed1.setText(String.valueOf(ms1 / 10) + "." + ms1 % 10);
			}
			off.setText(R.string.bind_op_off);
			on.setText(R.string.bind_op_on);
			// Types 8 and 17 label the third button as stop; the other relay types label it as
			// flip.
			switch (item.getDevType()) {
			case 8:
			case 17:
				stop.setText(R.string.bind_op_stop);
				break;
			default:
				stop.setText(R.string.bind_op_flip);
				break;
			}

			// The current operation (0 off, 1 on, 2 third button) is marked by giving only that
			// button the add_button background.
			switch (op1[mode1]) {
			case 0:
				off.setBackgroundResource(R.drawable.add_button);
				on.setBackgroundResource(0);
				stop.setBackgroundResource(0);
				break;
			case 1:
				off.setBackgroundResource(0);
				on.setBackgroundResource(R.drawable.add_button);
				stop.setBackgroundResource(0);
				break;
			case 2:
				off.setBackgroundResource(0);
				on.setBackgroundResource(0);
				stop.setBackgroundResource(R.drawable.add_button);
				break;
			default:
				break;
			}
			ed1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The content layout and size are applied after show(), with the width set to
					// 90% of the screen, for example 972 px on a 1080 px wide display.
					final AlertDialog dlg = new AlertDialog.Builder(activity)
							.create();
					dlg.show();
					dlg.setCanceledOnTouchOutside(false);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.hr_bind_delay_dialog);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.width = Math
							.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
					window.setAttributes(lp);
					window.setGravity(Gravity.CENTER);
					// 防止虚拟软键盘被弹出菜单遮住
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView title = (TextView) window
							.findViewById(R.id.bind_delay_title);
					final EditText editText = (EditText) window
							.findViewById(R.id.bind_delay_edit);
					Button commit = (Button) window
							.findViewById(R.id.bind_delay_btn_commit);
					// Input goes through DataUtil.parseDelay; a null result returns without
					// closing the dialog, so the user can correct the value.
					commit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String s = editText.getText().toString();
							Float f = DataUtil.parseDelay(s);
							if (f == null)
								return;
							// A value above MAX_VALUE triggers a toast and stores 250. Otherwise
							// the value is rounded to tenths, so 2.34 is stored as 23.
							if (f > MAX_VALUE) {
								MyToast.initBy(activity).showFast(
										activity.getString(R.string.bind_delay_max) + MAX_VALUE);
								delay1[mode1] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(delay1);
							} else {
								delay1[mode1] = (byte) Math.round(f * 10);
								item.setTimeDelay(delay1);
							}
							// Passes the changed item and its row index to timePicker before the
							// dialog closes.
							timePicker.AdapterAddBind(item, i);
							dlg.dismiss();
						}

					});
					Button cancel = (Button) window
							.findViewById(R.id.bind_delay_btn_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					// timePicker.ttf_3rd receives the dialog's title, text field and both buttons.
					timePicker.ttf_3rd(title, editText, commit, cancel);
				}
			});
			off.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each of the three buttons writes its code into the same slot of the
					// operation array and passes the item on. The highlight is redrawn only when
					// getView next runs for this row.
					op1[mode1] = 0;
					item.setBindOp(op1);
					timePicker.AdapterAddBind(item, i);
				}
			});
			on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					op1[mode1] = 1;
					item.setBindOp(op1);
					timePicker.AdapterAddBind(item, i);
				}
			});
			stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					op1[mode1] = 2;
					item.setBindOp(op1);
					timePicker.AdapterAddBind(item, i);
				}
			});
			break;
		case -6:
			l1.setVisibility(View.GONE);// 区分开电器和情景模式
			l2.setVisibility(View.VISIBLE);
			l3.setVisibility(View.GONE);
			final byte[] op2 = item.getBindOp();
			final byte[] delay2 = item.getTimeDelay();
			// For type -6 the appliance record is looked up by device and host address. Its
			// elecType decides how op2[0] is named: type 2 uses the TV code names and type 3 uses
			// the air code names.
			HR_ApplyDev ad = DevInfoAction.get().getApplyDev(item.getDevAddr(), item.getHostAddr());
			tv2_1.setText(item.getDevName());
			switch (ad.getElecType()) {
			case 2:
				tv2_2.setText(DevName.getTVCodeName(op2[0]));
				break;
			case 3:
				tv2_2.setText(DevName.getAirCodeName(op2[0]));
				break;
			default:
				break;
			}
			// Uses the same tenths format as the relay row, but reads the first slot of the delay
			// array.
			int ms2 = delay2[0] & 0xff;
			if (ms2 < 10) {
				ed2.setText("0." + ms2);
			} else {
				ed2.setText(String.valueOf(ms2 / 10) + "." + ms2 % 10);
			}
			// Opens the same delay dialog as the relay row, with the same parsing and clamping,
			// but edits delay2[0].
			ed2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final AlertDialog dlg = new AlertDialog.Builder(activity)
							.create();
					dlg.show();
					dlg.setCanceledOnTouchOutside(false);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.hr_bind_delay_dialog);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.width = Math
							.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
					window.setAttributes(lp);
					window.setGravity(Gravity.CENTER);
					// 防止虚拟软键盘被弹出菜单遮住
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView title = (TextView) window
							.findViewById(R.id.bind_delay_title);
					final EditText editText = (EditText) window
							.findViewById(R.id.bind_delay_edit);
					Button commit = (Button) window
							.findViewById(R.id.bind_delay_btn_commit);
					commit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String s = editText.getText().toString();
							Float f = DataUtil.parseDelay(s);
							if (f == null)
								return;

							if (f > MAX_VALUE) {
								MyToast.initBy(activity).showFast(
										activity.getString(R.string.bind_delay_max)
										+ MAX_VALUE);
								delay2[0] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(delay2);
							} else {
								delay2[0] = (byte) Math.round(f * 10);
								item.setTimeDelay(delay2);
							}
							timePicker.AdapterAddBind(item, i);
							dlg.dismiss();
						}

					});
					Button cancel = (Button) window
							.findViewById(R.id.bind_delay_btn_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					timePicker.ttf_3rd(title, editText, commit, cancel);
				}
			});
			break;
		case -3:
			l1.setVisibility(View.GONE);// 区分开电器和情景模式
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.VISIBLE);
			
			// The scene row shows the item's name followed by the scene title in parentheses.
			tv3.setText(item.getDevName() + "(" + activity.getString(R.string.title_activity_scene) + ")");
			break;
		default:
			break;
		}

		// Long-press listeners are set on all three sub-layouts, so whichever one is visible
		// offers deletion of row i.
		l1.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delDialog(i);// 弹出对话框，是否删除按钮组合
				return true;
			}
		});
		l2.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) { 
				delDialog(i);// 弹出对话框，是否删除按钮组合
				return true;
			}
		});
		l3.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delDialog(i);// 弹出对话框，是否删除按钮组合
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Opens a confirmation dialog at 90% of the screen width. Commit asks
	 * timePicker.AdapterAddBindDel to remove the row at position and then closes the dialog;
	 * cancel only closes it.
	 */
	private void delDialog(final int position) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		// Unlike the delay dialog, this one also closes on a tap outside it.
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_delete_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(activity.getResources()
				.getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		TextView title = (TextView) window
				.findViewById(R.id.delete_dialog_title);
		Button commit = (Button) window
				.findViewById(R.id.delete_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.AdapterAddBindDel(position);
				dlg.dismiss();
			}

		});
		Button cancel = (Button) window
				.findViewById(R.id.delete_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		timePicker.ttf_3rd(title, commit, cancel);
	}

}
