package com.telvator;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/**
 * What the control-screen tests share: a session, and a device's screen opened as its tile opens it (the tiles of the
 * home-management tabs start these screens with the device under one extra).
 */
public abstract class CtrlScreens {

	protected final Session s = new Session();
	protected final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		s.close();
	}

	protected Activity open(Class<? extends Activity> cls, String key, Serializable dev) {
		Intent intent = new Intent(phone.app, cls);
		intent.putExtra(key, dev);
		Activity a = phone.launch(intent);
		phone.step();
		return a;
	}

	/** Taps the view and waits for the message it should bring. */
	protected void tapForToast(int id, String toast) {
		ShadowToast.reset();
		phone.click(id);
		waitToast(toast);
	}

	protected void waitToast(String toast) {
		assertTrue("message " + toast + ", last " + phone.toast(), phone.waitFor(() -> phone.toasted(toast), 5000));
	}

	/** A finger down and up at (x, y) of the view. */
	protected void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		phone.step();
	}

	protected String text(int id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	protected String str(int id, Object... args) {
		return phone.app.getString(id, args);
	}
}
