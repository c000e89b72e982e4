/*
 * Shows live temperature and humidity for one sensor passed in through the launching intent, as
 * two numbers in a ring view and two 16-point chart lines. onCreate builds the chart and sends a
 * query on a background thread. The reply arrives as a broadcast, which the receiver registered in
 * onStart parses and matches against the sensor's address. It then feeds the readings through
 * prepareData into fixed-size sample buffers and their chart lines. A third, transparent line
 * carries only a min and a max point so the chart's automatic viewport fits the readings, and
 * pull-to-refresh reuses the same query path.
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
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.widget.sensor.TempdampCircleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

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

public class TempdampSensorActivity extends BaseActivity implements MyGifProgress.OnGifProListener, LineChartOnValueSelectListener, SwipeRefreshLayout.OnRefreshListener {
	private TempdampSensorActivity mActivity = this;
	@ViewInject(R.id.bg_activity) private RelativeLayout layout;
	@ViewInject(R.id.top_back) private LinearLayout back;
	@ViewInject(R.id.top_title) private TextView title;
	@ViewInject(R.id.top_back_text) private TextView backText;
	
	@ViewInject(R.id.tempdamp_sensor_circle_view) private TempdampCircleView circleView;
	@ViewInject(R.id.tempdamp_sensor_line_chart) private LineChartView lineChart;
	@ViewInject(R.id.tempdamp_sensor_refresh) private SwipeRefreshLayout refreshLayout;
	
	private MyGifProgress gifProgress;
	
	private HR_TempdampSensor tdSensor;
	/**
	 * Address width in bytes, shared by the outgoing query frame and the reply parser so both copy
	 * the same span.
	 */
	private int devAddrLen = 4;
	
	/**
	 * Capacity of each sample buffer and the number of points per chart line; the viewport's right
	 * edge is derived from it.
	 */
	private int numberOfPoint = 16;
	
	/**
	 * Rolling temperature history in degrees; slots not yet written stay 0. tempCount counts every
	 * reading received and is not capped at numberOfPoint.
	 */
	private float[] tempNumbers = new float[numberOfPoint];
	private int tempCount = 0;
	private float[] dampNumbers = new float[numberOfPoint];
	private int dampCount = 0;
	private float[] alphaNumbers = new float[2];
	
	private LineChartData data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_tempdamp_sensor);
		Intent getIntent = getIntent();
		// The sensor must arrive as a serializable extra under this key; later code dereferences
		// tdSensor without checks.
		tdSensor =
				(HR_TempdampSensor) getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_TempDampSensor");
		// Injection must happen before any annotated view field is used below.
		ViewUtils.inject(mActivity);
		
		// Gif进度条
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		// 界面
		ttf_1st(backText, title);
		title.setText(tdSensor.getDevName());
		viewOnClick(back);
		// 下拉刷新
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		
		// 初始化圆环
		circleviewInit();
		// 初始化曲线图
		lineChartinit();
		
		// 首次查询数据
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		// The first query runs off the UI thread; its answer comes back later through the
		// broadcast receiver, which also stops the progress.
		new QuaryThread(tdSensor).start();
	}
	
	@Override
	protected void onDestroy() {
		tempCount = 0;
		dampCount = 0;
		super.onDestroy();
	}
	
	// 控件响应事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
	
	// 接收异常与温湿度传感器数据广播
	private BroadcastReceiver AirQltSensorBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte exceptionCommand =
						intent.getByteExtra("com.telvator.intent.broad.command", (byte)0x00);
				byte[] exceptionContent =
						intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				switch (exceptionCommand) {
				// Only command 0xAA is handled, passing the first content byte to exceptionFrame;
				// other commands leave the progress running.
				case (byte)0xAA:
					gifProgress.stop();
					if (exceptionContent != null && exceptionContent.length > 0)
						exceptionFrame(mActivity, exceptionContent[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.Sensor".equals(action)) {
				byte[] jobj =
						intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				gifProgress.stop();
				// Reply layout: one leading byte, the 4-byte device address at offset 1, a type
				// byte at offset 5, then the payload. The check below needs at least 6 bytes so
				// the address and the type can be read.
				int pos = 1;
				if (jobj == null || jobj.length < pos + devAddrLen + 1)
					return;
				byte[] src = new byte[devAddrLen];
				System.arraycopy(jobj, pos, src, 0, devAddrLen);
				pos += devAddrLen;
				// Replies for other devices arriving on the same broadcast are ignored.
				if (AppUtils.equalBytes(src, tdSensor.getDevAddr())) {
					switch (jobj[pos++]) {
					// Type 0x04 carries four payload bytes: temperature, then humidity, each
					// 16-bit little-endian in tenths.
					case (byte)0x04:
						if (jobj.length < pos + 4)
							break;
						// The short cast makes the temperature signed, so bytes 9C FF read as
						// -100, that is -10.0 degrees; it is clamped to -100..600 before dividing
						// by 10.
						short temp = (short) (((jobj[pos++] & 0xff) << 0) | ((jobj[pos++] & 0xff) << 8));
						if (temp > 600)
							temp = 600;
						if (temp < -100)
							temp = -100;
						tempCount = prepareData((float)temp / 10, tempNumbers, tempCount, 1);
						circleView.setLeftText(temp);
						// Humidity is read unsigned and clamped to 0..1000; bytes F4 01 give 500,
						// plotted as 50.0.
						int damp = ((jobj[pos++] & 0xff) << 0) | ((jobj[pos++] & 0xff) << 8);
						if (damp > 1000)
							damp = 1000;
						if (damp < 0)
							damp = 0;
						dampCount = prepareData((float)damp / 10, dampNumbers, dampCount, 2);
						circleView.setRightText(damp);
						
						// 更新坐标轴
						float MAX = Math.max(100, 60), MIN = Math.min(0, -10);
						float DENOMINATOR = (MAX - MIN) / 20;
						// Padding both extremes keeps points off the chart border; for a peak of
						// 97.0 the top would be 102.5 and is clamped to 100.
						float max = Math.max(AppUtils.getMax(tempNumbers), AppUtils.getMax(dampNumbers)) + DENOMINATOR;
						float min = Math.min(AppUtils.getMin(tempNumbers), AppUtils.getMin(dampNumbers)) - DENOMINATOR;
						if (max > MAX)
							max = MAX;
						if (min < MIN)
							min = MIN;
						alphaNumbers[0] = min;
						alphaNumbers[1] = max;
						// Moving the transparent line's two endpoints to min and max lets the
						// automatic viewport calculation span this padded range.
						List<PointValue> values = data.getLines().get(0).getValues();
						for (int punch = 0; punch < values.size(); punch++) {
							PointValue pointValue = values.get(punch);
							pointValue.setTarget(pointValue.getX(), alphaNumbers[punch]);
						}
						lineChart.startDataAnimation();
						break;
					}
				}
			}
		}
	};
	
	@Override
	protected void onStart() {
		// Registered here and removed in onStop, so replies are processed only while the activity
		// is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.Sensor");
		registerReceiver(AirQltSensorBroadcast, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught here.
			unregisterReceiver(AirQltSensorBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	// 初始化曲线图
	private void lineChartinit() {
		lineChart.setOnValueTouchListener(this);
		List<Line> lines = new ArrayList<Line>();
		
		List<PointValue> alphaValue = new ArrayList<PointValue>();
		for (int numberIndex = 0; numberIndex < alphaNumbers.length; numberIndex++) {
			alphaValue.add(new PointValue(numberIndex, alphaNumbers[numberIndex]));
		}
		Line alpha = new Line(alphaValue);
		alpha.setColor(Color.TRANSPARENT);
		alpha.setShape(ValueShape.CIRCLE);
		alpha.setCubic(false);
		alpha.setFilled(false);
		alpha.setHasLabels(false);
		alpha.setHasLabelsOnlyForSelected(false);
		alpha.setHasLines(true);
		alpha.setHasPoints(false);
		lines.add(alpha);
		
		List<PointValue> tempValue = new ArrayList<PointValue>();
		for (int numberIndex = 0; numberIndex < numberOfPoint; numberIndex++) {
			tempValue.add(new PointValue(numberIndex, tempNumbers[numberIndex]));
		}
		Line temp = new Line(tempValue);
		temp.setColor(ChartUtils.COLOR_BLUE);
		temp.setShape(ValueShape.CIRCLE);
		temp.setCubic(false);
		temp.setFilled(false);
		temp.setHasLabels(false);
		temp.setHasLabelsOnlyForSelected(true);
		temp.setHasLines(true);
		temp.setHasPoints(true);
		lines.add(temp);
		
		List<PointValue> dampValue = new ArrayList<PointValue>();
		for (int numberIndex = 0; numberIndex < numberOfPoint; numberIndex++) {
			dampValue.add(new PointValue(numberIndex, dampNumbers[numberIndex]));
		}
		Line damp = new Line(dampValue);
		damp.setColor(ChartUtils.COLOR_ORANGE);
		damp.setShape(ValueShape.CIRCLE);
		damp.setCubic(false);
		damp.setFilled(false);
		damp.setHasLabels(false);
		damp.setHasLabelsOnlyForSelected(true);
		damp.setHasLines(true);
		damp.setHasPoints(true);
		lines.add(damp);
		
		data = new LineChartData(lines);
		
		Axis axisY = new Axis().setTextColor(Color.WHITE).setHasLines(true)
				.setLineColor(Color.LTGRAY).setHasTiltedLabels(true).setMaxLabelChars(5);
		data.setAxisYLeft(axisY);
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		
		lineChart.setLineChartData(data);
		
		lineChart.setViewportCalculationEnabled(true);
		lineChart.setValueSelectionEnabled(true);
		lineChart.setZoomEnabled(false);
		lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		// Initial bounds are -10 to 100 on Y and 0 to 15 on X, the same limits the receiver clamps
		// to.
		Viewport v = new Viewport(lineChart.getMaximumViewport());
		v.bottom = Math.min(-10, 0);
		v.top = Math.max(60, 100);
		v.left = 0;
		v.right = numberOfPoint - 1;
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);
	}
	
	// 初始化圆形指示
	private void circleviewInit() {
		circleView.setRoundWidth(getResources().getDimension(R.dimen.width_01_200));
		circleView.setBigTextSize(getResources().getDimension(R.dimen.width_27_200));
		circleView.setSmallTextSize(getResources().getDimension(R.dimen.width_07_200));
		circleView.invalidateView();
	}
	
	// 查询数据线程
	private class QuaryThread extends Thread {
		private HR_TempdampSensor aqs;
		
		public QuaryThread(HR_TempdampSensor hr_AirQltSensor) {
			this.aqs = hr_AirQltSensor;
		}
		
		public void run() {
			// Query frame: device type byte followed by the 4-byte address, so pos ends at 5 and
			// only those bytes are sent.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int pos = 0;
			tData[pos++] = aqs.getDevType();
			System.arraycopy(aqs.getDevAddr(), 0, tData, pos, devAddrLen);
			pos += devAddrLen;
			
			sentData(aqs.getHostAddr(), (byte)0x00, (byte)42, tData, pos);
		}
	}

	// 准备数据
	private int prepareData(float point, float[] numbers, int pointCount, int witch) {
		// While fewer than numberOfPoint readings exist, the value goes into the next free slot;
		// afterwards the buffer shifts left by one through cache and the value lands at index 15.
		// With count 16 and [a0..a15], adding p gives [a1..a15, p] and returns 17.
		float[] cache = new float[numberOfPoint];
		if (pointCount < numberOfPoint) {
			numbers[pointCount] = point;
		} else {
			System.arraycopy(numbers, 1, cache, 0, numberOfPoint - 1);
			cache[numberOfPoint - 1] = point;
			System.arraycopy(cache, 0, numbers, 0, numberOfPoint);
		}
		pointCount ++;
		// witch picks the chart line (1 temperature, 2 humidity); every point is animated toward
		// its buffer value, so unwritten slots are drawn at 0 until the buffer fills.
		List<PointValue> values = data.getLines().get(witch).getValues();
		for (int punch = 0; punch < values.size(); punch++) {
			PointValue pointValue = values.get(punch);
			pointValue.setTarget(pointValue.getX(), numbers[punch]);
		}
		lineChart.startDataAnimation();
		return pointCount;
	}
	
	@Override
	public void onGifProStart(int msgCode) {
	}

	@Override
	public void onGifProTimeout(int msgCode) {
		// The code is the one given to startShort, here TimeoutCodeNum.SENSOR, and selects the
		// toast text.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(msgCode));
	}

	@Override
	public void onGifProCancel(int msgCode) {
	}
	
	@Override
	public void onValueDeselected() {
	}

	@Override
	public void onValueSelected(int lineIndex, int noteIndex, final PointValue value) {
		// Index 0 is the invisible range line, so selecting it shows nothing.
		switch (lineIndex) {
		case 1:
			MyToast.initBy(mActivity).showFast(value.getY() + " ℃");
			break;
		case 2:
			MyToast.initBy(mActivity).showFast(value.getY() + " %");
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is hidden at once; the GIF progress tracks the query instead until a
		// reply or timeout.
		refreshLayout.setRefreshing(false);
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		new QuaryThread(tdSensor).start();
	}
	
}
