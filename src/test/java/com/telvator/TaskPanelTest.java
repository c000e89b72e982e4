/*
 * Runs the scene hub's flows for timed tasks and scene-panel keys as the admin, in a hub opened
 * through SceneTest.openHub, and checks what the gateway stub stored for each one. Times are set
 * by stepping the NumberPicker arrows. Edits are opened by a long press on a tile followed by an
 * entry of the bottom menu. Reads and changes of the stub's home that run alongside the app are
 * done while holding the home's lock.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.SceneManageActivity;
import com.telvator.view.activity.ScenePanelSetActivity;
import com.telvator.view.widget.picker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Home;

/** Timed tasks and scene-panel keys in the scene hub, as the admin. */
@RunWith(RobolectricTestRunner.class)
public class TaskPanelTest {

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		s.close();
	}

	private String str(int id) {
		return phone.app.getString(id);
	}

	/** Steps the picker with its arrows, as a finger would, to the value. */
	private void pick(int id, int value) {
		NumberPicker picker = phone.view(id);
		// Child 0 is clicked to lower the value and child 2 to raise it, one step per click, until
		// the value matches.
		while (picker.getValue() != value)
			picker.getChildAt(picker.getValue() < value ? 0 : 2).performClick();
		phone.step();
	}

	private String shownTime() {
		return ((NumberPicker) phone.view(R.id.time_picker_hour)).getValue() + ":"
				+ ((NumberPicker) phone.view(R.id.time_picker_minute)).getValue();
	}

	@Test
	public void taskIsAddedEditedAndDeleted() {
		SceneTest.openHub(s);
		phone.click(R.id.scenemanage_tab_task);
		phone.tap(str(R.string.add_task));
		phone.type(R.id.time_picker_label_edit, "Morning");
		pick(R.id.time_picker_hour, 7);
		pick(R.id.time_picker_minute, 30);
		pick(R.id.time_picker_second, 0);
		for (int day : new int[] { R.id.time_picker_mon, R.id.time_picker_tue, R.id.time_picker_wed,
				R.id.time_picker_thu, R.id.time_picker_fri })
			phone.click(day);
		phone.click(R.id.time_picker_confirm);
		// Confirming with no action bound is refused with a toast, and the picker stays open so a
		// scene can still be bound.
		assertEquals("no action yet", str(R.string.device_not_select), phone.toast());
		phone.click(R.id.time_picker_bind_scene);
		phone.tap("回家");
		phone.click(R.id.multi_choice_commit);
		phone.click(R.id.time_picker_confirm);
		assertTrue("tile", phone.waitFor(() -> phone.showingDialogs().isEmpty() && phone.texts().contains("Morning"), 5000));
		Home.Task t = s.gateway.task("Morning");
		// The stub holds the hour 8 below the picked one, wrapping past midnight: 7:30 becomes
		// 23:30 here, and 8:00 becomes 0:00 after the edit below.
		assertEquals("07:30 local is 23:30 the day before on the wire", 23, t.hour);
		assertEquals(30, t.min);
		// 0x3E is binary 0111110, so bits 1 to 5 are set, one for each of the five day buttons
		// clicked.
		assertEquals("Monday to Friday", 0x3E, t.repeat);
		// A scene bind is stored with type -3, and addr[0] holds the scene's id.
		assertEquals(-3, t.binds.get(0).type);
		assertEquals(s.gateway.scene("回家").id, t.binds.get(0).addr[0]);

		phone.longPress("Morning");
		phone.tap(str(R.string.bottom_task_edit));
		assertEquals("7:30", shownTime());
		pick(R.id.time_picker_hour, 8);
		pick(R.id.time_picker_minute, 0);
		phone.click(R.id.time_picker_confirm);
		assertTrue(phone.waitForScreen(SceneManageActivity.class, 5000));
		assertEquals(0, s.gateway.task("Morning").hour);
		assertEquals(0, s.gateway.task("Morning").min);
		phone.longPress("Morning");
		phone.tap(str(R.string.bottom_task_edit));
		assertEquals("the new time shows", "8:0", shownTime());
		phone.click(R.id.time_picker_back);
		// Leaves the time picker without saving and goes back to the hub.
		phone.top().onBackPressed();
		assertTrue(phone.waitForScreen(SceneManageActivity.class, 3000));

		phone.longPress("Morning");
		phone.tap(str(R.string.bottom_del_t));
		phone.click(R.id.delete_dialog_btn_commit);
		assertTrue("tile gone", phone.waitFor(() -> phone.top() instanceof SceneManageActivity
				&& !phone.texts().contains("Morning"), 5000));
		assertNull(s.gateway.task("Morning"));
	}

	/** Another phone deleted the task meanwhile: the gateway refuses the edit (0xDE) and the dialog says so. */
	@Test
	public void refusedTaskEditShowsTheGatewayError() {
		SceneTest.openHub(s);
		phone.click(R.id.scenemanage_tab_task);
		phone.longPress("Evening Lights");
		phone.tap(str(R.string.bottom_task_edit));
		// The task is removed under the home's lock while its edit dialog is open, so the confirm
		// below targets a task the gateway no longer holds.
		synchronized (s.gateway.home()) {
			s.gateway.home().tasks.remove(s.gateway.task("Evening Lights"));
		}
		phone.click(R.id.time_picker_confirm);
		// The expected toast is the host error prefix followed by the code 2.
		String error = str(R.string.host_return_error_code) + 2;
		assertTrue(phone.waitFor(() -> error.equals(phone.toast()), 3000));
		assertTrue("the dialog stays", phone.top() instanceof BottomMenuActivity && !phone.showingDialogs().isEmpty());
	}

	@Test
	public void panelKeyBoundToASceneIsStoredAndShown() {
		SceneTest.seedEvening(s);
		SceneTest.openHub(s);
		phone.click(R.id.scenemanage_tab_scenepanel);
		phone.longPress("Scene Panel");
		phone.tap(str(R.string.bottom_scenepanel));
		assertTrue(phone.waitForScreen(ScenePanelSetActivity.class, 3000));
		phone.click(R.id.set_panel_spinner1);
		phone.tap(str(R.string.set_panel_spinner_choice));
		phone.tap(str(R.string.dev_name_scene));
		phone.tap("Evening");
		phone.click(R.id.set_panel_btn_commit);
		assertTrue(phone.waitForScreen(SceneManageActivity.class, 5000));
		Home.Bind key1;
		synchronized (s.gateway.home()) {
			// Key 1 is read under the home's lock from the device of type 2 named Scene Panel.
			key1 = s.gateway.device(2, "Scene Panel").panel[0];
		}
		// The key bound to the Evening scene is stored as a scene bind with type -3 and address 3.
		assertEquals(-3, key1.type);
		assertEquals(3, key1.addr[0]);

		phone.longPress("Scene Panel");
		phone.tap(str(R.string.bottom_scenepanel));
		assertTrue(phone.waitForScreen(ScenePanelSetActivity.class, 3000));
		assertEquals("Evening", ((TextView) phone.view(R.id.set_panel_spinner1_text)).getText().toString());
		// Binding key 1 leaves key 2's existing binding as it was.
		assertEquals("key 2 kept", "客厅开关", ((TextView) phone.view(R.id.set_panel_spinner2_text)).getText().toString());
	}
}
