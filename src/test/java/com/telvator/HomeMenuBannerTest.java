/*
 * Tests what a long press on a home management tile opens, and how the screen's header follows the
 * gateway connection. Tiles are found with HomeManageTest's helpers. menu long-presses a tile
 * through the grid's listener and reads the button texts of the menu screen; back closes it; press
 * taps one of its buttons by text. The last test stops the gateway stub and starts a new one from
 * the same stub file, waiting on the header in between.
 */
package com.telvator;

import static com.telvator.HomeManageTest.position;
import static com.telvator.HomeManageTest.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.HomeManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.GatewayStub;

/** Home management: the long-press menu and the connection header. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuBannerTest {

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		s.close();
	}

	/** Long-presses a tile and returns the buttons of the menu that opens. */
	private List<String> menu(GridView g, String name) {
		int pos = position(g, name);
		View tile = g.getAdapter().getView(pos, null, g);
		// The grid's long-click listener is called directly and must return true, that is, consume
		// the press.
		assertTrue(g.getOnItemLongClickListener().onItemLongClick(g, tile, pos, pos));
		assertTrue("menu for " + name, phone.waitForScreen(BottomMenuActivity.class, 3000));
		LinearLayout root = phone.view(R.id.bottom_root);
		List<String> buttons = new ArrayList<>();
		// Each child of bottom_root is cast to TextView, so the buttons are the root's direct
		// children, read in order.
		for (int i = 0; i < root.getChildCount(); i++)
			buttons.add(((TextView) root.getChildAt(i)).getText().toString());
		return buttons;
	}

	private void back() {
		// onBackPressed is called on the menu screen itself; home management must then be on top
		// again.
		phone.top().onBackPressed();
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 3000));
	}

	private void press(String button) {
		LinearLayout root = phone.view(R.id.bottom_root);
		for (int i = 0; i < root.getChildCount(); i++)
			if (((TextView) root.getChildAt(i)).getText().toString().equals(button)) {
				root.getChildAt(i).performClick();
				phone.step();
				return;
			}
		throw new AssertionError("no button " + button);
	}

	@Test
	public void longPressOpensTheButtonsOfTheType() {
		HomeManageTest.openHome(s, "admin", "123456");
		GridView g = tab(phone, HomeManageTest.DEVICE);
		// Each tile type gets its own buttons: a switch channel two, RGB Strip and a lock only
		// edit, 温湿度 four, an appliance three.
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_update_type_1), s.phone.app.getString(R.string.bottom_update_type_2)), menu(g, "Bedside Lamp"));
		back();
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_edit)), menu(g, "RGB Strip"));
		back();
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_edit), s.phone.app.getString(R.string.bottom_temp_action), s.phone.app.getString(R.string.bottom_damp_action),
				s.phone.app.getString(R.string.bottom_sensor_bind)), menu(tab(phone, HomeManageTest.SENSOR), "温湿度"));
		back();
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_edit)), menu(tab(phone, HomeManageTest.SECURITY), "Front Door"));
		back();

		// an appliance's menu moves it to another IR transmitter at the gateway
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_edit), s.phone.app.getString(R.string.bottom_irdev_change), s.phone.app.getString(R.string.bottom_ircode_edit)),
				menu(tab(phone, HomeManageTest.DEVICE), "客厅电视"));
		press(s.phone.app.getString(R.string.bottom_irdev_change));
		ListView irs = phone.view(R.id.bottom_menu_irdev_change_listview);
		assertEquals("IR Blaster", ((TextView) irs.getAdapter().getView(0, null, irs)
				.findViewById(R.id.text_ckeck_items_txt)).getText().toString());
		// The stub's IR address is zeroed first, so the check below proves the commit sent IR
		// Blaster's address 7,0,0,1.
		s.gateway.appliance("客厅电视").ir = new byte[4];
		phone.click(R.id.bottom_menu_irdev_change_commit);
		assertTrue("menu closes on the gateway's answer", phone.waitForScreen(HomeManageActivity.class, 5000));
		assertArrayEquals(new byte[] { 7, 0, 0, 1 }, s.gateway.appliance("客厅电视").ir);
	}

	@Test
	public void ordinaryUserGetsTheMenuButMayNotUseIt() {
		HomeManageTest.openHome(s, "user", "111111");
		GridView g = tab(phone, HomeManageTest.DEVICE);
		assertEquals(Arrays.asList(s.phone.app.getString(R.string.bottom_update_type_1), s.phone.app.getString(R.string.bottom_update_type_2)), menu(g, "客厅灯"));
		press(s.phone.app.getString(R.string.bottom_update_type_1));
		// The ordinary user gets the same buttons, but pressing one shows the not-allowed toast
		// and leaves the menu on top.
		assertEquals(s.phone.app.getString(R.string.perm_not_allow), phone.toast());
		assertTrue(phone.top() instanceof BottomMenuActivity);
	}

	/**
	 * True when only the header layout for this state is visible; the not-connected layout must
	 * also show the unconnected title.
	 */
	private boolean header(boolean normal) {
		return (phone.view(R.id.manage_top_layout).getVisibility() == View.VISIBLE) == normal
				&& (phone.view(R.id.manage_top_layout_01).getVisibility() == View.VISIBLE) == !normal
				&& (normal || ((TextView) phone.view(R.id.network_title)).getText().toString()
						.equals(s.phone.app.getString(R.string.unconnected)));
	}

	@Test
	public void headerFollowsTheGatewayConnection() throws Exception {
		HomeManageTest.openHome(s, "admin", "123456");
		assertTrue("normal header while connected", header(true));
		assertEquals(s.phone.app.getString(R.string.manage_all_floor), ((TextView) phone.view(R.id.top_title)).getText().toString());

		// Stopping the stub drops the link; the app has up to 20 seconds to show it.
		s.gateway.stop();
		assertTrue("not-connected header", phone.waitFor(() -> header(false), 20000));
		// toasted searches all shown toasts, so the disconnected toast is found even if later ones
		// came after it.
		assertTrue("the app says so", phone.toasted(s.phone.app.getString(R.string.disconnected)));

		// A new stub from the same home file replaces the old one, and the app has 30 seconds to
		// reconnect.
		s.gateway = GatewayStub.start("stubs/gateway/home.txt");
		assertTrue("normal header again", phone.waitFor(() -> header(true), 30000));
	}
}
