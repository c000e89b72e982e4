/*
 * Shows a dialog where the user switches a sensor's linkage on or off and edits its lower and
 * upper trigger thresholds. The constructor shows the dialog at once, binds its views and keeps
 * linkMark in step with the radio buttons. The caller then calls one of the sensor methods, which
 * casts the shared HR_SensorBase to the matching subtype and fills the fields from its stored mark
 * and four-byte little-endian link value. Each method also installs commit and cancel handlers:
 * commit validates the input, scales it to the stored integer units and passes it to
 * OnCommitListener.
 */
package com.telvator.view.widget.sensor;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_HumiditySensor;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.model.enums.SensorType;
import com.telvator.view.activity.BaseActivity;

/** 
 * <pre>
 * (For Sensor) [告诉传感器出发刷的不同传入值情况]
 * </pre>
 */
public class SensorActionValue {
	/**
	 * Callback for a validated commit; the dialog itself does not store or send the values.
	 */
	public interface OnCommitListener {
		/**
		 * min and max arrive in stored units: plain integers for solar, hundredths for gas, tenths
		 * for temperature and damp, and 0 and 0 for humidity.
		 */
		abstract void commitClick(SensorType sensorType, byte linkMark, int min, int max);
	}

	private BaseActivity mActivity;
	private SensorType opType;
	private AlertDialog dlg;
	private RadioButton offRadio;
	private RadioButton onRadio;
	private LinearLayout minLayout;
	private TextView minLeft;
	private EditText minEdit;
	private LinearLayout maxLayout;
	private TextView maxLeft;
	private EditText maxEdit;
	private Button commit;
	private Button cancel;

	/**
	 * Each sensor method casts this to its own subtype, so the caller must pass the subtype that
	 * matches the method it calls, or the cast throws ClassCastException.
	 */
	private HR_SensorBase sensorBase;
	/**
	 * 0 means off and 1 means on; it is sent unchanged with every commit, and stays 0 if the
	 * stored mark is neither 0 nor 1 and no radio is touched.
	 */
	private byte linkMark = 0;

	public SensorActionValue(BaseActivity mActivity, SensorType opType, HR_SensorBase sensorBase) {
		this.mActivity = mActivity;
		this.opType = opType;
		this.sensorBase = sensorBase;

		dlg = new AlertDialog.Builder(mActivity).create();
		// The dialog is shown before its window content is set, so the custom layout below
		// replaces the AlertDialog's default content.
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_sensor_action_dialog);

