/*
 * Tests the login screen against the gateway stub: accepted and refused logins, logging in over
 * mobile data, asking for unset system parameters, remembered accounts with auto login, and the
 * camera sign-in before the main screen. refused types a login, waits for the expected error toast
 * and checks that the login screen is still on top. exitWithBack leaves the app through the main
 * screen's exit dialog, so the next start begins with no screen open.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvator.model.action.DevInfoAction;
import com.telvator.view.activity.LoginActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SysParamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		s.close();
	}

	private void refused(String user, String password, int message) {
		// Toasts are cleared first so a toast from an earlier attempt cannot satisfy the wait.
		ShadowToast.reset();
		s.typeLogin(user, password);
		String expected = phone.app.getString(message);
		// On failure the message shows the toast that was seen instead.
		assertTrue(expected + ", not " + phone.toast(), phone.waitFor(() -> expected.equals(phone.toast()), 10000));
		assertTrue(phone.top() instanceof LoginActivity);
	}

	private String text(int id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/** Back on the main screen asks to exit; OK closes every screen. */
	private void exitWithBack() {
		phone.back();
		phone.click(R.id.exit_dialog_ok);
		// Once every screen has finished, top() is null.
		assertTrue(phone.waitFor(() -> phone.top() == null, 5000));
	}

	/** The admin's name and password reach the main screen, which syncs the gateway's devices. */
	@Test
	public void adminLogsInAndSyncs() {
		s.loginAsAdmin();
		// After the login the app holds floor data and the stub has received command 0x0D.
		assertFalse(DevInfoAction.get().getFloorInfoList().isEmpty());
		assertTrue(s.gateway.commands().contains(0x0D));
	}

	@Test
	public void wrongPasswordAndUnknownUserStayOnLogin() {
		s.start();
		refused("admin", "654321", R.string.perm_name_error);
		refused("nobody", "123456", R.string.perm_name_no_regist);
	}

	/** On mobile data the app dials the relay port, also after mistyped passwords. */
	@Test
	public void mobileDataLogsInThroughTheRelay() {
		phone.setNetwork(ConnectivityManager.TYPE_MOBILE);
		s.start();
		refused("admin", "000000", R.string.perm_name_error);
		refused("admin", "000001", R.string.perm_name_error);
		// Two wrong passwords in a row are refused the same way; the right one then logs in, and
		// the stub never receives command 0x5A.
		s.enter("admin", "123456");
		assertFalse(s.gateway.commands().contains(0x5A));
	}

	@Test
	public void unsetSystemParametersAreAskedForFirst() {
		// The stub reports its system parameters as unset, so the login leads to the parameter
		// screen before the main one.
		s.gateway.setParamsSet(false);
		s.start();
		s.typeLogin("admin", "123456");
		assertTrue(phone.waitForScreen(SysParamActivity.class, 15000));
		phone.type(R.id.sys_param_channel, "9");
		phone.type(R.id.sys_param_rfaddr, "18");
		phone.click(R.id.sys_param_btn_commit);
		// Channel 9 is refused with a toast that joins the channel label and its error text; 4 is
		// then accepted.
		assertEquals(phone.app.getString(R.string.sys_param_text_channel) + phone.app.getString(R.string.sys_param_edit_channel),
				phone.toast());
		phone.type(R.id.sys_param_channel, "4");
		phone.click(R.id.sys_param_btn_commit);
		assertTrue(phone.waitForScreen(MainActivity.class, 5000));
		// The stub now marks its parameters as set and holds the new channel.
		assertTrue(s.gateway.home().paramsSet);
		assertEquals(4, s.gateway.home().channel);
	}

	/** Without "remember password" the next start fills only the name; with "auto login" it logs in by itself. */
	@Test
	public void rememberedAccountFillsTheNextStart() {
		s.login("admin", "123456");
		exitWithBack();
		s.start();
		assertEquals("admin", text(R.id.login_username));
		// Without remember password only the name was kept.
		assertEquals("", text(R.id.login_password));
		// Auto login is ticked on this login, so the start after the exit fills the password and
		// moves on by itself.
		phone.click(R.id.login_check_auto);
		s.enter("admin", "123456");
		exitWithBack();
		LoginActivity login = s.start();
		assertEquals("123456", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
		assertTrue(phone.waitForScreen(MainActivity.class, 15000));
		assertTrue("heartbeat again after the exit", phone.waitFor(() -> phone.running(DisconnectedService.class), 5000));
	}

	/** Without a camera account the SDK's sign-in screen comes first; then the main screen syncs and shows its banner. */
	@Test
	public void mainScreenAfterTheCameraSignIn() {
		phone.launch(LoginActivity.class);
		s.typeLogin("admin", "123456");
		assertTrue(phone.waitForScreen(com.jwkj.activity.LoginActivity.class, 15000));
		// The camera SDK's sign-in screen is filled through the view ids it exposes.
		phone.type(com.jwkj.activity.LoginActivity.ID_ACCOUNT, "camera");
		phone.type(com.jwkj.activity.LoginActivity.ID_PASSWORD, "secret");
		phone.click(com.jwkj.activity.LoginActivity.ID_SIGN_IN);
		assertTrue(phone.waitForScreen(MainActivity.class, 5000));
		String end = phone.app.getString(R.string.main_surch_end);
		// The main screen's sync ends with the search-end toast, which may take up to 15 seconds.
		assertTrue(phone.waitFor(() -> end.equals(phone.toast()), 15000));
		// The banner counts as shown once its image is a BitmapDrawable.
		assertTrue(phone.waitFor(() -> ((ImageView) phone.view(R.id.iv_banner)).getDrawable() instanceof BitmapDrawable, 10000));
		assertTrue("heartbeat", phone.waitFor(() -> s.gateway.commands().contains(0x18), 5000));
		phone.click(R.id.rl_ctrl_with_visible);
		assertTrue(phone.waitForScreen(com.jwkj.activity.MainActivity.class, 5000));
		// Finishing the camera screen brings the app's main screen back on top.
		phone.top().finish();
		assertTrue(phone.waitForScreen(MainActivity.class, 5000));
		phone.click(R.id.top_overflow);
		// The main screen's overflow button opens a dialog whose commit goes back to the login
		// screen.
		phone.click(R.id.cc_dialog_btn_commit);
		assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
	}
}
