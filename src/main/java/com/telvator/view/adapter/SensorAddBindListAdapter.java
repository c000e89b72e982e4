/*
 * Builds the editable rows of a sensor binding list. The item's type decides which of three
 * sub-layouts in the same row layout draws each AddBindItem. Edits made through a row write into
 * the op and delay arrays taken from the item, pass them back with setBindOp or setTimeDelay, and
 * then call the activity's AdapterAddBind with the item and its position. A long press on any row
 * opens a confirmation dialog that calls AdapterDelBind. layoutID must hold the three sub-layout
 * ids, and itemViewID three rows of view ids, indexed as getView reads them.
 */
package com.telvator.view.adapter;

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
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.DataUtil;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevName;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.view.activity.SensorBindActivity;

import java.util.ArrayList;

public class SensorAddBindListAdapter extends BaseAdapter {
	/**
	 * Upper limit in seconds for a delay. Delays are stored as tenths of a second in one byte, so
	 * the limit becomes 250, which the byte cast keeps as a negative value and the & 0xFF in
	 * getView reads back as 250, shown as 25.0.
	 */
	private float MAX_VALUE = 25;
	private ArrayList<AddBindItem> list;
	private int[] layoutID;
	private int[][] itemViewID;
	private int layout;
	private SensorBindActivity activity;

	public SensorAddBindListAdapter(SensorBindActivity activity,
			ArrayList<AddBindItem> bindItemList, int layout, int[] layoutID,
			int[][] itemViewID) {
		this.activity = activity;
		this.list = bindItemList;
		this.layout = layout;
		this.layoutID = layoutID;
		this.itemViewID = itemViewID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddBindItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the device type as the id, so rows with the same type share an id.
		return list.get(position).getDevType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View baseLayout;
		boolean nullFlag;
		if (convertView == null) {
			baseLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					layout, parent, false);
			nullFlag = true;
		} else {
			baseLayout = convertView;
			nullFlag = false;
		}
		// The views of all three sub-layouts are fetched whatever the item type, because the same
		// row view may be recycled for a different kind of item.
		ViewHolder mViewHolder = ViewHolder.get(baseLayout, nullFlag);
		// device binding row
		LinearLayout add_l_dev = (LinearLayout) mViewHolder
				.getView(layoutID[0]);
		TextView tv_name = (TextView) mViewHolder.getView(itemViewID[0][0]);
		TextView tv_delay = (TextView) mViewHolder.getView(itemViewID[0][2]);
		TextView btn_off = (TextView) mViewHolder.getView(itemViewID[0][4]);
		TextView btn_on = (TextView) mViewHolder.getView(itemViewID[0][5]);
		TextView btn_stop = (TextView) mViewHolder.getView(itemViewID[0][6]);
		// applied device binding row
		LinearLayout add_l_scene = (LinearLayout) mViewHolder
				.getView(layoutID[1]);
		TextView scene_tv_name = (TextView) mViewHolder
				.getView(itemViewID[1][0]);
		TextView scene_tv_type = (TextView) mViewHolder
				.getView(itemViewID[1][1]);
		TextView scene_tv_delay = (TextView) mViewHolder
				.getView(itemViewID[1][3]);
		// scene binding row
		LinearLayout add_l_relay = (LinearLayout) mViewHolder
				.getView(layoutID[2]);
		TextView relay_tv_name = (TextView) mViewHolder
				.getView(itemViewID[2][0]);

