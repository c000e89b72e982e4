/*
 * Robolectric tests that drive the app through a Session's phone against its in-process gateway,
 * checking scenes as the admin: creating one, running it, editing it, deleting it and searching
 * for it. Each test gets a new Session from the field initializers, and tearDown closes it.
 * seedEvening writes a scene straight into the gateway's home before openHub logs in, so the scene
 * is already stored when the hub is first shown. Each assertion checks both what the screen shows
 * and what the gateway stored or switched.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telvator.view.activity.AddSceneActivity;
import com.telvator.view.activity.AddTVCodeActivity;
import com.telvator.view.activity.HomeManageActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SceneManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.Home;

/** Scenes in the scene hub: create, run, edit, delete and search, as the admin. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own Session and
	 * gateway.
	 */
	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		// Runs even when a test fails, so no Session outlives its test.
		s.close();
	}

	/** The gateway already holds the scene "Evening" (id 3): channel 1 of the switch panel on, the curtain closed. */
	static void seedEvening(Session s) {
		Home.Scene e = new Home.Scene();
		e.id = 3;
		e.img = 1;
		e.name = "Evening";
		// These type, addr and op bytes are the same ones SensorTest asserts for 客厅灯 bound as on.
		e.binds.add(bind(1, new byte[] { 1, 0, 0, 1 }, new byte[] { 1, 3, 3, 3 }));
		e.binds.add(bind(8, new byte[] { 8, 0, 0, 1 }, new byte[] { 0, -1, -1, -1 }));
		// The add holds the lock on the home object, so it cannot interleave with other code that
		// synchronizes on that object.
		synchronized (s.gateway.home()) {
			s.gateway.home().scenes.add(e);
		}
	}

	private static Home.Bind bind(int type, byte[] addr, byte[] op) {
		Home.Bind b = new Home.Bind();
		// The host bytes are fixed, and the addr and op arrays are stored as passed.
		b.host = new byte[] { 1, 2, 3, 4 };
		b.type = type;
		b.addr = addr;
		b.op = op;
		return b;
	}

	static void openHub(Session s) {
		s.loginAsAdmin();
		s.phone.click(R.id.rl_scenemanage);
		// Fails the calling test if the hub is not on top within 3 s.
		assertTrue(s.phone.waitForScreen(SceneManageActivity.class, 3000));
	}

	private String str(int id) {
		return phone.app.getString(id);
	}

	private boolean toastIs(String text) {
		// Polls for up to 5 s because the toast can come only after the gateway answers.
		return phone.waitFor(() -> text.equals(phone.toast()), 5000);
	}

	@Test
	public void createdSceneRunsOnTheGateway() {
		openHub(s);
		phone.tap(str(R.string.add_scene));
		assertTrue(phone.waitForScreen(AddSceneActivity.class, 3000));
		// Committing an empty form first shows that the name check comes before the device check.
		phone.click(R.id.add_scene_btn_commit);
		assertEquals("no name", str(R.string.text_input_check), phone.toast());
		phone.type(R.id.add_scene_panel_top_editText, "Evening");
		AdapterView<?> icons = phone.view(R.id.add_scene_gridview);
		// Picks the first icon, so the next refusal can only come from the missing device.
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		phone.click(R.id.add_scene_btn_commit);
		assertEquals("no device", str(R.string.device_not_select), phone.toast());

		phone.click(R.id.add_scene_bind_relay);
		phone.tap("客厅灯");
		phone.click(R.id.multi_choice_commit);
		phone.tap(str(R.string.bind_op_on));
		phone.click(R.id.add_scene_bind_elec);
		phone.tap("客厅窗帘");
		phone.click(R.id.multi_choice_commit);
		phone.click(R.id.add_scene_btn_commit);
		assertTrue(phone.waitForScreen(SceneManageActivity.class, 5000));
		assertTrue("tile", phone.waitFor(() -> phone.texts().contains("Evening"), 3000));

		// Sets the curtain status to 1 first, so a status of 0 afterwards proves the scene acted
		// on it.
		s.gateway.device(8, "客厅窗帘").status = 1;
		// Clears earlier toasts so an old success toast cannot satisfy the wait.
		ShadowToast.reset();
		phone.tap("Evening");
		assertTrue(toastIs(str(R.string.operation_succeeds)));
		assertTrue("channel 1 on", s.gateway.relayOn("客厅开关", 0));
		// Channel index 1 must still be on, so running the scene touched only the bound channel.
		assertTrue("channel 2 kept", s.gateway.relayOn("客厅开关", 1));
		assertEquals("curtain closed", 0, s.gateway.device(8, "客厅窗帘").status);

		phone.click(R.id.top_back);
		assertTrue(phone.waitForScreen(MainActivity.class, 3000));
		phone.click(R.id.rl_homemanage);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 3000));
		phone.click(R.id.homemanage_tab_device);
		assertTrue(phone.waitFor(() -> phone.texts().contains("客厅灯"), 3000));
		// The bulb icon is the first child of the row that holds the 客厅灯 label, and its background
		// drawable shows the switch state.
		ImageView bulb = (ImageView) ((ViewGroup) phone.viewWithText("客厅灯").getParent()).getChildAt(0);
		assertEquals("the Device tab shows channel 1 lit", R.drawable.ico_device_bulb_click,
				shadowOf(bulb.getBackground()).getCreatedFromResId());
	}

	@Test
	public void editAddsTheTvKeyAndDeleteRemovesTheScene() {
		seedEvening(s);
		openHub(s);
		phone.longPress("Evening");
		phone.tap(str(R.string.bottom_scene_edit));
		assertTrue(phone.waitForScreen(AddSceneActivity.class, 3000));
		// The stored binds are listed by device name once the edit screen opens.
		assertTrue("stored actions shown", phone.texts().containsAll(List.of("客厅灯", "客厅窗帘")));
		phone.click(R.id.add_scene_bind_apply);
		phone.tap("客厅电视");
		assertTrue(phone.waitForScreen(AddTVCodeActivity.class, 3000));
		phone.click(R.id.tvctrl_btn_commit);
		// Committing with no key chosen is refused before any bind is added.
		assertEquals("no key chosen", str(R.string.add_apply_btn_not_select), phone.toast());
		phone.click(R.id.tvctrl_gridlayout_mute);
		phone.click(R.id.tvctrl_btn_commit);
		assertTrue(phone.waitForScreen(AddSceneActivity.class, 3000));
		assertTrue(phone.texts().contains("Mute"));
		phone.click(R.id.add_scene_btn_commit);
		assertTrue(phone.waitForScreen(SceneManageActivity.class, 5000));
		Home.Scene stored = s.gateway.scene("Evening");
		// The TV bind is appended after the two seeded binds, so it sits at index 2.
		assertEquals(3, stored.binds.size());
		Home.Bind tv = stored.binds.get(2);
		assertEquals(-6, tv.type);
		assertEquals(s.gateway.appliance("客厅电视").id, tv.addr[0]);
		assertEquals("mute key", 0x0F, tv.op[0]);

		phone.longPress("Evening");
		phone.tap(str(R.string.bottom_del_s));
		phone.click(R.id.delete_dialog_btn_commit);
		// Waits for both conditions because the hub reloads its tiles after the reply.
		assertTrue("tile gone", phone.waitFor(() -> phone.top() instanceof SceneManageActivity
				&& !phone.texts().contains("Evening"), 5000));
		assertEquals(null, s.gateway.scene("Evening"));
		// The other scenes stay listed.
		assertTrue(phone.texts().contains("回家"));
	}

	@Test
	public void searchFindsScenesByNameOrInitials() {
		seedEvening(s);
		openHub(s);
		phone.click(R.id.search_iv_top);
		// With "Even" typed, only Evening is listed. The gateway also holds 回家 and Good Night.
		phone.type(R.id.search_et, "Even");
		List<String> found = phone.texts();
		assertTrue(found.contains("Evening"));
		assertFalse(found.contains("回家") || found.contains("Good Night"));
		// Clearing the query brings back every tile, including the add tile.
		phone.type(R.id.search_et, "");
		assertTrue("cleared: all again", phone.texts().containsAll(List.of("Evening", "回家", "Good Night", str(R.string.add_scene))));
		// "hj" matches none of the names by text, yet 回家 is listed because it matches by initials.
		phone.type(R.id.search_et, "hj");
		found = phone.texts();
		assertTrue("initials of 回家", found.contains("回家"));
		assertFalse(found.contains("Evening") || found.contains("Good Night"));
	}
}
