package com.telvator;

import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;
import com.telvator.control.util.SharedPreferencesUtil;
import com.telvator.view.activity.LoginActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.StartActivity;

import org.robolectric.shadows.ShadowToast;

import gateway.GatewayStub;
import gateway.WebStub;

/**
 * A test's world: the gateway and web stand-ins, the phone, and the app logged in on it.
 */
public class Session {

	public final PhoneHost phone = new PhoneHost();
	public GatewayStub gateway;
	public WebStub web;

	public Session() {
		try {
			gateway = GatewayStub.start("stubs/gateway/home.txt");
			web = WebStub.start(WebStub.DEFAULT_PORT);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types the account on the login screen and taps login (the login screen must be showing). */
	public void typeLogin(String user, String password) {
		phone.type(R.id.login_username, user);
		phone.type(R.id.login_password, password);
		phone.click(R.id.login_button);
	}

	/** A fresh start on the login screen, with a camera account already stored. */
	public LoginActivity start() {
		AccountPersist.getInstance().setActiveAccountInfo(phone.app, new Account("10001"));
		return phone.launch(LoginActivity.class);
	}

	/** Logs in from a fresh start with a camera account already stored, and waits for the device sync to end. */
	public MainActivity login(String user, String password) {
		start();
		return enter(user, password);
	}

	/** Logs in on the showing login screen and waits for the main screen and the end of its device sync. */
	public MainActivity enter(String user, String password) {
		ShadowToast.reset();
		typeLogin(user, password);
		assertTrue("main screen after login", phone.waitForScreen(MainActivity.class, 15000));
		boolean synced = phone.waitFor(() -> phone.toasted(phone.app.getString(R.string.main_surch_end)), 15000);
		assertTrue("device sync finished; last message: " + phone.toast() + ", frames: " + gateway.commands(), synced);
		return (MainActivity) phone.top();
	}

	/**
	 * Logs in as after a start of the app that has been used before: the splash (StartActivity, which loads the
	 * air-conditioner code library) leads to the login screen; then as {@link #enter}.
	 */
	public MainActivity loginFromStart(String user, String password) {
		try {
			SharedPreferencesUtil.saveFirstUse(phone.app, Integer.toString(
					phone.app.getPackageManager().getPackageInfo(phone.app.getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		AccountPersist.getInstance().setActiveAccountInfo(phone.app, new Account("10001"));
		phone.launch(StartActivity.class);
		assertTrue("login screen after the splash", phone.waitForScreen(LoginActivity.class, 10000));
		return enter(user, password);
	}

	public MainActivity loginAsAdmin() {
		return login("admin", "123456");
	}

	public void close() {
		phone.shutdown();
		gateway.stop();
		web.stop();
	}
}
