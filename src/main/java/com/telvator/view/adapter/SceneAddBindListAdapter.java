/*
 * Builds each row of the scene's binding list from an AddBindItem and picks one of three row
 * containers by device type: off/on/stop-or-flip buttons with a delay, a fixed operation label
 * with a delay, or a scene entry. Button taps and the delay dialog write into the item's bind-op
 * or time-delay bytes, then hand the item and its position to AddSceneActivity.AdapterAddBind. A
 * long press on any row opens a confirm dialog that calls AdapterDelBind. Delays are held as one
 * unsigned byte in tenths of a second.
 */
package com.telvator.view.adapter;

import android.app.AlertDialog;
import android.graphics.Color;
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
import com.telvator.control.MyLog;
import com.telvator.control.MyToast;
import com.telvator.control.util.DataUtil;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevName;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.view.activity.AddSceneActivity;

import java.util.ArrayList;

public class SceneAddBindListAdapter extends BaseAdapter {
	private AddSceneActivity activity;
	private ArrayList<AddBindItem> list;
	/**
	 * Row layout inflated for every position; it must hold all three containers, because each row
	 * shows one container and hides the other two.
	 */
	private int layout;
	// 布局layout中各个item的id
	private int[] layoutID;
	/**
	 * Child view ids grouped by container: row 0 is read at indices 0, 2, 4, 5 and 6, row 1 at 0,
	 * 1 and 3, and row 2 at 0. The arrays must be at least that long.
	 */
	private int[][] itemViewID;
	/**
	 * The cap is stored as 25 * 10 = 250, which does not fit a signed byte and is kept as -6. It
	 * reads back through & 0x0ff as 250 and shows as "25.0".
	 */
	private float MAX_VALUE = 25; // 最长延迟时间（秒）

