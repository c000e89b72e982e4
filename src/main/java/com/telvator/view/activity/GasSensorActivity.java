/*
 * Shows live readings of one gas sensor passed in by intent: a ring view with a rising number, a
 * line chart of the latest 16 readings and a background whose hue moves from green toward red as
 * the level rises. On create and on each pull-to-refresh a worker thread sends a query through
 * sentData while a progress dialog waits with a timeout. Replies arrive as broadcasts, received
 * only between onStart and onStop. An exception broadcast stops the progress and passes its code
 * to exceptionFrame; a sensor frame for this device's address is decoded, appended to the chart
 * and sent to the ring, whose number callback recolours the background.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.widget.sensor.GasCircleView;
import com.telvator.view.widget.sensor.RiseNumberBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 气体传感器界面
 */
public class GasSensorActivity extends BaseActivity implements
		MyGifProgress.OnGifProListener, LineChartOnValueSelectListener,
		RiseNumberBase.OnRiseListener, SwipeRefreshLayout.OnRefreshListener {

	private GasSensorActivity mActivity = this;
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.bg_activity)
	private RelativeLayout layout;

	@ViewInject(R.id.gas_sensor_circle_view)
	private GasCircleView circleView;// 气体的百分比空心圆
	@ViewInject(R.id.gas_sensor_line_chart)
	private LineChartView lineChart;// 变化曲线图
	@ViewInject(R.id.gas_sensor_refresh)
	private SwipeRefreshLayout refreshLayout;

	/** 传入的设备数据:设备名称、设备类型、设备地址、主机地址 */
	private HR_GasSensor gasSensor;
	/** 广播可能收到的地址长度 */
	private int devAddrLen = 4;

	/** 实时传输气体变化的全局属性 */
	private LineChartData data;
	/**
	 * Y values of the visible points, oldest first; its length always equals the number of points
	 * on the line.
	 */
	private float[] gasNumbers;
	/**
	 * Window size: at most 16 points, on x from 0 to 15.
	 */
	private int maxPoint = 16;
	/**
	 * Count of readings received; it keeps growing once the window is full, so only its comparison
	 * with maxPoint matters there.
	 */
	private int gasCount = 0;
	private MyGifProgress gifProgress;

	/** 广播接收者接收的内容 */
	private BroadcastReceiver GasSensorBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getByteExtra("com.telvator.intent.broad.command", (byte) 0);
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				switch (command) {
				// This command carries an error code in its first data byte; other commands are
				// ignored.
				case (byte) 0xaa:
					gifProgress.stop();
					if (recvData != null && recvData.length > 0) {
						exceptionFrame(mActivity, recvData[0]);
					}
					break;

				default:
					break;
				}
			} else if ("com.telvator.intent.broad.Sensor".equals(action)) {
				byte[] recvData = intent.getByteArrayExtra(
						"com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// Frame layout: one leading byte, devAddrLen address bytes, a type byte, then
				// data; frames under 6 bytes are dropped, after the progress has already been
				// stopped.
				int comConter = 1;// commandCounter:命令计数器
				if (recvData == null
						|| recvData.length < comConter + devAddrLen + 1) {
					return;
				}
				byte[] checkAddr = new byte[devAddrLen];
				System.arraycopy(recvData, comConter, checkAddr, 0, devAddrLen);
				comConter += devAddrLen;// 1(指令)+相应长度
				// Broadcasts for other devices are ignored.
				if (AppUtils.equalBytes(checkAddr, gasSensor.getDevAddr())) {
					switch (recvData[comConter++]) {
					case 0x02:
						if (recvData.length < comConter + 2) {
							break;
						}
						// Little-endian 16-bit value, masked so signed bytes stay positive: bytes
						// 0x10, 0x27 give 0x2710 = 10000.
						int gas = ((recvData[comConter++] & 0xff) | ((recvData[comConter++] & 0xff) << 8));
						if (gas > 10000) {
							gas = 10000;
						}
						// The chart gets a percentage, so 10000 maps to 100.0 at the top of its
						// fixed 0..100 viewport; the ring gets the raw value.
						prepareData(gas / 100.0f);
						circleView.riseNumber(gas);
						break;
					}
				}
			}
		}
	};

	/**
	 * 手动设置数据初始化圆
	 */
	private void circleviewInit() {
		circleView.setRoundWidth(getResources().getDimension(
				R.dimen.width_01_200));
		circleView.setBigTextSize(getResources().getDimension(
				R.dimen.width_30_200));
		circleView.setSmallTextSize(getResources().getDimension(
				R.dimen.width_08_200));
		circleView.setOnRise(this);
		circleView.invalidateView();
	}

	/**
	 * 手动设置数据初始化曲线
	 */
	private void lineChartinit() {
		lineChart.setOnValueTouchListener(this);
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		// gasCount is 0 on a first create, so the line starts with no points.
		gasNumbers = new float[gasCount];
		for (int j = 0; j < gasCount; ++j) {
			values.add(new PointValue(j, gasNumbers[j]));
		}
		Line line = new Line(values);
		line.setColor(ChartUtils.COLOR_BLUE);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(true);
		line.setHasLines(true);
		line.setHasPoints(true);
		lines.add(line);
		data = new LineChartData(lines);
		Axis axisY = new Axis().setTextColor(Color.WHITE).setHasLines(true)
				.setLineColor(Color.LTGRAY).setHasTiltedLabels(true)
				.setMaxLabelChars(3)
				.setFormatter(new SimpleAxisValueFormatter().setAppendedText(
						"%".toCharArray()));
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		lineChart.setLineChartData(data);
		// 是否允许用户手指放大/缩小图表图片
		lineChart.setZoomEnabled(false);
		// 关闭视口自动计算，使用下面手动设置的视口
		lineChart.setViewportCalculationEnabled(false);
		lineChart.setValueSelectionEnabled(true);
		lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		// The viewport is fixed at Y 0..100 and X 0..maxPoint-1, so the window fills the width
		// however many points exist.
		Viewport v = new Viewport(lineChart.getMaximumViewport());
		v.bottom = 0;
		v.top = 100;
		v.left = 0;
		v.right = maxPoint - 1;
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_gas_sensor);
		Intent intent = getIntent();
		gasSensor = (HR_GasSensor) intent.getExtras().getSerializable(
				"com.telvator.intent.activity.HR_GasSensor");
		// Injection follows setContentView so the annotated fields find their views in the
		// inflated layout.
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title);
		title.setText(gasSensor.getDevName());
		viewOnClick(back);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout
				.setColorSchemeResources(android.R.color.holo_blue_light);
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

		circleviewInit();
		lineChartinit();
		// The background starts at the colour for a zero reading until the first value arrives.
		setHSVColor(0.0f);
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		new QuaryThread(gasSensor).start();
	}

	@Override
	protected void onDestroy() {
		gasCount = 0;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.Sensor");
		// Registered before super.onStart and removed in onStop, so replies arriving while the
		// screen is stopped are missed.
		registerReceiver(GasSensorBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			unregisterReceiver(GasSensorBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 气体传感器更新数据
	 * @param point
	 */
	private void prepareData(float point) {
		// The chart's own point list is edited in place; its size only grows until it holds
		// maxPoint entries.
		List<Line> lines = data.getLines();
		List<PointValue> values = lines.get(0).getValues();
		float[] temp;
		// While the window is filling, gasNumbers grows by one and a new point is added at x =
		// gasCount - 1.
		if (gasCount < maxPoint) {
			// 初始化阶段
			temp = new float[++gasCount];
			System.arraycopy(gasNumbers, 0, temp, 0, gasNumbers.length);
			temp[gasCount - 1] = point;
			gasNumbers = new float[gasCount];
			System.arraycopy(temp, 0, gasNumbers, 0, gasCount);
			values.add(new PointValue(gasCount - 1, point));
		} else {
			// Once full, the oldest value is dropped and the rest shift left: on the 17th reading
			// gasNumbers[0..14] take old [1..15] and [15] takes the new value, while the points
			// stay at x 0..15.
			temp = new float[maxPoint];
			System.arraycopy(gasNumbers, 1, temp, 0, maxPoint - 1);
			temp[maxPoint - 1] = point;
			gasNumbers = new float[maxPoint];
			System.arraycopy(temp, 0, gasNumbers, 0, maxPoint);
			++gasCount;
		}
		for (int j = 0; j < values.size(); ++j) {
			PointValue pointValue = values.get(j);
			// Each point gets its new Y as an animation target, so a full chart slides left by one
			// step when startDataAnimation runs.
			pointValue.setTarget(pointValue.getX(), gasNumbers[j]);
		}
		lineChart.startDataAnimation();
	}

	/**
	 * 气体浓度颜色渐变
	 */
	private void setHSVColor(float show) {
		float[] hsvValues = new float[3];
		// Hue falls from 111 at 0 to 0 at 100 along a 0.45 power curve, changing fastest at low
		// levels: show 50 gives 111 × (1 − 0.732) ≈ 29.7.
		hsvValues[0] = (float) (111 * (1 - Math.pow(show / 100.0f, 0.45)));
		hsvValues[1] = 1f;
		hsvValues[2] = 0.6f;
		int htmlColor1 = Color.HSVToColor(255, hsvValues);
		layout.setBackgroundColor(htmlColor1);
	}

	@Override
	public void onGifProStart(int timeoutCode) {

	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Shows the text that TimeoutCodeNum holds for the timeout code.
		MyToast.initBy(mActivity).showShort(
				TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {

	}

	@Override
	public void onValueDeselected() {

	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex,
			PointValue value) {
		MyToast.initBy(mActivity).showShort(value.getY() + " %LEL");
	}

	@Override
	public void onNumChange(int riseNum) {
		// The ring is fed raw readings up to 10000, so dividing by 100 gives the 0..100 scale
		// setHSVColor expects.
		setHSVColor(riseNum / 100.0f);
	}

	@Override
	public void onEndFinish() {

	}

	@Override
	public void onRefresh() {
		// The pull spinner is hidden at once, and the progress dialog covers the wait instead.
		refreshLayout.setRefreshing(false);
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		new QuaryThread(gasSensor).start();
	}

	private class QuaryThread extends Thread {

		private HR_GasSensor gs;

		public QuaryThread(HR_GasSensor gs) {
			this.gs = gs;
		}

		@Override
		public void run() {
			// Query payload is the device type byte then devAddrLen address bytes; comCounter ends
			// at 5 and is passed as the used length, with command 0x2a, to the device's host
			// address.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];// 40*36
			int comCounter = 0;
			tData[comCounter++] = gs.getDevType();
			System.arraycopy(gs.getDevAddr(), 0, tData, comCounter, devAddrLen);
			comCounter += devAddrLen;
			sentData(gs.getHostAddr(), (byte) 0x00, (byte) 0x2a, tData,
					comCounter);
		}
	}
}