		// Captured as finals so the listeners created below act on this row's position and item.
		final int positionFlag = position;
		final AddBindItem item = getItem(position);
		// Types 1, 3, 4, 8, 17 and 20 use the device sub-layout, -6 the applied-device one and -3
		// the scene one; each case makes its own sub-layout visible and hides the other two.
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 8:
		case 4:
		case 20:
		case 17:
			add_l_dev.setVisibility(View.VISIBLE);
			add_l_scene.setVisibility(View.GONE);
			add_l_relay.setVisibility(View.GONE);
			// reSeq picks the slot in op and delay that this row shows and edits; the listeners
			// below write into the arrays obtained here and pass them back through the setters.
			final byte reSeq = item.getRelaySeq();
			final byte[] op = item.getBindOp();
			final byte[] delay = item.getTimeDelay();
			tv_name.setText(item.getElecName());
			// delay is stored in tenths of a second
			int d = delay[reSeq] & 0xFF;
			// Masking gives 0 to 255 tenths; for example 7 shows as 0.7 and 125 as 12.5.
			if (d < 10) {
				tv_delay.setText("0." + d);
			} else {
				tv_delay.setText(d / 10 + "." + d % 10);
			}
			// op
			btn_off.setText(R.string.bind_op_off);
			btn_on.setText(R.string.bind_op_on);
			// Types 8 and 17 label the third button as stop, the other types here as flip; the
			// button writes op code 2 either way.
			switch (item.getDevType()) {
			case 8:
			case 17:
				btn_stop.setText(R.string.bind_op_stop);
				break;
			default:
				btn_stop.setText(R.string.bind_op_flip);
				break;
			}
			// Op codes 0, 1 and 2 give off, on or the third button the add_button background and
			// clear the other two; any other code changes no background.
			switch (op[reSeq]) {
			case 0:
				btn_off.setBackgroundResource(R.drawable.add_button);
				btn_on.setBackgroundResource(0);
				btn_stop.setBackgroundResource(0);
				break;
			case 1:
				btn_off.setBackgroundResource(0);
				btn_on.setBackgroundResource(R.drawable.add_button);
				btn_stop.setBackgroundResource(0);
				break;
			case 2:
				btn_off.setBackgroundResource(0);
				btn_on.setBackgroundResource(0);
				btn_stop.setBackgroundResource(R.drawable.add_button);
				break;
			}
			tv_delay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog delayDialog = new AlertDialog.Builder(activity)
							.create();
					// The custom layout is set after show(), because showing an AlertDialog
					// installs its own content, which would replace a layout set earlier.
					delayDialog.show();
					delayDialog.setCanceledOnTouchOutside(false);
					Window dlgWindow = delayDialog.getWindow();
					dlgWindow.setContentView(R.layout.hr_bind_delay_dialog);

