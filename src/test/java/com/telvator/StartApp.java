package com.telvator;

import android.app.Activity;

import com.telvator.view.activity.FirstActivity;
import com.telvator.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import gateway.GatewayStub;
import gateway.WebStub;

/**
 * The start command (README): starts the gateway and web stand-ins, launches the manifest's launcher
 * activity on the phone host, goes through the first-use guide, then does the steps given in
 * -Dsteps (e.g. "type:login_username=admin;type:login_password=123456;click:login_button;wait:3000"),
 * printing the visible texts of each screen it reaches and saving target/screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		GatewayStub gateway = GatewayStub.start("stubs/gateway/home.txt");
		WebStub web = WebStub.start(WebStub.DEFAULT_PORT);
		PhoneHost phone = new PhoneHost();
		Activity shown = null;
		phone.launch(StartActivity.class);
		phone.run(500);
		if (phone.top() instanceof FirstActivity) {
			shown = print(phone, shown);
			for (int page = 0; page < 3; page++) {
				phone.swipe(250, 200, 50, 200);
				phone.run(800);
			}
			phone.swipe(150, 200, 150, 200);
		}
		phone.run(3500);
		shown = print(phone, shown);
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty())
				continue;
			String[] kv = step.trim().split(":", 2);
			String arg = kv.length > 1 ? kv[1] : "";
			System.out.println("> " + step.trim());
			int toasts = ShadowToast.shownToastCount();
			switch (kv[0]) {
			case "type":
				phone.type(id(phone, arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
				break;
			case "click":
				phone.click(id(phone, arg));
				break;
			case "back":
				phone.top().onBackPressed();
				break;
			case "wait":
				phone.run(Long.parseLong(arg));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			phone.run(300);
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast: " + phone.toast());
			shown = print(phone, shown);
		}
		if (phone.top() == null) {
			System.out.println("== no screen left; clients logged in at the gateway: " + gateway.loggedInClients());
		} else {
			print(phone, null);
			File png = new File("target/screen.png");
			phone.screenshot(png);
			System.out.println("screen saved: " + png.getAbsolutePath());
		}
		phone.shutdown();
		gateway.stop();
		web.stop();
	}

	/** A view id by its resource name, or by a constant of the showing screen (screens built in code, e.g. ID_SIGN_IN). */
	private static int id(PhoneHost phone, String name) {
		int id = phone.app.getResources().getIdentifier(name, "id", phone.app.getPackageName());
		if (id != 0)
			return id;
		try {
			return phone.top().getClass().getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no view id " + name + " on " + phone.top());
		}
	}

	private static Activity print(PhoneHost phone, Activity shown) {
		if (phone.top() != shown && phone.top() != null) {
			Class<?> screen = phone.top().getClass();
			System.out.println("== " + (screen.getName().startsWith("com.telvator.") ? screen.getSimpleName() : screen.getName()));
			for (String text : phone.texts())
				System.out.println("   " + text);
		}
		return phone.top();
	}
}
