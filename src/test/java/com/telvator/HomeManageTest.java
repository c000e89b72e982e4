/*
 * Tests the home management screen: its four tabbed grids of tiles, switching relay channels by
 * tapping tiles, the floor and room filter, and the search by name or pinyin initials. Each test
 * logs in through openHome and takes a tab's grid with tab. It reads tile names through the grid's
 * adapter and compares them with the gateway stub's relay states and received commands. openHome,
 * tab and position are also used by HomeMenuBannerTest. A new Session per test, and the app's
 * usage list cleared before each, keep the Usual tab's order from carrying over between tests.
 */
package com.telvator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.view.activity.HomeManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home management: the four device grids, switching relay channels, the floor/room filter and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeManageTest {

	/**
	 * Page positions of the tabs; TABS lists the tab buttons in the same order, so one constant
	 * indexes both the button and the page.
	 */
	static final int USUAL = 0, DEVICE = 1, SECURITY = 2, SENSOR = 3;
	static final int[] TABS = { R.id.homemanage_tab_usual, R.id.homemanage_tab_device, R.id.homemanage_tab_security,
			R.id.homemanage_tab_sensor };

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@Before
	public void freshApp() {
		FrequentAction.get().getDevList().clear(); // the app's click counts live as long as its process
	}

	@After
	public void tearDown() {
		s.close();
	}

	/** Logs in and opens home management from the main screen. */
	static void openHome(Session s, String user, String pass) {
		s.login(user, pass);
		s.phone.click(R.id.rl_homemanage);
		assertTrue("home management", s.phone.waitForScreen(HomeManageActivity.class, 5000));
	}

	/** Taps a tab and returns its grid. */
	static GridView tab(PhoneHost phone, int tab) {
		phone.click(TABS[tab]);
		// The support pager adapter tags each page fragment "android:switcher:<pager
		// id>:<position>", so the tab's page is found by its position.
		Fragment f = ((FragmentActivity) phone.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.homemanage_tab_viewpager + ":" + tab);
		return (GridView) f.getView().findViewById(R.id.manage_gridview);
	}

	private static View tile(GridView g, int pos) {
		// Asks the adapter for a fresh view of that position instead of reading the grid's
		// children, so it works before the grid has laid the tile out.
		return g.getAdapter().getView(pos, null, g);
	}

	/** The names on the grid's tiles, in order. */
	static List<String> names(GridView g) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			names.add(((TextView) tile(g, i).findViewById(R.id.grid_view_item_txt)).getText().toString());
		return names;
	}

	static int position(GridView g, String name) {
		int pos = names(g).indexOf(name);
		// Fails with the whole list in the message when the name is missing, instead of returning
		// -1.
		assertTrue("tile " + name + " in " + names(g), pos >= 0);
		return pos;
	}

	/** A lit channel shows only the lit-bulb background, no bulb image. */
	private static boolean lit(GridView g, String name) {
		return ((ImageView) tile(g, position(g, name)).findViewById(R.id.grid_view_item_img)).getDrawable() == null;
	}

	/** Taps a channel tile and waits until it shows the other state (and the half second the app then refuses taps). */
	private void toggle(GridView g, String name) {
		boolean was = lit(g, name);
		int pos = position(g, name);
		// performItemClick with the tile and its position reaches the grid's item click listener
		// as a real tap would.
		g.performItemClick(tile(g, pos), pos, pos);
		assertTrue(name + " switched on screen", phone.waitFor(() -> lit(g, name) != was, 5000));
		// 600 ms of looper time covers the half second in which the app refuses taps; without it a
		// quick second toggle would be dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void choose(int list, String row) {
		ListView l = phone.view(list);
		// Rows match on their install_select_items_txt text; the first match is clicked, and a
		// missing row fails the test.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (((TextView) v.findViewById(R.id.install_select_items_txt)).getText().toString().equals(row)) {
				l.performItemClick(v, i, i);
				phone.step();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Picks a floor, then a room, in the filter under the title. */
	private void filter(String floor, String room) {
		// The header layout is the control that opens the floor and room picker.
		phone.click(R.id.manage_top_layout);
		choose(R.id.install_select_left, floor);
		choose(R.id.install_select_right, room);
	}

	private static List<String> with(String... names) {
		// Every filtered Device-tab grid starts with the two add tiles, so expected lists are
		// built with them in front.
		List<String> l = new ArrayList<>(Arrays.asList("Add device", "Add appliance"));
		l.addAll(Arrays.asList(names));
		return l;
	}

	/**
	 * The admin's full Device tab in grid order, channels and appliances together; several tests
	 * compare against it.
	 */
	private static final List<String> ALL_DEVICES = with("客厅灯", "Spot Light", "Bedside Lamp", "Desk Lamp", "Heater", "Fan",
			"卧室灯", "RGB Strip", "客厅窗帘", "Valve Arm", "Smart Bed", "Desk Dimmer", "客厅电视", "卧室空调");

	@Test
	public void adminSwitchesAChannelOnAndOff() {
		openHome(s, "admin", "123456");
		GridView g = tab(phone, DEVICE);
		assertEquals(ALL_DEVICES, names(g));
		// Cleared after the grid loads, so the first 0x1E frame checked below is the toggle's own.
		s.gateway.clearReceived();

		toggle(g, "客厅灯");
		assertTrue(lit(g, "客厅灯"));
		assertTrue(s.gateway.relayOn("客厅开关", 0));
		// Switching channel 0 of 客厅开关 on must send exactly this 0x1E frame.
		assertArrayEquals(new byte[] { 1, 1, 0, 0, 1, 0, (byte) 0xFD }, s.gateway.received(0x1E).get(0));

		toggle(g, "客厅灯");
		assertFalse(lit(g, "客厅灯"));
		assertFalse(s.gateway.relayOn("客厅开关", 0));
		// Only channel 0 changed: channel 1, Spot Light, was on before and is still on, both in
		// the stub and on its tile.
		assertTrue("the other channel is left as it was", s.gateway.relayOn("客厅开关", 1) && lit(g, "Spot Light"));
	}

	/** Socket, relay box and single-fire channels go out with their own commands; the most used come first on Usual. */
	@Test
	public void otherSwitchTypesAndTheUsualTab() {
		openHome(s, "admin", "123456");
		// The Usual tab lists only tiles that have been tapped, and none has been tapped yet.
		assertEquals("nothing used yet", new ArrayList<String>(), names(tab(phone, USUAL)));
		GridView g = tab(phone, DEVICE);
		s.gateway.clearReceived();
		toggle(g, "Bedside Lamp");
		toggle(g, "Fan");
		toggle(g, "Fan");
		toggle(g, "卧室灯");
		List<Integer> sent = s.gateway.commands();
		sent.removeIf(c -> c == 0x18); // heartbeats
		// Each tile type sends its own command: Bedside Lamp 0x21, Fan 0x20 twice, 卧室灯 0x32.
		assertEquals(Arrays.asList(0x21, 0x20, 0x20, 0x32), sent);
		assertTrue(s.gateway.relayOn("卧室插座", 0));
		// Fan was switched twice, so its relay ends as it started, which the stub reports as on.
		assertTrue(s.gateway.relayOn("Study Relay Box", 2));
		assertTrue(s.gateway.relayOn("卧室开关", 0));

		// Fan, tapped twice, leads, followed by Bedside Lamp and 卧室灯 with one tap each.
		assertEquals("the most used first", Arrays.asList("Fan", "Bedside Lamp", "卧室灯"), names(tab(phone, USUAL)));
		// The Usual grid is taken again, and a tap there switches the same relay as on the Device
		// tab.
		GridView usual = tab(phone, USUAL);
		toggle(usual, "Bedside Lamp");
		assertFalse(s.gateway.relayOn("卧室插座", 0));
	}

	@Test
	public void ordinaryUserSwitchesAChannelOfTheirRoom() {
		openHome(s, "user", "111111");
		GridView g = tab(phone, DEVICE);
		// The ordinary user sees the same five tiles that the admin's filter for 一楼, 客厅 shows,
		// without the add tiles.
		assertEquals(Arrays.asList("客厅灯", "Spot Light", "RGB Strip", "客厅窗帘", "客厅电视"), names(g));
		// Limiting what the user sees must not drop rooms from the app's floor list: the first
		// floor still has three rooms.
		assertEquals("the app's floor keeps its three rooms", 3, DevInfoAction.get().getFloorInfoList().get(0).getRoomInFloors().size());
		toggle(g, "客厅灯");
		assertTrue(s.gateway.relayOn("客厅开关", 0));
		toggle(g, "Spot Light");
		// Spot Light's channel was on, so this tap turns it off.
		assertFalse(s.gateway.relayOn("客厅开关", 1));
	}

	@Test
	public void filterByFloorAndRoom() {
		openHome(s, "admin", "123456");
		GridView g = tab(phone, DEVICE);
		filter("一楼", "客厅");
		assertEquals(with("客厅灯", "Spot Light", "RGB Strip", "客厅窗帘", "客厅电视"), names(g));
		assertEquals(Arrays.asList("一楼", "客厅"), Arrays.asList(
				((TextView) phone.view(R.id.top_title)).getText().toString(),
				((TextView) phone.view(R.id.top_subhead)).getText().toString()));
		filter("Second Floor", "All rooms");
		assertEquals(with("Desk Lamp", "Heater", "Fan", "Desk Dimmer"), names(g));
		// The filter also narrows the Sensor tab, which has its own add tile.
		assertEquals(Arrays.asList("Add sensor", "Light Sensor"), names(tab(phone, SENSOR)));
		filter("All floors", "All rooms");
		assertEquals(Arrays.asList("Add sensor", "Light Sensor", "厨房燃气", "温湿度", "Water Leak"), names(tab(phone, SENSOR)));
		// All floors and all rooms bring back the full lists.
		assertEquals(ALL_DEVICES, names(tab(phone, DEVICE)));
	}

	@Test
	public void searchByNameOrPinyinInitials() {
		openHome(s, "admin", "123456");
		GridView g = tab(phone, DEVICE);
		phone.click(R.id.search_iv_top);
		phone.type(R.id.search_et, "Spot");
		assertEquals(with("Spot Light"), names(g));
		// "wsd" are the initials of 卧室灯.
		phone.type(R.id.search_et, "wsd");
		assertEquals(with("卧室灯"), names(g));
		((EditText) phone.view(R.id.search_et)).getText().delete(0, 1); // "sd": initials from the second on
		phone.step();
		assertEquals(with("卧室灯"), names(g));
		phone.type(R.id.search_et, "cl"); // 客厅窗帘 is k-t-c-l: initials from the third on
		assertEquals(with("客厅窗帘"), names(g));
		// An empty search shows the full list again.
		phone.type(R.id.search_et, "");
		assertEquals(ALL_DEVICES, names(g));
		phone.type(R.id.search_et, "kt");
		// "kt" matches the three names that begin with 客厅.
		assertEquals(with("客厅灯", "客厅窗帘", "客厅电视"), names(g));
		phone.run(700); // the bar has slid down below the header: a real touch on Clear reaches it, not a tile
		View clear = phone.view(R.id.search_clear_text_btn);
		int[] at = new int[2];
		clear.getLocationInWindow(at);
		// The touch lands at the centre of the Clear button in window coordinates, so it goes
		// through the real touch dispatch.
		float x = at[0] + clear.getWidth() / 2f, y = at[1] + clear.getHeight() / 2f;
		phone.swipe(x, y, x, y);
		// The touch must not have opened a tile's screen: home management is still on top and the
		// full list is back.
		assertTrue(phone.top() instanceof HomeManageActivity);
		assertEquals(ALL_DEVICES, names(g));
		GridView locks = tab(phone, SECURITY);
		phone.type(R.id.search_et, "Back");
		// The search applies to the tab shown while typing: on Security, "Back" leaves Back Door
		// behind the single add tile.
		assertEquals(Arrays.asList("Add device", "Back Door"), names(locks));
	}

	@Test
	public void securityAndSensorTabsListLocksAndSensors() {
		openHome(s, "admin", "123456");
		assertEquals(Arrays.asList("Add device", "Front Door", "Back Door"), names(tab(phone, SECURITY)));
		assertEquals(Arrays.asList("Add sensor", "Light Sensor", "厨房燃气", "温湿度", "Water Leak"), names(tab(phone, SENSOR)));
	}
}
