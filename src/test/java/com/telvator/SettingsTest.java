/*
 * Drives the admin's settings screens through one Session and then checks both the screen and what
 * the gateway stub stored, so each change is seen on the phone and at the gateway. The private
 * helpers share the Session's phone. They poll with waitFor up to a timeout rather than waiting a
 * fixed time, and their failure messages carry what was actually visible. Tests that switch
 * accounts first return to the main screen, because logout is reached from its top bar.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.view.activity.LoginActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SetActivity;
import com.telvator.view.activity.SetFloorActivity;
import com.telvator.view.activity.SetHostInfoActivity;
import com.telvator.view.activity.SetRoomActivity;
import com.telvator.view.activity.SetUserActivity;
import com.telvator.view.activity.SysParamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Home;

/** Settings, logged in as admin: users, floors and rooms, system parameters, host info, app update, exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own Session, whose
	 * constructor starts fresh gateway and web stubs.
	 */
	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	/**
	 * Runs after each test, whether it passed or failed, so the phone and both stubs are shut down
	 * before the next test's Session starts new ones.
	 */
	@After
	public void tearDown() {
		s.close();
	}

	/**
	 * Fails the test unless the given screen is on top within five seconds, which proves the tap
	 * reached the intended entry before the next step acts on that screen.
	 */
	private void open(int entry, Class<? extends Activity> screen) {
		phone.click(entry);
		assertTrue(phone.waitForScreen(screen, 5000));
	}

	private void settings() {
		open(R.id.rl_setting, SetActivity.class);
	}

	/**
	 * Returns null rather than throwing when the view is absent, so waitText can keep polling
	 * while a screen or dialog is still opening.
	 */
	private String text(int id) {
		TextView v = phone.view(id);
		return v == null ? null : v.getText().toString();
	}

	/**
	 * Needs an exact match within five seconds; on failure the message shows the view's last text
	 * and every visible text.
	 */
	private void waitText(int id, String expected) {
		assertTrue(expected + " in " + text(id) + " of " + phone.texts(), phone.waitFor(() -> expected.equals(text(id)), 5000));
	}

	/**
	 * Matches phone.toast() exactly; where an earlier step's toast could get in the way, the test
	 * clears toasts with ShadowToast.reset before the step.
	 */
	private void waitToast(String expected) {
		assertTrue(expected + ", not " + phone.toast(), phone.waitFor(() -> expected.equals(phone.toast()), 5000));
	}

	/**
	 * Waits until the phone's visible texts contain the given one, for checks that don't depend on
	 * which view shows it.
	 */
	private void waitShown(String text) {
		assertTrue(text + " in " + phone.texts(), phone.waitFor(() -> phone.texts().contains(text), 5000));
	}

	/** Taps "add floor" and commits the name in its dialog. */
	private void addFloor(String name) {
		phone.click(R.id.set_floor_add_new);
		phone.type(R.id.floor_dialog_name, name);
		phone.click(R.id.floor_dialog_btn_commit);
	}

	/** Taps the edit or delete icon of the list row named so. */
	private void onRow(int list, int txt, String name, int icon) {
		// Waits until the row is present, then looks it up again because the lambda's result is
		// not kept.
		assertTrue(phone.waitFor(() -> row(list, txt, name) != null, 5000));
		// The icon id repeats in every row, so phone.click by id cannot pick one row; performClick
		// on the found row's own icon does.
		row(list, txt, name).findViewById(icon).performClick();
		// Lets the phone advance after the direct performClick, so whatever the click starts can
		// run before the caller's next step.
		phone.step();
	}

	/**
	 * Searches only the ListView's current children, which are its laid-out rows, so a row outside
	 * the list's view is not found and null is returned. Every child must hold a TextView with id
	 * txt.
	 */
	private View row(int list, int txt, String name) {
		ListView l = phone.view(list);
		for (int i = 0; i < l.getChildCount(); i++)
			if (name.equals(((TextView) l.getChildAt(i).findViewById(txt)).getText().toString()))
				return l.getChildAt(i);
		return null;
	}

	/**
	 * Reads the app's own device info list, not the gateway stub, so it shows whether the app has
	 * received the user yet. Returns null when no user has that name.
	 */
	private static HR_UserInfo user(String name) {
		for (HR_UserInfo u : DevInfoAction.get().getUserInfoList())
			if (u.getDevName().equals(name))
				return u;
		return null;
	}

	/** Back to the main screen, log out, and log in again as someone else. */
	private void logout() {
		// Goes back one screen at a time through each screen's top-bar back control until the main
		// screen is on top.
		while (!(phone.top() instanceof MainActivity))
			phone.click(R.id.top_back);
		// On the main screen, the overflow control opens a confirm dialog, and its commit button
		// leads to the login screen.
		phone.click(R.id.top_overflow);
		phone.click(R.id.cc_dialog_btn_commit);
		assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
	}

	@Test
	public void addedUserLogsInToItsRoomUntilDeleted() {
		s.loginAsAdmin();
		settings();
		open(R.id.set_user_manage, SetUserActivity.class);
		phone.click(R.id.set_user_add_new);
		phone.type(R.id.dialog_user_new_name, "guest");
		phone.type(R.id.dialog_user_new_pass, "guest1");
		phone.click(R.id.dialog_user_new_room_spinner);
		phone.pick(R.id.install_spinner_left, 1); // 一楼
		phone.pick(R.id.install_spinner_right, 2); // 卧室
		phone.click(R.id.dialog_user_btn_commit);
		assertTrue(phone.waitForScreen(SetActivity.class, 5000));
		// The stub stores the spinner positions picked above as they are: left position 1 becomes
		// floor 1 and right position 2 becomes room 2.
		Home.User guest = s.gateway.user("guest");
		assertEquals(1, guest.floor);
		assertEquals(2, guest.room);
		// The gateway having the user does not show that the app's list has it, so this waits for
		// the app before the user screen is reopened.
		assertTrue(phone.waitFor(() -> user("guest") != null, 5000));
		open(R.id.set_user_manage, SetUserActivity.class);
		waitShown("guest");

		logout();
		s.enter("guest", "guest1");
		// When logged in as guest, the app reports permission level 1, and the guest's first
		// controllable room is room 2, as picked in the dialog.
		assertEquals(1, AppVariablesAction.get().getPerm());
		assertEquals(2, user("guest").getCtrlRoomId()[0]);

		logout();
		s.enter("admin", "123456");
		settings();
		open(R.id.set_user_manage, SetUserActivity.class);
		onRow(R.id.set_user_list, R.id.my_set_user_list_txt, "guest", R.id.my_set_user_list_img_del);
		phone.click(R.id.cc_dialog_btn_commit);
		assertTrue(phone.waitForScreen(SetActivity.class, 5000));
		assertNull(s.gateway.user("guest"));
		logout();
		// Uses typeLogin rather than enter, because enter asserts that the main screen appears,
		// while here the login must be refused.
		s.typeLogin("guest", "guest1");
		waitToast(phone.app.getString(R.string.perm_name_no_regist));
		assertTrue(phone.top() instanceof LoginActivity);
	}

	/** A new password for one's own account: the code's notice leads back to login, where only the new one works. */
	@Test
	public void editingOwnPasswordLeadsBackToLogin() {
		s.loginAsAdmin();
		settings();
		open(R.id.set_user_manage, SetUserActivity.class);
		onRow(R.id.set_user_list, R.id.my_set_user_list_txt, "admin", R.id.my_set_user_list_img_edit);
		// The edit icon on one's own row first opens a confirm dialog; committing it opens the
		// dialog with the current, new and repeated password fields.
		phone.click(R.id.cc_dialog_btn_commit);
		phone.type(R.id.dialog_user_pass, "123456");
		phone.type(R.id.dialog_user_new_pass, "654321");
		phone.type(R.id.dialog_user_re_pass, "654321");
		phone.click(R.id.dialog_user_btn_commit);
		// The same commit button then has a second job: after a successful change the dialog shows
		// the notice, and the next tap leads to login.
		waitText(R.id.user_dialog_top, "帐号信息已变更，点击确定返回登录");
		phone.click(R.id.dialog_user_btn_commit);
		assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
		// The stub now holds 654321, so the old password gets the wrong-password toast and only
		// the new one reaches the main screen.
		assertEquals("654321", s.gateway.user("admin").pass);
		s.typeLogin("admin", "123456");
		waitToast(phone.app.getString(R.string.perm_name_error));
		s.enter("admin", "654321");
	}

	@Test
	public void floorWithItsFirstRoomIsAddedRenamedAndDeleted() {
		s.loginAsAdmin();
		settings();
		open(R.id.set_floor_manage, SetFloorActivity.class);
		addFloor("Attic");
		// Adding a floor opens a first-room prompt by itself, so the wait is up to eight seconds;
		// the name typed there becomes the floor's only room at the gateway.
		assertTrue("first-room prompt", phone.waitFor(() -> phone.view(R.id.room_dialog_name) != null, 8000));
		phone.type(R.id.room_dialog_name, "Study");
		phone.click(R.id.room_dialog_btn_commit);
		assertTrue(phone.waitFor(() -> s.gateway.floor("Attic") != null && s.gateway.floor("Attic").rooms.size() == 1, 5000));
		assertEquals("Study", s.gateway.floor("Attic").rooms.get(0).name);
		waitShown("Attic");

		// Clears earlier toasts so that the wait below sees the answer to this second add of the
		// same name.
		ShadowToast.reset();
		addFloor("Attic");
		waitToast(phone.app.getString(R.string.floorname_already_exists));
		phone.click(R.id.floor_dialog_btn_cancel);

		onRow(R.id.set_floor_list, R.id.my_set_install_list_txt, "Attic", R.id.my_set_install_list_img_edit);
		phone.type(R.id.floor_dialog_name, "Loft");
		phone.click(R.id.floor_dialog_btn_commit);
		waitShown("Loft");
		// Runs the phone for 1.5 seconds, longer than the delay of about a second after which an
		// add opens the first-room prompt, to show that a rename opens no prompt.
		phone.run(1500);
		assertNull("no first-room prompt after a rename", phone.view(R.id.room_dialog_name));
		// The rename keeps the floor's rooms, so the renamed floor still has its one room.
		assertEquals(1, s.gateway.floor("Loft").rooms.size());

		phone.click(R.id.top_back);
		open(R.id.set_room_manage, SetRoomActivity.class);
		phone.click(R.id.set_room_at_floor_spinner);
		// Picks position 2 in the floor list; the wait for Study below fails if that position is
		// not the renamed floor.
		phone.pick(R.id.single_list_view, 2);
		waitShown("Study");
		onRow(R.id.set_room_list, R.id.my_set_install_list_txt, "Study", R.id.my_set_install_list_img_edit);
		phone.type(R.id.room_dialog_name, "Library");
		phone.click(R.id.room_dialog_btn_commit);
		waitShown("Library");
		assertEquals("Library", s.gateway.floor("Loft").rooms.get(0).name);
		phone.click(R.id.set_room_add_new);
		phone.type(R.id.room_dialog_name, "Closet");
		phone.click(R.id.room_dialog_btn_commit);
		waitShown("Closet");
		onRow(R.id.set_room_list, R.id.my_set_install_list_txt, "Closet", R.id.my_set_install_list_img_del);
		phone.click(R.id.cc_dialog_btn_commit);
		assertTrue(phone.waitFor(() -> !phone.texts().contains("Closet"), 5000));
		// After Closet is deleted, only Library is left, which shows the delete hit the named row.
		assertEquals(1, s.gateway.floor("Loft").rooms.size());

		phone.click(R.id.top_back);
		open(R.id.set_floor_manage, SetFloorActivity.class);
		onRow(R.id.set_floor_list, R.id.my_set_install_list_txt, "Loft", R.id.my_set_install_list_img_del);
		phone.click(R.id.cc_dialog_btn_commit);
		assertTrue(phone.waitFor(() -> !phone.texts().contains("Loft"), 5000));
		// Deleting the floor removes it from the gateway completely.
		assertNull(s.gateway.floor("Loft"));

		// Leaving within the second after a floor is added: no first-room prompt opens over the closed screen.
		ShadowToast.reset();
		addFloor("Attic");
		waitToast(phone.app.getString(R.string.operation_succeeds));
		phone.click(R.id.top_back);
		// The check looks at every dialog shown so far and fails only if a first-room dialog is
		// still showing after the screen was left.
		phone.run(1500);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.room_dialog_name) != null));
	}

	@Test
	public void systemParametersAreReadAndStored() {
		s.gateway.user("admin").perm = 3; // the entry shows to the super admin only
		s.loginAsAdmin();
		settings();
		open(R.id.set_param, SysParamActivity.class);
		// The values 3 and 18 come from the gateway stub's home before anything is changed.
		waitText(R.id.sys_param_channel, "3");
		waitText(R.id.sys_param_rfaddr, "18");
		phone.type(R.id.sys_param_channel, "5");
		// An RF address of 0 is refused with a toast made of the field's label and its hint, and
		// the screen stays open so 200 can be typed and saved.
		phone.type(R.id.sys_param_rfaddr, "0");
		phone.click(R.id.sys_param_btn_commit);
		waitToast(phone.app.getString(R.string.sys_param_text_rfaddr) + phone.app.getString(R.string.sys_param_edit_rfaddr));
		phone.type(R.id.sys_param_rfaddr, "200");
		phone.click(R.id.sys_param_btn_commit);
		assertTrue(phone.waitForScreen(SetActivity.class, 5000));
		assertEquals(5, s.gateway.home().channel);
		assertEquals(200, s.gateway.home().rfAddr);
		// Reopening the screen reads back the stored 5 and 200, which shows the values come from
		// the gateway and not from the earlier input.
		open(R.id.set_param, SysParamActivity.class);
		waitText(R.id.sys_param_channel, "5");
		waitText(R.id.sys_param_rfaddr, "200");
	}

	@Test
	public void hostInfoShowsTheGatewayAndUpgradesIt() {
		s.loginAsAdmin();
		settings();
		open(R.id.set_host_version, SetHostInfoActivity.class);
		// Every figure on this screen comes from the gateway stub.
		waitText(R.id.mac_addr_text, "48:52:a1:b2:c3:d4");
		assertEquals("3", text(R.id.rf_info_channel));
		assertEquals("18", text(R.id.rf_info_addr));
		assertEquals("1.2", text(R.id.rf_info_ver));
		assertEquals("127.0.0.1:9882", text(R.id.ip_addr_text));
		assertEquals("1.2.3.45", text(R.id.host_ver_text));
		Home home = s.gateway.home();
		// The total device count is devices plus appliances in the stub's home, while the sensor
		// count is fixed at 4.
		assertEquals(String.valueOf(home.devices.size() + home.appliances.size()), text(R.id.dev_count_text));
		assertEquals("4", text(R.id.dev_count_sensor));
		assertEquals(String.valueOf(home.scenes.size()), text(R.id.scene_count_scene));
		assertEquals(String.valueOf(home.tasks.size()), text(R.id.scene_count_task));

		phone.click(R.id.check_host_update);
		assertTrue(phone.waitFor(() -> text(R.id.check_dialog_name_left) != null
				&& text(R.id.check_dialog_name_left).contains("1.3.0.1"), 5000));
		phone.click(R.id.check_dialog_btn_commit);
		assertTrue(phone.waitFor(() -> "1.3.0.1".equals(s.gateway.home().versionString()), 5000));
		waitText(R.id.user_dialog_top, "主机即将升级，点击确定返回登录");
		phone.click(R.id.dialog_user_btn_commit);
		assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() {
		s.web.setAppVersion("1.1");
		s.loginAsAdmin();
		settings();
		phone.click(R.id.set_update);
		waitShown(phone.app.getString(R.string.update_pos));
		// android.R.id.button2 is the negative button of an Android alert dialog; it dismisses the
		// first offer before the second check.
		phone.click(android.R.id.button2);
		s.web.setAppVersion("1.0.2");
		phone.click(R.id.set_update);
		// For 1.0.2 the shown message is update_msg2 followed by the version, in exactly this
		// format.
		waitShown(phone.app.getString(R.string.update_msg2) + "\n(version:1.0.2)");
	}

	@Test
	public void exitClosesEveryScreenAndTheConnection() {
		s.loginAsAdmin();
		// DisconnectedService is expected to run once logged in; after exit, no screen and no
		// gateway client may remain and the service must have stopped.
		assertTrue(phone.waitFor(() -> phone.running(DisconnectedService.class), 5000));
		settings();
		phone.click(R.id.set_exit);
		phone.click(R.id.exit_dialog_ok);
		assertTrue(phone.waitFor(() -> phone.top() == null, 5000));
		assertTrue(phone.waitFor(() -> s.gateway.loggedInClients() == 0, 5000));
		assertFalse(phone.running(DisconnectedService.class));
	}
}
