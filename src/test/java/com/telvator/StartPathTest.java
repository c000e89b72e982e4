/*
 * Covers the start path using only a PhoneHost, with no gateway or web stubs. A fresh
 * StartActivity launch shows the guide, whose pages turn on swipes and whose last page leads on
 * when tapped. The tests also cover the login screen's own refusal of an empty username. Each test
 * gets a new PhoneHost, which is shut down after it.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.telvator.view.activity.FirstActivity;
import com.telvator.view.activity.LoginActivity;
import com.telvator.view.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private final PhoneHost phone = new PhoneHost();

	@After
	public void tearDown() {
		phone.shutdown();
	}

	/** Fresh install: the guide's four pages, then the splash, then the login screen. */
	@Test
	public void freshInstallGoesThroughTheGuideToLogin() {
		phone.launch(StartActivity.class);
		assertTrue(phone.waitForScreen(FirstActivity.class, 2000));
		Activity guide = phone.top();
		for (int page = 0; page < 3; page++) {
			// Each swipe runs 200 pixels from right to left; three of them pass the guide's first
			// three pages.
			phone.swipe(250, 200, 50, 200);
			phone.run(800);
			assertTrue("a swipe turns the page, it does not leave the guide", guide == phone.top());
		}
		// A swipe with the same start and end point acts as a tap, here on the last page, which
		// leads to the splash.
		phone.swipe(150, 200, 150, 200);
		assertTrue(phone.waitForScreen(StartActivity.class, 2000));
		assertTrue(phone.waitForScreen(LoginActivity.class, 5000));
		assertNotNull(phone.<EditText>view(R.id.login_username));
		assertNotNull(phone.<EditText>view(R.id.login_password));
		assertEquals(phone.app.getString(R.string.login_button_text), phone.<Button>view(R.id.login_button).getText().toString());
	}

	/** A tap on the guide before its last page does nothing. */
	@Test
	public void tapBeforeTheLastPageStaysOnTheGuide() {
		phone.launch(StartActivity.class);
		assertTrue(phone.waitForScreen(FirstActivity.class, 2000));
		// The same zero-length swipe, but on the first page, must leave the guide showing.
		phone.swipe(150, 200, 150, 200);
		phone.run(300);
		assertTrue(phone.top() instanceof FirstActivity);
	}

	/** Logging in with no username shows the code's own message and stays on the login screen. */
	@Test
	public void emptyUsernameIsRefused() {
		phone.launch(LoginActivity.class);
		phone.type(R.id.login_password, "123456");
		phone.click(R.id.login_button);
		phone.run(200);
		assertTrue(phone.top() instanceof LoginActivity);
		// The username check gives its own toast without anything being sent.
		assertEquals(phone.app.getString(R.string.not_input_username), phone.toast());
	}
}