					WindowManager.LayoutParams lp = dlgWindow.getAttributes();
					// The dialog is 90 percent of the screen width, e.g. 972 px on a display 1080
					// px wide.
					lp.width = Math.round(activity.getResources()
							.getDisplayMetrics().widthPixels * 0.9f);
					dlgWindow.setAttributes(lp);
					dlgWindow.setGravity(Gravity.CENTER);
					// Clearing this flag lets the EditText in the dialog bring up the soft
					// keyboard.
					dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					TextView tv_title = (TextView) dlgWindow
							.findViewById(R.id.bind_delay_title);
					final EditText ed_delay = (EditText) dlgWindow
							.findViewById(R.id.bind_delay_edit);
					Button btn_commit = (Button) dlgWindow
							.findViewById(R.id.bind_delay_btn_commit);
					btn_commit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String delayStr = ed_delay.getText().toString();
							// If parseDelay yields null, the click does nothing and the dialog
							// stays open for another try.
							Float time = DataUtil.parseDelay(delayStr);
							if (time == null)
								return;
							// Values over 25 are clamped with a toast, so 30 is stored as 250;
							// otherwise the seconds are rounded to tenths, so 2.34 becomes 23 and
							// shows as 2.3.
							if (time > MAX_VALUE) {
								MyToast.initBy(activity).showFast(
										activity.getString(R.string.bind_delay_max)
												+ MAX_VALUE);
								delay[reSeq] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(delay);
							} else {
								delay[reSeq] = (byte) Math.round(time * 10);
								item.setTimeDelay(delay);
							}
							// The item goes back to the activity only after the new delay has been
							// written into it.
							activity.AdapterAddBind(item, positionFlag);
							delayDialog.dismiss();
						}
					});
					Button btn_cancel = (Button) dlgWindow
							.findViewById(R.id.bind_delay_btn_cancel);
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delayDialog.dismiss();
						}
					});
					activity.ttf_3rd(tv_title, ed_delay, btn_commit,
							btn_cancel);
				}
			});
			btn_off.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each op button writes its own code into slot reSeq (off 0, on 1, third
					// button 2) before handing the item to the activity.
					op[reSeq] = 0;
					item.setBindOp(op);
					activity.AdapterAddBind(item, positionFlag);
				}
			});
			btn_on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					op[reSeq] = 1;
					item.setBindOp(op);
					activity.AdapterAddBind(item, positionFlag);
				}
			});
			btn_stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					op[reSeq] = 2;
					item.setBindOp(op);
					activity.AdapterAddBind(item, positionFlag);
				}
			});
			break;
		case -6:
			add_l_dev.setVisibility(View.GONE);
			add_l_scene.setVisibility(View.VISIBLE);
			add_l_relay.setVisibility(View.GONE);
			final byte scenedelay[] = item.getTimeDelay();
			final byte scenebindop[] = item.getBindOp();

			// The applied device is looked up by the item's device and host address, and its
			// electrical type decides how scenebindop[0] is named.
			HR_ApplyDev applyDev = DevInfoAction.get().getApplyDev(
					item.getDevAddr(), item.getHostAddr());
			// This row always uses slot 0 of the delay and op arrays, not a relay sequence.
			int sd = scenedelay[0] & 0xFF;
			scene_tv_name.setText(item.getDevName());
			// type
			switch (applyDev.getElecType()) {
			case 2:
				scene_tv_type.setText(DevName.getTVCodeName(scenebindop[0]));
				break;
			case 3:
				scene_tv_type.setText(DevName.getAirCodeName(scenebindop[0]));
				break;
			}
			if (sd < 10) {
				scene_tv_delay.setText("0." + sd);
			} else {
				scene_tv_delay.setText(sd / 10 + "." + sd % 10);
			}
			scene_tv_delay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog delayDialog = new AlertDialog.Builder(activity)
							.create();
					delayDialog.show();
					delayDialog.setCanceledOnTouchOutside(false);
					Window dlgWindow = delayDialog.getWindow();
					dlgWindow.setContentView(R.layout.hr_bind_delay_dialog);

					WindowManager.LayoutParams lp = dlgWindow.getAttributes();
					lp.width = Math.round(activity.getResources()
							.getDisplayMetrics().widthPixels * 0.9f);
					dlgWindow.setAttributes(lp);
					dlgWindow.setGravity(Gravity.CENTER);
					dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					TextView tv_title = (TextView) dlgWindow
							.findViewById(R.id.bind_delay_title);
					final EditText ed_delay = (EditText) dlgWindow
							.findViewById(R.id.bind_delay_edit);
					Button btn_commit = (Button) dlgWindow
							.findViewById(R.id.bind_delay_btn_commit);
					btn_commit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String delayStr = ed_delay.getText().toString();
							Float time = DataUtil.parseDelay(delayStr);
							if (time == null)
								return;
							if (time > MAX_VALUE) {
								MyToast.initBy(activity).showFast(
										activity.getString(R.string.bind_delay_max)
												+ MAX_VALUE);
								// Same clamp and rounding as the device row's delay dialog,
								// applied to slot 0.
								scenedelay[0] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(scenedelay);
							} else {
								scenedelay[0] = (byte) Math.round(time * 10);
								item.setTimeDelay(scenedelay);
							}
							activity.AdapterAddBind(item, positionFlag);
							delayDialog.dismiss();
						}
					});
					Button btn_cancel = (Button) dlgWindow
							.findViewById(R.id.bind_delay_btn_cancel);
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delayDialog.dismiss();
						}
					});
					activity.ttf_3rd(tv_title, ed_delay, btn_commit,
							btn_cancel);
				}
			});
			break;
		case -3:
			add_l_dev.setVisibility(View.GONE);
			add_l_scene.setVisibility(View.GONE);
			add_l_relay.setVisibility(View.VISIBLE);

			// The scene row shows only the name, with the scene title in parentheses, and allows
			// no editing besides deletion.
			relay_tv_name.setText(item.getDevName() + "("
					+ activity.getString(R.string.title_activity_scene) + ")");
			break;
		}

		// Long-press listeners are set on all three sub-layouts; only the visible one can be
		// pressed, and each deletes the row at positionFlag.
		add_l_dev.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delDialog(positionFlag);
				return true;
			}
		});
		add_l_scene.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delDialog(positionFlag);
				return true;
			}
		});
		add_l_relay.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delDialog(positionFlag);
				return true;
			}
		});
		return baseLayout;
	}

	/**
	 * Asks for confirmation before deleting the row at position: commit calls AdapterDelBind and
	 * then dismisses, while cancel only dismisses. Unlike the delay dialogs, a touch outside
	 * closes it.
	 */
	private void delDialog(final int position) {
		AlertDialog delDialog = new AlertDialog.Builder(activity).create();
		delDialog.show();
		delDialog.setCanceledOnTouchOutside(true);
		Window dlgWindow = delDialog.getWindow();
		dlgWindow.setContentView(R.layout.hr_delete_dialog);
		WindowManager.LayoutParams lp = dlgWindow.getAttributes();
		lp.width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
		dlgWindow.setAttributes(lp);
		dlgWindow.setGravity(Gravity.CENTER);

		TextView tv_title = (TextView) dlgWindow.findViewById(R.id.delete_dialog_title);
		Button btn_commit = (Button) dlgWindow.findViewById(R.id.delete_dialog_btn_commit);
		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.AdapterDelBind(position);
				delDialog.dismiss();
			}
		});
		Button btn_cancel = (Button) dlgWindow.findViewById(R.id.delete_dialog_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		activity.ttf_3rd(tv_title, btn_commit, btn_cancel);
	}
}
