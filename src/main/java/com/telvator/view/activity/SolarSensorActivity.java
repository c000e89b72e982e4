/*
 * Shows one solar sensor's light reading as a round gauge and as a scrolling 16-point line chart.
 * onCreate reads the sensor bean from the intent, sets up both views, starts the progress
 * animation and sends a query frame on a background thread. Replies come back as broadcasts,
 * received only between onStart and onStop. A sensor frame whose address matches this sensor and
 * whose type byte is 1 carries a 16-bit value, which goes to prepareData for the chart and to the
 * gauge. Pull-to-refresh repeats the same progress-and-query pair, and a progress timeout shows a
 * toast.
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
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.widget.sensor.SolarCircleView;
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

public class SolarSensorActivity extends BaseActivity implements MyGifProgress.OnGifProListener,
		LineChartOnValueSelectListener, SwipeRefreshLayout.OnRefreshListener {
	private SolarSensorActivity mActivity = this;

	/*title*/
	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;

	@ViewInject(R.id.solar_sensor_refresh)
	private SwipeRefreshLayout refreshLayout;// 下拉刷新
	@ViewInject(R.id.solar_sensor_line_chart)
	private LineChartView lineChart;
	@ViewInject(R.id.solar_sensor_circle_view)
	private SolarCircleView circleView;

	private HR_SolarSensor solarSensor;
	private MyGifProgress gifProgress;// 加载动画提示

	/**
	 * Address length in bytes, used both to build the query frame and to slice the address out of
	 * a reply. System.arraycopy throws if the bean's address array is shorter than this.
	 */
	private int devAddrLen = 4;

	/*图表参数配置*/
	private LineChartData data;
	/**
	 * Width of the chart window: 16 points at x 0 to 15, with numbersTab holding their y values
	 * oldest first.
	 */
	private int numberOfPoint = 16;
	private int[] numbersTab = new int[numberOfPoint];
	/**
	 * Counts the values received since creation. Below 16 it is the next free slot in numbersTab;
	 * from 16 on, the table scrolls instead.
	 */
	private int pointCount = 0;
	/**
	 * Y values for the two points of the invisible first line. prepareData sets them to the padded
	 * min and max, so the chart's data range spans them.
	 */
	private int[] alphaNumbers = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_solar_sensor);

		Intent getIntent = getIntent();
		// The launching intent must carry the bean under this key. A missing extra fails here or
		// at getDevName below.
		solarSensor = (HR_SolarSensor) getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_SolarSensor");

		// Must run before any use of the @ViewInject fields, because title, refreshLayout,
		// circleView and lineChart are null until injected.
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText, title);// 设置字体
		title.setText(solarSensor.getDevName());
		refreshLayout.setOnRefreshListener(this);// 设置刷新监听器
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);// 设置刷新色
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置背景色

		circleviewInit();
		lineChartinit();
		viewOnClick(back);

		// Starts the timeout before the query is sent, so the wait for a reply is covered. Either
		// broadcast branch can stop it.
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		new QuaryThread(solarSensor).start();
	}

	@Override
	protected void onDestroy() {
		pointCount = 0;
		super.onDestroy();
	}

	/**
	 * 控件初始化
	 */
	private void circleviewInit() {
		byte[] linkValue = solarSensor.getLinkValue();
		// Bytes 0–1 and 2–3 are read as unsigned little-endian 16-bit values, so linkValue needs
		// at least four bytes. For example, 0xE8,0x03 gives 1000.
		int start = (linkValue[0] & 0xff) | ((linkValue[1] & 0xff) << 8);
		int end = (linkValue[2] & 0xff) | ((linkValue[3] & 0xff) << 8);
		
		circleView.setStart(start);
		circleView.setEnd(end);
		
		circleView.setRoundColor(getResources().getColor(R.color.my_yellow));
		circleView.setRoundWidth(getResources().getDimension(R.dimen.width_01_200));
		circleView.setProgressColor(getResources().getColor(R.color.my_red));
		circleView.setProgressDiameter(getResources().getDimension(R.dimen.width_04_200));
		circleView.setSmallColor(getResources().getColor(R.color.my_yellow));
		circleView.setBigTextSize(getResources().getDimension(R.dimen.width_33_200));
		circleView.setSmallTextSize(getResources().getDimension(R.dimen.width_09_200));

		circleView.refreshView();
	}

	/**
	 * 图表相关数据初始化
	 */
	private void lineChartinit() {
		lineChart.setOnValueTouchListener(this);// 设置lineChart点击事件

		List<Line> lines = new ArrayList<Line>();

		/*获取线1-透明数据*/
		List<PointValue> alphaValue = new ArrayList<PointValue>();
		// Two transparent points at x 0 and 1, both starting at 0. prepareData later moves them to
		// set the visible y range.
		for (int i = 0; i < alphaNumbers.length; i++) {
			alphaValue.add(new PointValue(i, alphaNumbers[i]));
		}
		Line alpha = new Line(alphaValue);
		alpha.setColor(Color.TRANSPARENT);
		alpha.setShape(ValueShape.CIRCLE);
		alpha.setCubic(false);
		alpha.setFilled(false);// 是否填充曲线的面积
		alpha.setHasLabels(false);// 曲线的数据坐标是否加上备注
		alpha.setHasLabelsOnlyForSelected(false);// 点击相应点时是否显示坐标
		alpha.setHasLines(true);// 是否用线显示。如果为false 则没有曲线只有点显示
		alpha.setHasPoints(false);// 是否显示圆点
		lines.add(alpha);

		/*获取线2-串口数据*/
		List<PointValue> values = new ArrayList<PointValue>();
		// Creates the 16 data points once, all at y 0. prepareData animates these same PointValue
		// objects by index, so the count and the x order must stay fixed.
		for (int i = 0; i < numberOfPoint; i++) {
			values.add(new PointValue(i, numbersTab[i]));
		}
		Line line8 = new Line(values);
		line8.setColor(ChartUtils.COLOR_BLUE);
		line8.setShape(ValueShape.CIRCLE);// 点类型
		line8.setCubic(false);// 曲线是否平滑，即是曲线还是折线
		line8.setFilled(false);// 是否填充曲线的面积
		line8.setHasLabels(false);// 曲线的数据坐标是否加上备注
		line8.setHasLabelsOnlyForSelected(true);// 点击相应点时是否显示坐标
		line8.setHasLines(true);// 是否用线显示。如果为false 则没有曲线只有点显示
		line8.setHasPoints(true);// 是否显示圆点
		lines.add(line8);

		data = new LineChartData(lines);// 将点放入数据源

		/*Y坐标设置*/
		Axis axisY = new Axis().setName(getString(R.string.gas_sensor_chart_y));// Y轴的标注
		axisY.setTextColor(Color.WHITE);
		axisY.setHasLines(true);
		axisY.setLineColor(Color.GRAY);// Y轴的网格颜色
		axisY.setMaxLabelChars(5);// Y坐标的最大显示的字数
		axisY.setHasTiltedLabels(true);// 坐标值是否向下倾
		data.setAxisYLeft(axisY);// 显示y坐标在左边
		data.setBaseValue(Float.NEGATIVE_INFINITY);// 不从0开始

		lineChart.setLineChartData(data);// 关联数据

		/*视图设置*/
		lineChart.setViewportCalculationEnabled(true);
		lineChart.setValueSelectionEnabled(true);
		lineChart.setZoomEnabled(false);
		lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);

		/*设置最大视图坐标*/
		Viewport v = new Viewport(lineChart.getMaximumViewport());
		v.bottom = 0;//最小y坐标
		v.top = 4000;//最大y坐标
		v.left = 0;//最小x坐标
		v.right = numberOfPoint - 1;//最大x坐标
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	/*监听串口广播*/
	@Override
	protected void onStart() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvator.intent.broad.Exception");
		intentFilter.addAction("com.telvator.intent.broad.Sensor");
		// Paired with unregisterReceiver in onStop. The try/catch there swallows the exception
		// thrown if the receiver is not registered.
		registerReceiver(SorlarSensorBroadcast, intentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			unregisterReceiver(SorlarSensorBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private BroadcastReceiver SorlarSensorBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("com.telvator.intent.broad.Exception".equals(action)){//异常
				byte command = intent.getByteExtra("com.telvator.intent.broad.command", (byte) 0);
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");
				switch(command){
				// Only command -86 is handled. It stops the progress and passes the first data
				// byte to exceptionFrame; other commands are ignored.
				case -86:
					gifProgress.stop();
					if (recvData != null && recvData.length > 0) {
						exceptionFrame(mActivity, recvData[0]);
					}
					break;
				}
			}else if("com.telvator.intent.broad.Sensor".equals(action)){
				byte[] recvData = intent.getByteArrayExtra("com.telvator.intent.broad.recvData");

				// The progress stops on any sensor broadcast, even one that is too short or
				// addressed to another device.
				gifProgress.stop();
				// A frame needs at least 6 bytes: one leading byte, the 4-byte address and a type
				// byte.
				if (recvData == null || recvData.length < 1 + devAddrLen + 1) {
					return;
				}
				int index = 1;
				byte[] checkAddr = new byte[devAddrLen];
				System.arraycopy(recvData, index, checkAddr, 0, devAddrLen);
				index += devAddrLen;

				// Frames for other device addresses are dropped here.
				if (AppUtils.equalBytes(checkAddr, solarSensor.getDevAddr())) {
					switch (recvData[index++]) {
					case 1:
						// Type 1 needs two more bytes; a full type-1 frame is 8 bytes long.
						if (recvData.length < index + 2) {
							break;
						}
						// Little-endian unsigned 16-bit value. For example, bytes 0x2C,0x01 give
						// 300.
						int efactor = (recvData[index++] & 0xff) | ((recvData[index++] & 0xff) << 8);
						prepareData(efactor);// 数据封装开始写显

						circleView.riseNumber(efactor);
						break;
					}
				}
			}
		}
	};

	private void prepareData(int p) {
		// Caps the value at the viewport top. It cannot be negative, because the caller builds it
		// from two unsigned bytes.
		if (p > 4000) {
			p = 4000;
		}

		int[] cache = new int[numberOfPoint];

		// While filling, the value goes into the next slot and untouched slots stay 0. After 16
		// values, the 17th shifts entries 1–15 down to 0–14 through cache and lands at index 15.
		if (pointCount < numberOfPoint) {
			numbersTab[pointCount] = p;
		} else {
			System.arraycopy(numbersTab, 1, cache, 0, numberOfPoint - 1);
			cache[numberOfPoint - 1] = p;
			System.arraycopy(cache, 0, numbersTab, 0, numberOfPoint);
		}

		pointCount++;

		/*设置线2数据*/
		List<PointValue> value1 = data.getLines().get(1).getValues();
		for (int i = 0; i < value1.size(); i++) {
			PointValue value = value1.get(i);
			value.setTarget(value.getX(), numbersTab[i]);
		}

		/*刷新视口*/
		int refreshValue = 200;//刷新值
		// Pads the range by 200 on each side and clamps it to 0–4000. For example, values from 300
		// to 800 give min 100 and max 1000. While zero slots remain, min is always clamped to 0.
		int max = AppUtils.getMax(numbersTab) + refreshValue;
		int min = AppUtils.getMin(numbersTab) - refreshValue;
		
		max = max > 4000 ? 4000 : max;
		min = min < 0 ? 0 : min;
		
		alphaNumbers[0] = min;// 值数组赋值
		alphaNumbers[1] = max;// 值数组赋值
		List<PointValue> value0 = data.getLines().get(0).getValues();
		for (int i = 0; i < value0.size(); i++) {
			PointValue value = value0.get(i);
			value.setTarget(value.getX(), alphaNumbers[i]);
		}

		lineChart.startDataAnimation();// 开启动画
	}

	/**
	 * Builds a 5-byte frame: the device type followed by the 4 address bytes. It hands the frame
	 * and its length to sentData, off the UI thread.
	 */
	private class QuaryThread extends Thread {
		private HR_SolarSensor ds;

		public QuaryThread(HR_SolarSensor ds) {
			this.ds = ds;
		}

		@Override
		public void run() {
			// The buffer is sized to NetConstant.TCP_DATA_LENGTH, but only the first index bytes
			// are passed as the frame length.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];// 组帧数据
			int index = 0;

			tData[index++] = ds.getDevType();// 设备类型
			System.arraycopy(ds.getDevAddr(), 0, tData, index, devAddrLen);// 数据单元--设备地址
			index += devAddrLen;

			sentData(ds.getHostAddr(), (byte) 0, (byte) 42, tData, index);
		}
	}

	/*加载动画*/
	@Override
	public void onGifProStart(int timeoutCode) {

	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// Looks up the toast text for the timed-out code in TimeoutCodeNum's table.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {

	}

	/*图表数据点*/
	@Override
	public void onValueDeselected() {

	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		switch (lineIndex) {
		case 0:
			/*透明线*/
			break;
		default:
			MyToast.initBy(mActivity).showShort(String.valueOf((int) (value.getY())) + " lux");
			break;
		}
	}

	/*刷新监听*/
	@Override
	public void onRefresh() {
		// Hides the swipe spinner at once; the gif progress shows the wait for the new query
		// instead.
		refreshLayout.setRefreshing(false);
		gifProgress.startShort(TimeoutCodeNum.SENSOR);
		new QuaryThread(solarSensor).start();
	}

}