	public SceneAddBindListAdapter(AddSceneActivity activity,
			ArrayList<AddBindItem> list, int layout, int[] layoutID,
			int[][] itemViewID) {
		super();
		this.activity = activity;
		this.list = list;
		this.layout = layout;
		this.layoutID = layoutID;
		this.itemViewID = itemViewID;
		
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
		// Returns the device type rather than the position, so two rows of the same type report
		// the same id.
		return list.get(arg0).getDevType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LinearLayout l1, l2, l3;
		TextView  tv1,  ed1, off, on, stop;
		TextView tv2_1, tv2_2,   ed2;
		TextView tv3;

		boolean isNew;
		// A recycled row is reused as-is, so every view state set below must be set again for each
		// position, or the old row's state stays.
		if (convertView == null) {
			isNew = true;
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(this.layout,
					parent, false);
		} else
			isNew = false;

		ViewHolder mViewHolder = ViewHolder.get(convertView, isNew);

		l1 = mViewHolder.getView(layoutID[0]);
		tv1 = mViewHolder.getView(itemViewID[0][0]);
		ed1 = mViewHolder.getView(itemViewID[0][2]);
		off = mViewHolder.getView(itemViewID[0][4]);
		on = mViewHolder.getView(itemViewID[0][5]);
		stop = mViewHolder.getView(itemViewID[0][6]);
		
		l2 = mViewHolder.getView(layoutID[1]);
		tv2_1 = mViewHolder.getView(itemViewID[1][0]);
		tv2_2 = mViewHolder.getView(itemViewID[1][1]);
		ed2 = mViewHolder.getView(itemViewID[1][3]);
		
		l3 = mViewHolder.getView(layoutID[2]);
		tv3 = mViewHolder.getView(itemViewID[2][0]);
		
		final int i = position;
		final AddBindItem item = getItem(position);
		// Every branch sets all three container visibilities, so a recycled row never shows two
		// containers. Types outside the listed cases keep whatever visibility the reused view had.
		switch (item.getDevType()) {
		case 1:
		case 3:
		case 4:
		case 8:
		case 17:
		case 20:
			/********************************************
			 * 开、关、停止（翻转）类设备的绑定
			 ********************************************/
			l1.setVisibility(View.VISIBLE);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);

			// The relay sequence selects which slot of the bind-op array this row shows and edits,
			// so one device's array can hold ops for several relays.
			final byte[] relaySeq = { item.getRelaySeq() };
			final byte[] bindOps = item.getBindOp();
			final byte[] timeDelays = item.getTimeDelay();
			tv1.setText(item.getElecName());
			// The byte is masked to 0..255 and shown as seconds with one decimal: 7 gives "0.7"
			// and 35 gives "3.5".
			int timeDelay_1 = timeDelays[0] & 0x0ff;
			if (timeDelay_1 < 10)
				ed1.setText("0." + timeDelay_1);
			else
				ed1.setText(timeDelay_1 / 10 + "." + timeDelay_1 % 10);

			off.setText(R.string.bind_op_off);
			on.setText(R.string.bind_op_on);

			// Types 8 and 17 get the stop label on the third button, and the other four types get
			// flip. The stored value for that button is 2 either way.
			switch (item.getDevType()) {
			case 8:
			case 17:
				stop.setText(R.string.bind_op_stop);
				break;
			default:
				stop.setText(R.string.bind_op_flip);
				break;
			}

			// The highlight background marks the current op: 0 is off, 1 is on and 2 is the third
			// button. Any other value leaves the three backgrounds as they were.
			switch (bindOps[relaySeq[0]]) {
			case 1:// 开
				off.setBackgroundResource(0);
				on.setBackgroundResource(R.drawable.add_button);
				stop.setBackgroundResource(0);
				break;
			case 0:// 关
				off.setBackgroundResource(R.drawable.add_button);
				on.setBackgroundResource(0);
				stop.setBackgroundResource(0);
				break;
			case 2:// 停止
				off.setBackgroundResource(0);
				on.setBackgroundResource(0);
				stop.setBackgroundResource(R.drawable.add_button);
				break;
			}

			// 时间延迟输入
			ed1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 获取Dialog布局
					final AlertDialog dlg = new AlertDialog.Builder(activity)
							.create();
					// The dialog is shown before its window content is replaced, because
					// AlertDialog installs its own layout when it is first shown and would
					// overwrite content set earlier.
					dlg.show();

					dlg.setCanceledOnTouchOutside(false);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.hr_bind_delay_dialog);

					// 设置显示大小
					WindowManager.LayoutParams lp = window.getAttributes();
					// Width is 90% of the screen, so a 1080 px wide display gives round(972.0) =
					// 972 px.
					lp.width = Math.round(activity.getResources()
							.getDisplayMetrics().widthPixels * 0.9f);
					window.setAttributes(lp);

					window.setGravity(Gravity.CENTER);
					// AlertDialog can block the soft keyboard when it starts without an editable
					// view. Clearing this flag lets the keyboard open for the EditText.
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView title = (TextView) window
							.findViewById(R.id.bind_delay_title);
					final EditText editText = (EditText) window
							.findViewById(R.id.bind_delay_edit);
					Button commit = (Button) window
							.findViewById(R.id.bind_delay_btn_commit);
					// 提交
					commit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String tempDelay = editText.getText().toString();
							Float timeDelay = DataUtil.parseDelay(tempDelay);
							// When DataUtil.parseDelay returns null, the dialog stays open and the
							// item is not changed.
							if (timeDelay == null)
								return;

							// A value over the cap is clamped to the cap, and a toast shows the
							// limit.
							if (timeDelay > MAX_VALUE) {
								MyToast.initBy(activity)
										.showFast(
												activity.getString(R.string.bind_delay_max)
														+ MAX_VALUE);
								timeDelays[0] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(timeDelays);
							} else {
								// Converts seconds to tenths with rounding, so 2.34 becomes
								// round(23.4) = 23, which shows as "2.3".
								timeDelays[0] = (byte) Math
										.round(timeDelay * 10);
								item.setTimeDelay(timeDelays);
							}
							// The index captured for this row is passed on, so the activity can
							// tell which entry changed.
							activity.AdapterAddBind(item, i);

