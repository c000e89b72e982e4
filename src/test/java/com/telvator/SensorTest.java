/*
 * Robolectric tests for the sensor screens: readings and charts, threshold dialogs and binding
 * lists, all checked against the Session's gateway. setUp slows timed reports so readings change
 * only when a test calls reportSensors, and it retries the admin login once with a new Session.
 * The gas(), solar() and tempdamp() sensors come from DevInfoAction, the app's view of them. The
 * gateway's Home.Device records hold what was stored, and the tests compare the two. Screens are
 * started by intents built the way the Sensor tab builds them. Helpers find menu buttons, dialog
 * entries and list rows by their text.
 */
package com.telvator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HR_GasSensor;
import com.telvator.model.bean.device.HR_SensorBase;
import com.telvator.model.bean.device.HR_SolarSensor;
import com.telvator.model.bean.device.HR_TempdampSensor;
import com.telvator.view.activity.AddTVCodeActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.GasSensorActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SensorBindActivity;
import com.telvator.view.activity.SolarSensorActivity;
import com.telvator.view.activity.TempdampSensorActivity;
import com.telvator.view.adapter.MultiChoiceAdapter;
import com.telvator.view.widget.sensor.GasCircleView;
import com.telvator.view.widget.sensor.SolarCircleView;
import com.telvator.view.widget.sensor.TempdampCircleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import gateway.Home;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Sensor screens: readings and charts, thresholds from the long-press menu, linkage bindings. */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

	/**
	 * Not final: setUp may replace both fields with a new Session.
	 */
	private Session s = new Session();
	private PhoneHost phone = s.phone;

	@Before
	public void setUp() {
		s.gateway.setSensorReportMillis(3_600_000); // no timed reports: a test sends one when it wants
		try {
			s.loginAsAdmin();
		} catch (AssertionError e) {
			// The app's login can run twice and lose the device query sent in between (ConnectService,
			// not a sensor path): start once more rather than fail here.
			s.close();
			s = new Session();
			phone = s.phone;
			// The replacement gateway needs the same one-hour interval, set before its login as on
			// the first try.
			s.gateway.setSensorReportMillis(3_600_000);
			s.loginAsAdmin();
		}
	}

	@After
	public void tearDown() {
		// Closes whichever Session is current, the replacement one if setUp retried.
		s.close();
	}

	/**
	 * Gas: the stand-in's value in the circle and on the line, a pull to refresh adds the next one. Solar: lux, and
	 * an unsolicited report moves it. Temperature and humidity: both values, each on its own line.
	 */
	@Test
	public void sensorScreensShowTheStandInsReadings() {
		Home.Device gas = s.gateway.device(14, "厨房燃气");
		open(GasSensorActivity.class, "com.telvator.intent.activity.HR_GasSensor", gas());
		GasCircleView gasCircle = phone.view(R.id.gas_sensor_circle_view);
		LineChartView gasChart = phone.view(R.id.gas_sensor_line_chart);
		assertTrue("gas reading", phone.waitFor(() -> gasCircle.getBigText() == gas.value[0]
				&& shows(gasChart, 0, gas.value[0] / 100f), 10000));
		pull(R.id.gas_sensor_refresh);
		assertTrue("next gas reading", phone.waitFor(() -> points(gasChart, 0).size() == 2
				&& shows(gasChart, 0, gas.value[0] / 100f) && gasCircle.getBigText() == gas.value[0], 10000));
		// One 0x2A frame was sent when the screen opened and one for the pull.
		assertEquals(2, s.gateway.received(0x2A).size());
		phone.click(R.id.top_back);

		Home.Device solar = s.gateway.device(13, "Light Sensor");
		open(SolarSensorActivity.class, "com.telvator.intent.activity.HR_SolarSensor", solar());
		SolarCircleView solarCircle = phone.view(R.id.solar_sensor_circle_view);
		LineChartView solarChart = phone.view(R.id.solar_sensor_line_chart);
		assertTrue("lux", phone.waitFor(() -> solarCircle.getBigText() == solar.value[0]
				&& points(solarChart, 1).get(0).getY() == solar.value[0], 10000));
		int before = solar.value[0];
		// Reports repeat until the lux value really changes, otherwise the wait below could pass
		// on the old reading.
		do {
			s.gateway.reportSensors();
		} while (solar.value[0] == before);
		assertTrue("reported lux", phone.waitFor(() -> solarCircle.getBigText() == solar.value[0]
				&& points(solarChart, 1).get(1).getY() == solar.value[0], 10000));
		// 3 = the two gas frames plus the solar screen's opening query. The report added none.
		assertEquals("a report needs no query", 3, s.gateway.received(0x2A).size());
		phone.click(R.id.top_back);

		Home.Device td = s.gateway.device(15, "温湿度");
		open(TempdampSensorActivity.class, "com.telvator.intent.activity.HR_TempDampSensor", tempdamp());
		TempdampCircleView tdCircle = phone.view(R.id.tempdamp_sensor_circle_view);
		LineChartView tdChart = phone.view(R.id.tempdamp_sensor_line_chart);
		assertTrue("temperature and humidity", phone.waitFor(() -> tdCircle.getLeftText() == td.value[0]
				&& tdCircle.getRightText() == td.value[1] && points(tdChart, 1).get(0).getY() == td.value[0] / 10f
				&& points(tdChart, 2).get(0).getY() == td.value[1] / 10f, 10000));
	}

	/** The solar range and the gas maximum go to the stand-in and come back in the dialog; bad ones are refused. */
	@Test
	public void thresholdsAreStoredAndShownAgain() {
		Home.Device solar = s.gateway.device(13, "Light Sensor");
		menu(solar(), R.string.bottom_solar_action);
		phone.type(R.id.sensor_action_min_edit, "3000");
		phone.type(R.id.sensor_action_max_edit, "2000");
		phone.click(R.id.sensor_action_btn_commit);
		// A min of 3000 above a max of 2000 puts an error on the max field and keeps the dialog
		// open.
		assertNotNull("min above max refused", ((EditText) phone.view(R.id.sensor_action_max_edit)).getError());
		phone.type(R.id.sensor_action_min_edit, "200");
		phone.type(R.id.sensor_action_max_edit, "2500");
		phone.click(R.id.sensor_action_btn_commit);
		assertTrue(phone.waitFor(() -> !(phone.top() instanceof BottomMenuActivity), 10000));
		// The gateway stores the range exactly as typed.
		assertArrayEquals(new int[] { 200, 2500 }, solar.link[0]);
		// The (byte) cast keeps only the low 8 bits of 2500, so this compares element 2 with -60.
		assertTrue("re-queried", phone.waitFor(() -> solar().getLinkValue()[2] == (byte) 2500, 10000));
		menu(solar(), R.string.bottom_solar_action);
		// The reopened dialog is filled from the re-queried values.
		assertEquals("200", text(R.id.sensor_action_min_edit));
		assertEquals("2500", text(R.id.sensor_action_max_edit));
		phone.click(R.id.sensor_action_btn_cancel);
		// Finishes the activity now on top and lets the looper run, so the next menu starts from a
		// settled stack.
		phone.top().finish();
		phone.step();

		Home.Device gas = s.gateway.device(14, "厨房燃气");
		menu(gas(), R.string.bottom_gas_action);
		phone.type(R.id.sensor_action_max_edit, "100.5");
		phone.click(R.id.sensor_action_btn_commit);
		// 100.5 is refused as over 100, and no frame is sent for it.
		assertNotNull("over 100 refused", ((EditText) phone.view(R.id.sensor_action_max_edit)).getError());
		phone.type(R.id.sensor_action_max_edit, "20.5");
		phone.click(R.id.sensor_action_btn_commit);
		assertTrue(phone.waitFor(() -> !(phone.top() instanceof BottomMenuActivity), 10000));
		// 20.5 is stored multiplied by 100, so it becomes 2050.
		assertEquals(2050, gas.link[0][1]);
		assertTrue("re-queried", phone.waitFor(() -> gas().getLinkValue()[2] == (byte) 2050, 10000));
		menu(gas(), R.string.bottom_gas_action);
		assertEquals("20.5", text(R.id.sensor_action_max_edit));
		// One 0x2C frame for solar and one for gas. The two refused inputs sent none.
		assertEquals("two frames for two valid commits", 2, s.gateway.received(0x2C).size());
		phone.click(R.id.sensor_action_btn_cancel);
		phone.top().finish();
		phone.step();

		// the water-leak sensor only turns its alarm link on or off
		Home.Device leak = s.gateway.device(16, "Water Leak");
		// The leak sensor is listed by getHumiditySensorList, and its first entry is used.
		menu(DevInfoAction.get().getHumiditySensorList().get(0), R.string.bottom_humidity_action);
		assertTrue("on, as stored", ((RadioButton) phone.view(R.id.sensor_action_mark_on)).isChecked());
		phone.click(R.id.sensor_action_mark_off);
		phone.click(R.id.sensor_action_btn_commit);
		assertTrue(phone.waitFor(() -> !(phone.top() instanceof BottomMenuActivity), 10000));
		// Choosing off stores 0 in the first link mark.
		assertEquals(0, leak.linkMark[0]);
	}

	/**
	 * Gas: channel 1 "on" with a delay and a scene added, the old row deleted, committed: stored, then listed again.
	 * Solar: a TV key on the third of its four levels goes to that level.
	 */
	@Test
	public void bindingsAreStoredAndListedAgain() {
		menu(gas(), R.string.bottom_sensor_bind);
		assertTrue(phone.waitForScreen(SensorBindActivity.class, 5000));
		View valve = row("Valve Arm", R.id.add_bind_list_txt1);
		// The existing Valve Arm row is deleted by a long press and the confirm button, and later
		// checks expect it gone.
		valve.findViewById(R.id.add_bind_1).performLongClick();
		phone.click(R.id.delete_dialog_btn_commit);

		phone.click(R.id.sensor_bind_relay);
		choose("客厅灯");
		View light = row("客厅灯", R.id.add_bind_list_txt1);
		light.findViewById(R.id.add_bind_list_on).performClick();
		// Lets the list redraw before its row is looked up again, because the earlier row view may
		// have been rebound.
		phone.step();
		row("客厅灯", R.id.add_bind_list_txt1).findViewById(R.id.add_bind_list_edit1).performClick();
		// A delay of 2.5 is stored multiplied by 10 as 25, and the list shows 2.5 again.
		phone.type(R.id.bind_delay_edit, "2.5");
		phone.click(R.id.bind_delay_btn_commit);
		phone.click(R.id.sensor_bind_scene);
		choose("Good Night");
		phone.click(R.id.sensor_bind_btn_commit);

		assertTrue("screen closes on the reply", phone.waitFor(() -> !(phone.top() instanceof SensorBindActivity), 10000));
		List<Home.Bind> level = s.gateway.device(14, "厨房燃气").levels.get(0);
		// Two binds remain: the new relay bind and the scene. The deleted Valve Arm row is not
		// stored.
		assertEquals(2, level.size());
		assertEquals(1, level.get(0).type);
		assertArrayEquals(new byte[] { 1, 0, 0, 1 }, level.get(0).addr);
		assertArrayEquals(new byte[] { 1, 3, 3, 3 }, level.get(0).op);
		assertEquals(25, level.get(0).delay[0]);
		assertEquals(-3, level.get(1).type);
		// A scene bind has type -3 and carries the scene id in addr[0].
		assertEquals(s.gateway.scene("Good Night").id, level.get(1).addr[0]);

		// Waits until the app's own copy of the binds shows 2 devices, so the reopened list shows
		// stored data.
		assertTrue("re-queried", phone.waitFor(() -> gas().getSensorBinds().get(0).getDevNum() == 2
				&& phone.top() instanceof MainActivity, 10000));
		menu(gas(), R.string.bottom_sensor_bind);
		assertTrue(phone.waitFor(() -> phone.top() instanceof SensorBindActivity
				&& phone.texts().contains("Good Night(" + phone.app.getString(R.string.title_activity_scene) + ")"), 5000));
		View again = row("客厅灯", R.id.add_bind_list_txt1);
		assertEquals("2.5", ((TextView) again.findViewById(R.id.add_bind_list_edit1)).getText().toString());
		assertTrue(!phone.texts().contains("Valve Arm"));
		phone.click(R.id.sensor_bind_btn_cancel);
		assertTrue(phone.waitForScreen(MainActivity.class, 5000));

		// solar: the level picked in the list is the one committed, here with a TV key
		menu(solar(), R.string.bottom_sensor_bind);
		assertTrue(phone.waitForScreen(SensorBindActivity.class, 5000));
		phone.click(R.id.sensor_bind_level_spinner);
		((ListView) phone.view(R.id.single_list_view)).performItemClick(null, 2, 2);
		phone.step();
		assertEquals(phone.app.getString(R.string.sensor_bind_solar_sub1), text(R.id.sensor_bind_level_spinner_text));
		phone.click(R.id.sensor_bind_apply);
		((ListView) phone.view(R.id.single_choice_list)).performItemClick(null, 0, 0); // 客厅电视
		assertTrue(phone.waitForScreen(AddTVCodeActivity.class, 5000));
		phone.click(R.id.tvctrl_gridlayout_vadd);
		phone.click(R.id.tvctrl_btn_commit);
		// Appliance rows show the name in the second text layout, so the row is found through
		// txt2_1.
		View tv = row("客厅电视", R.id.add_bind_list_txt2_1);
		assertEquals(phone.app.getString(R.string.tv_key_name_volumeadd),
				((TextView) tv.findViewById(R.id.add_bind_list_txt2_2)).getText().toString());
		phone.click(R.id.sensor_bind_btn_commit);
		assertTrue(phone.waitFor(() -> !(phone.top() instanceof SensorBindActivity), 10000));
		Home.Device solar = s.gateway.device(13, "Light Sensor");
		// Level 0 stays empty: the TV bind went only to the level picked.
		assertEquals(0, solar.levels.get(0).size());
		assertEquals(1, solar.levels.get(2).size());
		assertEquals(-6, solar.levels.get(2).get(0).type);
		assertEquals(0x11, solar.levels.get(2).get(0).op[0]);
		// Index 1 is the second 0x2D frame; the first one came from the gas commit.
		byte[] frame = s.gateway.received(0x2D).get(1);
		assertArrayEquals("group 1, level 3", new byte[] { 1, 3 }, new byte[] { frame[6], frame[7] });
	}

	// ---------------------------------------------------------------- helpers

	private HR_GasSensor gas() {
		// The first gas sensor the app loaded. It throws if the list is empty.
		return DevInfoAction.get().getGasSensorList().get(0);
	}

	private HR_SolarSensor solar() {
		return DevInfoAction.get().getSolarSensorList().get(0);
	}

	private HR_TempdampSensor tempdamp() {
		return DevInfoAction.get().getTempdampSensorList().get(0);
	}

	/** Starts a sensor screen as the Sensor tab does: the sensor as an extra. */
	private void open(Class<? extends Activity> cls, String key, HR_SensorBase sensor) {
		// Starts from the activity on top, so back returns to it.
		phone.top().startActivity(new Intent(phone.app, cls).putExtra(key, sensor));
		assertTrue(phone.waitForScreen(cls, 5000));
	}

	/** Opens the long-press menu of a sensor tile, as the Sensor tab does, and taps one of its buttons. */
	private void menu(HR_SensorBase sensor, int label) {
		Intent menu = new Intent(phone.app, BottomMenuActivity.class)
				.putExtra("com.telvator.intent.activity.GridItem", new GridItem(sensor));
		// The menu is started for a result with request code 16, as the Sensor tab would start it.
		phone.top().startActivityForResult(menu, 16);
		assertTrue(phone.waitForScreen(BottomMenuActivity.class, 5000));
		ViewGroup buttons = phone.view(R.id.bottom_root);
		String text = phone.app.getString(label);
		// Buttons are matched by their label text. step lets the click take effect before the
		// caller goes on.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
				buttons.getChildAt(i).performClick();
				phone.step();
				return;
			}
		}
		// Reached only when no button carries the label.
		throw new AssertionError("no menu button " + text);
	}

	/** Ticks the named entry in the multi-choice dialog and confirms. */
	private void choose(String name) {
		ListView list = phone.view(R.id.multi_choice_list);
		MultiChoiceAdapter adapter = (MultiChoiceAdapter) list.getAdapter();
		// Searches the adapter's names rather than visible rows, so entries off screen can still
		// be chosen.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getName(i).equals(name)) {
				list.performItemClick(null, i, i);
				phone.click(R.id.multi_choice_commit);
				return;
			}
		}
		throw new AssertionError("not offered: " + name);
	}

	/** The binding row whose text view shows this name. */
	private View row(String name, int textId) {
		ListView list = phone.view(R.id.sensor_bind_listview);
		// A one-element array holds the match, because the lambda can only capture effectively
		// final locals.
		View[] found = new View[1];
		phone.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(textId);
				// isShown skips hidden text views, and the last matching row wins.
				if (t.isShown() && t.getText().toString().equals(name))
					found[0] = list.getChildAt(i);
			}
			return found[0] != null;
		}, 5000);
		// waitFor's result is ignored, so a missing row fails here with its name.
		assertNotNull("row " + name, found[0]);
		return found[0];
	}

	private String text(int id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/** Robolectric plays view animations but never tells the view they ended, as a phone's last frame does. */
	private static void endAnimations(View v) {
		// Only views with recorded animations and no current animation get the hidden
		// onAnimationEnd call, through reflection.
		if (!shadowOf(v).getAnimations().isEmpty() && v.getAnimation() == null) {
			shadowOf(v).clearAnimations();
			try {
				Method end = View.class.getDeclaredMethod("onAnimationEnd");
				end.setAccessible(true);
				end.invoke(v);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Recurses so every view in the tree is handled.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				endAnimations(((ViewGroup) v).getChildAt(i));
	}

	private static List<PointValue> points(LineChartView chart, int line) {
		return chart.getLineChartData().getLines().get(line).getValues();
	}

	/** The last point of the line is at this value. */
	private static boolean shows(LineChartView chart, int line, float value) {
		List<PointValue> p = points(chart, line);
		// The tolerance absorbs float error from dividing by 100 or 10.
		return !p.isEmpty() && Math.abs(p.get(p.size() - 1).getY() - value) < 0.001f;
	}

	/** A finger pulled down the swipe-refresh area from its top. */
	private void pull(int refreshId) {
		View v = phone.view(refreshId);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Touches the horizontal centre, 10 px below the view's top edge.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
		View root = phone.top().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves, 20 px and 10 ms apart, carry the finger 400 px down over 200 ms, and it
		// lifts at 220 ms.
		for (int i = 1; i <= 20; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
		// Runs 500 ms of scheduled work, then ends the finished animations, so the refresh reacts
		// as it would on a device.
		phone.run(500);
		endAnimations(root);
		phone.step();
	}
}