		WindowManager.LayoutParams lp = window.getAttributes();
		// set the dialog width
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// The dialog takes 90% of the screen width, rounded; for example, 1080 px gives 972 px.
		lp.width = Math.round(dm.widthPixels * 0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		// open the Keyboard
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView title = (TextView) window.findViewById(R.id.sensor_action_dialog_title);
		TextView markLeft = (TextView) window.findViewById(R.id.sensor_action_mark_left);
		RadioGroup markGroup = (RadioGroup) window.findViewById(R.id.sensor_action_mark_radiogroup);
		offRadio = (RadioButton) window.findViewById(R.id.sensor_action_mark_off);
		onRadio = (RadioButton) window.findViewById(R.id.sensor_action_mark_on);
		minLayout = (LinearLayout) window.findViewById(R.id.sensor_action_min);
		minLeft = (TextView) window.findViewById(R.id.sensor_action_min_left);
		minEdit = (EditText) window.findViewById(R.id.sensor_action_min_edit);
		maxLayout = (LinearLayout) window.findViewById(R.id.sensor_action_max);
		maxLeft = (TextView) window.findViewById(R.id.sensor_action_max_left);
		maxEdit = (EditText) window.findViewById(R.id.sensor_action_max_edit);
		commit = (Button) window.findViewById(R.id.sensor_action_btn_commit);
		cancel = (Button) window.findViewById(R.id.sensor_action_btn_cancel);

		mActivity.ttf_3rd(title, markLeft, offRadio, onRadio, commit, cancel, minLeft, maxLeft, minEdit, maxEdit);
		// Only the two known radio IDs change linkMark; any other checked ID leaves the previous
		// value.
		markGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (offRadio.getId() == checkedId) {
					linkMark = 0;

				} else if (onRadio.getId() == checkedId) {
					linkMark = 1;
				}
			}
		});
	}

	// 根据当前阈值确定值使用
	public void SolarSensor(OnCommitListener changed) {
		// Solar thresholds are whole numbers: the number input type allows only unsigned digits,
		// and at most four of them fit the 0..4000 range.
		minLeft.setText(mActivity.getString(R.string.sensor_solar_min_value));
		minEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		minEdit.setHint(mActivity.getString(R.string.sensor_solar_min_value));
		minEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		maxLeft.setText(mActivity.getString(R.string.sensor_solar_max_value));
		maxEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		maxEdit.setHint(mActivity.getString(R.string.sensor_solar_max_value));
		maxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		HR_SolarSensor solarSensor = (HR_SolarSensor) sensorBase;
		// A stored mark other than 0 or 1 leaves both radios unchecked and linkMark unchanged.
		switch (solarSensor.getLinkMark()) {
		case 0:
			offRadio.setChecked(true);
			linkMark = 0;
			break;
		case 1:
			onRadio.setChecked(true);
			linkMark = 1;
			break;
		}

		byte[] linkValues = solarSensor.getLinkValue();
		// Low byte first, read as unsigned 16-bit values; for example, bytes 0xA0, 0x0F give
		// 0x0FA0 = 4000. The link value must hold at least four bytes.
		int min = (linkValues[0] & 0xFF) | ((linkValues[1] & 0xFF) << 8);
		int max = (linkValues[2] & 0xFF) | ((linkValues[3] & 0xFF) << 8);

		minEdit.setText(String.valueOf(min));
		maxEdit.setText(String.valueOf(max));

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which field was being parsed when a NumberFormatException occurs. It
				// becomes true only after min parses, so a bad min is reported even if max is also
				// bad.
				boolean isMax = false;
				try {
					int minSolar = Integer.parseInt(minEdit.getText().toString());
					isMax = true;
					int maxSolar = Integer.parseInt(maxEdit.getText().toString());

					// Upper bounds are checked first, then lower bounds, then order. The first
					// failure marks its field and returns, so each click shows one error. The
					// bounds are inclusive and equal min and max pass.
					if (minSolar > 4000) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(4000));
						return;
					}
					if (maxSolar > 4000) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(4000));
						return;
					}
					if (minSolar < 0) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(0));
						return;
					}
					if (maxSolar < 0) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(0));
						return;
					}

					if (minSolar > maxSolar) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error3));
						return;
					}
					// Solar values are passed without scaling.
					changed.commitClick(opType, linkMark, minSolar, maxSolar);

				} catch (NumberFormatException e) {
					e.printStackTrace();
					if (isMax) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					} else {
						minEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 甲醛传感器不设置 小于
	public void GasSensor(OnCommitListener changed) {
		// Gas has only an upper threshold; the hidden min row is filled with 0 and 0 is committed
		// as min.
		minLayout.setVisibility(View.GONE);

		maxLeft.setText(mActivity.getString(R.string.sensor_gas_value));
		maxEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		maxEdit.setHint(mActivity.getString(R.string.sensor_gas_value));

		HR_GasSensor gasSensor = (HR_GasSensor) sensorBase;
		switch (gasSensor.getLinkMark()) {
		case 0:
			offRadio.setChecked(true);
			linkMark = 0;
			break;
		case 1:
			onRadio.setChecked(true);
			linkMark = 1;
			break;
		}

		byte[] linkValues = gasSensor.getLinkValue();
		// Read as a signed short and shown in hundredths; a stored 1250 appears as "12.5". Raw
		// values above 32767 come out negative.
		short max = (short) ((linkValues[2] & 0xFF) | ((linkValues[3] & 0xFF) << 8));

		minEdit.setText(String.valueOf(0f));
		maxEdit.setText(String.valueOf(max / 100f));

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					float min = 0;
					// Only max is parsed, so every format error is marked on maxEdit.
					float maxValue = Float.parseFloat(maxEdit.getText().toString());

					if (maxValue > 100) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(100f));
						return;
					}
					if (maxValue < 0) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(0f));
						return;
					}
					// Converts to hundredths with rounding; for example, 0.5 becomes 50 and the
					// limit of 100 becomes 10000.
					changed.commitClick(opType, linkMark, (int) min, Math.round(maxValue * 100f));

				} catch (NumberFormatException e) {
					e.printStackTrace();
					maxEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 温度：以0.1度为单位，范围 -10~60
	public void TempSensor(OnCommitListener changed) {
		// Five characters leave room for a sign and a decimal point, as in "-10.0".
		minLeft.setText(mActivity.getString(R.string.sensor_temp_min_value));
		minEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		minEdit.setHint(mActivity.getString(R.string.sensor_temp_min_value));

		maxLeft.setText(mActivity.getString(R.string.sensor_temp_max_value));
		maxEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		maxEdit.setHint(mActivity.getString(R.string.sensor_temp_max_value));

		HR_TempdampSensor tempdampSensor = (HR_TempdampSensor) sensorBase;
		// Index 0 of the marks and values is the temperature slot of the combined sensor;
		// DampSensor uses index 1 of the same arrays.
		switch (tempdampSensor.getLinkMarks()[0]) {
		case 0:
			offRadio.setChecked(true);
			linkMark = 0;
			break;
		case 1:
			onRadio.setChecked(true);
			linkMark = 1;
			break;
		}

		byte[] linkValues = tempdampSensor.getLinkValues()[0];
		// Decoding as a signed short keeps negative temperatures: bytes 0x9C, 0xFF give 0xFF9C =
		// -100, shown as -10.0.
		short min = (short) ((linkValues[0] & 0xFF) | ((linkValues[1] & 0xFF) << 8));
		short max = (short) ((linkValues[2] & 0xFF) | ((linkValues[3] & 0xFF) << 8));

		minEdit.setText(String.valueOf(min / 10f));
		maxEdit.setText(String.valueOf(max / 10f));

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isMax = false;
				try {
					float minValue = Float.parseFloat(minEdit.getText().toString());
					isMax = true;
					float maxValue = Float.parseFloat(maxEdit.getText().toString());

					// Temperature bounds are -10 to 60 degrees inclusive, checked on the decimal
					// input before scaling.
					if (minValue > 60) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(60f));
						return;
					}
					if (maxValue > 60) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(60f));
						return;
					}
					if (minValue < -10) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(-10f));
						return;
					}
					if (maxValue < -10) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(-10f));
						return;
					}

					if (minValue > maxValue) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error3));
						return;
					}
					// Scaled to tenths with rounding; for example, 25.5 becomes 255 and -10
					// becomes -100.
					changed.commitClick(opType, linkMark, Math.round(minValue * 10f), Math.round(maxValue * 10f));

				} catch (NumberFormatException e) {
					e.printStackTrace();
					if (isMax) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					} else {
						minEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 湿度：以0.1为单位，范围 0~100
	public void DampSensor(OnCommitListener changed) {
		// Same flow as TempSensor, but it reads slot 1 and limits values to 0..100.
		minLeft.setText(mActivity.getString(R.string.sensor_damp_min_value));
		minEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		minEdit.setHint(mActivity.getString(R.string.sensor_damp_min_value));

		maxLeft.setText(mActivity.getString(R.string.sensor_damp_max_value));
		maxEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		maxEdit.setHint(mActivity.getString(R.string.sensor_damp_max_value));

		HR_TempdampSensor tempdampSensor = (HR_TempdampSensor) sensorBase;
		switch (tempdampSensor.getLinkMarks()[1]) {
		case 0:
			offRadio.setChecked(true);
			linkMark = 0;
			break;
		case 1:
			onRadio.setChecked(true);
			linkMark = 1;
			break;
		}

		// Uses slot 1 of the same value arrays as the damp mark read above, so the mark and the
		// thresholds come from one slot.
		byte[] linkValues = tempdampSensor.getLinkValues()[1];
		short min = (short) ((linkValues[0] & 0xFF) | ((linkValues[1] & 0xFF) << 8));
		short max = (short) ((linkValues[2] & 0xFF) | ((linkValues[3] & 0xFF) << 8));

		minEdit.setText(String.valueOf(min / 10f));
		maxEdit.setText(String.valueOf(max / 10f));

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isMax = false;
				try {
					float minValue = Float.parseFloat(minEdit.getText().toString());
					isMax = true;
					float maxValue = Float.parseFloat(maxEdit.getText().toString());

					if (minValue > 100) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(100f));
						return;
					}
					if (maxValue > 100) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error) + String.valueOf(100f));
						return;
					}
					if (minValue < 0) {
						minEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(0f));
						return;
					}
					if (maxValue < 0) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error2) + String.valueOf(0f));
						return;
					}

					if (minValue > maxValue) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_error3));
						return;
					}
					// Scaled to tenths; for example, 100 becomes 1000 and 45.5 becomes 455.
					changed.commitClick(opType, linkMark, Math.round(minValue * 10f), Math.round(maxValue * 10f));

				} catch (NumberFormatException e) {
					e.printStackTrace();
					if (isMax) {
						maxEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					} else {
						minEdit.setError(mActivity.getString(R.string.sensor_action_format_error));
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit handlers do not dismiss, so the dialog stays open after a commit until it
				// is cancelled here or by a touch outside.
				dlg.dismiss();
			}
		});
	}

	// 不设置
	public void HumiditySensor(OnCommitListener changed) {
		// This sensor has no thresholds; both rows are hidden and only the link mark is edited.
		minLayout.setVisibility(View.GONE);
		maxLayout.setVisibility(View.GONE);

		HR_HumiditySensor humiditySensor = (HR_HumiditySensor) sensorBase;
		switch (humiditySensor.getLinkMark()) {
		case 0:
			offRadio.setChecked(true);
			linkMark = 0;
			break;
		case 1:
			onRadio.setChecked(true);
			linkMark = 1;
			break;
		}

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits with no validation, sending 0 for both thresholds.
				changed.commitClick(opType, linkMark, 0, 0);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