							dlg.dismiss();
						}
					});
					Button cancel = (Button) window
							.findViewById(R.id.bind_delay_btn_cancel);
					// 取消
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					activity.ttf_3rd(title, editText, commit, cancel);

				}
			});

			// 关
			off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The three button listeners write 0, 1 or 2 into the same slot that the
					// highlight switch reads, then report the item to the activity.
					bindOps[relaySeq[0]] = 0;
					item.setBindOp(bindOps);
					activity.AdapterAddBind(item, i);

				}
			});
			// 开
			on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bindOps[relaySeq[0]] = 1;
					item.setBindOp(bindOps);
					activity.AdapterAddBind(item, i);

				}
			});
			
			// 停止、翻转
			stop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bindOps[relaySeq[0]] = 2;
					item.setBindOp(bindOps);
					activity.AdapterAddBind(item, i);
				}
			});
			break;
		
		case -6:
		case 5:
			/*************************
			 * 电视、空调、rgb彩灯的绑定
			 ***********************/
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			l3.setVisibility(View.GONE);

			final byte[] bindOps2 = item.getBindOp();
			final byte[] timeDelays2 = item.getTimeDelay();
			// This layout shows the device name, while the first layout shows the elec name.
			tv2_1.setText(item.getDevName());
			int timeDelay_2;
			switch (item.getDevType()) {
			case -6:// 电视、空调
				// For this type the label depends on a device record looked up by device and host
				// address. Elec types other than 2 and 3 leave the label text unchanged.
				HR_ApplyDev ad = DevInfoAction.get().getApplyDev(
						item.getDevAddr(), item.getHostAddr());

				switch (ad.getElecType()) {
				case 2:// 电视
					MyLog.d("TAG", bindOps2[0] + "");
					tv2_2.setText(DevName.getTVCodeName(bindOps2[0]));
					break;
				case 3:// 空调
					tv2_2.setText(DevName.getAirCodeName(bindOps2[0]));
					break;
				default:
					break;
				}
				break;
			case 5:// rgb彩灯
				// The first bind-op byte selects the mode. The non-colour modes clear the
				// background, so a recycled row does not keep an earlier colour swatch.
				switch (bindOps2[0]) {
				case 2:// 照明
					tv2_2.setText(R.string.rgb_lighting_title);
					tv2_2.setBackgroundColor(Color.TRANSPARENT);
					break;
				case 4:// 渐变
					// The speed byte is 1-based, so speed 1 shows the first entry of
					// rgb_speed_array.
					tv2_2.setText(activity
							.getString(R.string.rgb_gradient_title)
							+ "("
							+ activity.getResources().getStringArray(
									R.array.rgb_speed_array)[bindOps2[1] - 1]
							+ ")");
					tv2_2.setBackgroundColor(Color.TRANSPARENT);
					break;
				case 3:// 夜间
					tv2_2.setText(R.string.rgb_night_title);
					tv2_2.setBackgroundColor(Color.TRANSPARENT);
					break;
				case 6:// 彩虹
					tv2_2.setText(activity
							.getString(R.string.rgb_rainbow_title)
							+ "("
							+ activity.getResources().getStringArray(
									R.array.rgb_speed_array)[bindOps2[1] - 1]
							+ ")");
					tv2_2.setBackgroundColor(Color.TRANSPARENT);
					break;
				case 5:// 跳变
					tv2_2.setText(activity.getString(R.string.rgb_skip_title)
							+ "("
							+ activity.getResources().getStringArray(
									R.array.rgb_speed_array)[bindOps2[1] - 1]
							+ ")");
					tv2_2.setBackgroundColor(Color.TRANSPARENT);
					break;
				case 1:// 颜色
					tv2_2.setText("");
					// Bytes 1 to 3 are masked to 0..255 and used as red, green and blue, so a
					// stored -1 becomes 255. The text is cleared so only the colour shows.
					tv2_2.setBackgroundColor(Color.argb(255, bindOps2[1]&0x0ff, bindOps2[2]&0x0ff, bindOps2[3]&0x0ff));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

			// Same tenths-of-a-second format as the first layout, for example 12 gives "1.2".
			timeDelay_2 = timeDelays2[0] & 0x0ff;
			if (timeDelay_2 < 10)
				ed2.setText("0." + timeDelay_2);
			else
				ed2.setText(timeDelay_2 / 10 + "." + timeDelay_2 % 10);

			// 时间延迟输入
			ed2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 获取Dialog布局
					final AlertDialog dlg = new AlertDialog.Builder(activity)
							.create();
					dlg.show();

					dlg.setCanceledOnTouchOutside(false);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.hr_bind_delay_dialog);

					// 设置显示大小
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.width = Math.round(activity.getResources()
							.getDisplayMetrics().widthPixels * 0.9f);
					window.setAttributes(lp);

					window.setGravity(Gravity.CENTER);
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView title = (TextView) window
							.findViewById(R.id.bind_delay_title);
					final EditText editText = (EditText) window
							.findViewById(R.id.bind_delay_edit);
					Button commit = (Button) window
							.findViewById(R.id.bind_delay_btn_commit);
					// 提交
					commit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String tempDelay = editText.getText().toString();
							Float timeDelay = DataUtil.parseDelay(tempDelay);
							if (timeDelay == null)
								return;

							if (timeDelay > MAX_VALUE) {
								MyToast.initBy(activity)
										.showFast(
												activity.getString(R.string.bind_delay_max)
														+ MAX_VALUE);
								timeDelays2[0] = (byte) (MAX_VALUE * 10);
								item.setTimeDelay(timeDelays2);
							} else {
								timeDelays2[0] = (byte) Math
										.round(timeDelay * 10);
								item.setTimeDelay(timeDelays2);
							}

							// After the item is reported with its position, the dialog closes.
							// Cancel closes it without any change.
							activity.AdapterAddBind(item, i);
							dlg.dismiss();
						}
					});
					Button cancel = (Button) window
							.findViewById(R.id.bind_delay_btn_cancel);
					// 取消
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					activity.ttf_3rd(title, editText, commit, cancel);
				}
			});
			break;
		case -3:
			/******************
			 * 情景模式
			 ******************/
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.VISIBLE);
			// Scene rows show the name followed by the scene title in parentheses. They have no op
			// or delay controls.
			tv3.setText(item.getDevName()+"("+activity.getString(R.string.title_activity_scene)+")");
			break;
		default:
			break;
		}

		// 长按删除绑定
		l1.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// All three containers get the same delete listener on every call, so whichever
				// container is visible responds to a long press for the current position.
				delDialog(i);
				return true;
			}
		});
		// 长按删除绑定
		l2.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				delDialog(i);
				return true;
			}
		});
		// 长按删除情景模式绑定
		l3.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				delDialog(i);
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * Asks for confirmation before a binding is removed. Only the confirm button calls
	 * AdapterDelBind with the position. Unlike the delay dialog, a tap outside this dialog also
	 * cancels it.
	 */
	private void delDialog(final int position) {
		// 获取Dialog布局
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();

		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_delete_dialog);

		// 设置显示大小
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
		window.setAttributes(lp);

		window.setGravity(Gravity.CENTER);
		TextView title = (TextView) window
				.findViewById(R.id.delete_dialog_title);
		Button commit = (Button) window
				.findViewById(R.id.delete_dialog_btn_commit);
		// 提交
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.AdapterDelBind(position);
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window
				.findViewById(R.id.delete_dialog_btn_cancel);
		// 取消
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		activity.ttf_3rd(title, commit, cancel);
	}
}
