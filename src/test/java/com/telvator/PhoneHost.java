package com.telvator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone, as far as the app needs one under Robolectric: it launches the activities the app starts
 * (and hands results back), creates and starts the services it starts or binds, keeps the main looper
 * and the clock running beside the app's real network threads, and reads the screen for a person or a test.
 */
public class PhoneHost {

	public final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<ActivityController<? extends Activity>, Activity> parents = new HashMap<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private ServiceController<ConnectService> connect;
	private boolean created;
	private int unbound;
	/** A connection was unbound since the service was made. */
	private boolean unbindSince;

	public PhoneHost() {
		// A fresh process: no animations left over from an earlier test, whose frame messages the looper reset dropped
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		bindable();
	}

	/** Wi-Fi or mobile data connected (the other one off), or -1 for none. */
	public void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean on = t == type;
			NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			if (on)
				shadowOf(cm).setActiveNetworkInfo(info);
		}
		if (type < 0)
			shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** A fresh ConnectService answers the next bindService, as the system creates a bound service. */
	private void bindable() {
		Intent intent = new Intent(app, ConnectService.class);
		connect = Robolectric.buildService(ConnectService.class, intent);
		created = false;
		unbindSince = false;
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class),
				connect.get().onBind(intent));
	}

	/**
	 * The system creates a bound service once a client has bound, not earlier: a broadcast the client sends
	 * right after bindService finds none of the service's receivers. Done at each turn and before a screen opens.
	 */
	private void createBound() {
		if (!created && bound()) {
			connect.create();
			created = true;
		}
	}

	/**
	 * Whether a connection is bound. One unbindService releases every binding of a connection, while Robolectric lists
	 * a connection once per bindService, takes one entry off per unbind, and off its unbound list when it binds again.
	 */
	private boolean bound() {
		List<ServiceConnection> unboundList = shadowApp.getUnboundServiceConnections();
		for (ServiceConnection c : shadowApp.getBoundServiceConnections())
			if (!unboundList.contains(c))
				return true;
		return false;
	}

	private void idleFor(long millis) {
		createBound();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public ConnectService connectService() {
		return connect.get();
	}

	public <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app, cls), null);
	}

	/** Starts the screen this intent names (with its extras) over the top one, as the app's startActivity would. */
	public Activity launch(Intent intent) {
		return launch(intent, top());
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T launch(Intent intent, Activity parent) {
		createBound();
		Activity top = top();
		if (top != null)
			stack.get(stack.size() - 1).pause().stop();
		ActivityController<T> c;
		try {
			c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(c);
		parents.put(c, parent);
		c.setup();
		surfaces(c.get().getWindow().getDecorView(), true);
		return c.get();
	}

	/** The phone gives each SurfaceView its surface when it shows, and takes it back when it goes. */
	private static void surfaces(View v, boolean created) {
		if (v instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) v).getHolder();
			for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
				if (created)
					cb.surfaceCreated(holder);
				else
					cb.surfaceDestroyed(holder);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				surfaces(((ViewGroup) v).getChildAt(i), created);
	}

	/** A finger drawn across the top screen from one point to another (equal points: a tap). */
	public void swipe(float fromX, float fromY, float toX, float toY) {
		View root = top().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		step();
	}

	/** The phone turned: the top screen is made again from its saved state, as Android does on a rotation. */
	public void rotate() {
		stack.get(stack.size() - 1).recreate();
		step();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** One turn of the phone: the app's posted work, started and finished screens, started and stopped services. */
	public void step() {
		createBound();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowApp.getNextStartedActivity()) != null) {
			if (next.getComponent() == null)
				continue; // an action the phone has nothing for (e.g. a launcher shortcut)
			launch(next, top());
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			Activity parent = parents.remove(c);
			int code = shadowOf(c.get()).getResultCode();
			// the screen below comes back (onRestart, onStart, onResume), unless it is finishing too
			if (wasTop && !stack.isEmpty() && !top().isFinishing())
				stack.get(stack.size() - 1).restart().resume();
			if (parent != null && !parent.isFinishing()) {
				try {
					shadowOf(parent).receiveResult(c.getIntent(), code, shadowOf(c.get()).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started without a request code: no result to hand back
				}
			}
			surfaces(c.get().getWindow().getDecorView(), false);
			c.pause().stop().destroy();
		}
		Intent service;
		while ((service = shadowApp.getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			if (name.equals(ConnectService.class.getName()))
				continue; // Robolectric lists each bindService here too; the app only binds ConnectService
			ServiceController<? extends Service> sc = services.get(name);
			if (sc == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
					sc = Robolectric.buildService(cls, service).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, sc);
			}
			sc.withIntent(service).startCommand(0, 1);
		}
		while ((service = shadowApp.getNextStoppedService()) != null) {
			ServiceController<? extends Service> sc = services.remove(service.getComponent().getClassName());
			if (sc != null)
				sc.destroy();
		}
		// Robolectric drops a connection from its unbound list when it binds again, so the count may fall
		int nowUnbound = shadowApp.getUnboundServiceConnections().size();
		unbindSince |= nowUnbound > unbound;
		unbound = nowUnbound;
		if (unbindSince && !bound()) {
			if (created)
				connect.destroy();
			bindable();
		}
		createBound();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the phone run for this long (real time and the app's clock together). */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			sleep(20);
			idleFor(20);
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Runs until the condition holds; false when it did not within the time. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean())
				return true;
			sleep(20);
			idleFor(20);
		}
		step();
		return condition.getAsBoolean();
	}

	public boolean waitForScreen(Class<? extends Activity> cls, long millis) {
		return waitFor(() -> cls.isInstance(top()), millis);
	}

	/** The view with this id: in the showing dialog or popup first, then in the top screen. */
	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) {
		for (View root : roots())
			if (root.findViewById(id) != null)
				return (V) root.findViewById(id);
		return null;
	}

	/** Where a person looks for a view: the showing dialogs (latest first), the popup, then the top screen. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		for (Dialog d : showingDialogs())
			roots.add(d.getWindow().getDecorView());
		PopupWindow popup = shadowApp.getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			roots.add(popup.getContentView());
		roots.add(top().getWindow().getDecorView());
		return roots;
	}

	public void click(int id) {
		View v = view(id);
		if (v == null)
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + top());
		v.performClick();
		step();
	}

	/** Taps the shown text: the nearest view with a click handler, or the list or grid row holding it. */
	public void tap(String text) {
		touch(text, false);
	}

	/** A long press on the shown text: the nearest view with a long-press handler, or the list or grid row holding it. */
	public void longPress(String text) {
		touch(text, true);
	}

	/** The shown view with this text: in the showing dialogs or popup first, then in the top screen. */
	public View viewWithText(String text) {
		for (View root : roots()) {
			View v = withText(root, text);
			if (v != null)
				return v;
		}
		throw new AssertionError("no \"" + text + "\" on " + top() + ": " + texts());
	}

	private void touch(String text, boolean longPress) {
		View row = viewWithText(text);
		while (!(longPress ? row.isLongClickable() : row.hasOnClickListeners()) && row.getParent() instanceof View
				&& !(row.getParent() instanceof AdapterView))
			row = (View) row.getParent();
		if (row.getParent() instanceof AdapterView && !(longPress ? row.isLongClickable() : row.hasOnClickListeners())) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			if (longPress)
				list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
			else
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else if (longPress) {
			row.performLongClick();
		} else {
			row.performClick();
		}
		step();
	}

	private static View withText(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The Back key pressed and released on the top screen. */
	public void back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		step();
	}

	/** Picks the row at this position in the list with this id (in a popup, a dialog or the top screen). */
	public void pick(int listId, int position) {
		AdapterView<?> list = view(listId);
		list.performItemClick(null, position, position);
		step();
	}

	/** Whether a started service of this class is running (started and not yet stopped). */
	public boolean running(Class<? extends Service> cls) {
		return services.containsKey(cls.getName());
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
		step();
	}

	/** The text of the latest toast, also of the app's own toast view. */
	public String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		if (t.getView() != null) {
			List<String> texts = new ArrayList<>();
			collect(t.getView(), texts);
			return String.join(" ", texts);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a toast with this text was shown since the last ShadowToast.reset(), even if a later one covers it. */
	public boolean toasted(String text) {
		for (Toast t : shadowApp.getShownToasts()) {
			List<String> texts = new ArrayList<>();
			if (t.getView() != null)
				collect(t.getView(), texts);
			if (text.equals(String.join(" ", texts)))
				return true;
		}
		return ShadowToast.showedToast(text);
	}

	/** Visible texts of the top screen and of a dialog or popup showing over it. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (top() != null)
			collect(top().getWindow().getDecorView(), texts);
		List<Dialog> dialogs = showingDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			collect(dialogs.get(i).getWindow().getDecorView(), texts);
		PopupWindow popup = shadowApp.getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			collect(popup.getContentView(), texts);
		return texts;
	}

	/** The top screen's dialogs showing now, the latest first (a dialog may open a second one over it). */
	public List<Dialog> showingDialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			if (d.isShowing() && (c == top() || !(c instanceof Activity)) && !shown.contains(d))
				shown.add(0, d);
		}
		return shown;
	}

	private static void collect(View v, List<String> texts) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}

	/** Draws the top screen (and a dialog over it) into a PNG. */
	public void screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			dialog.getWindow().getDecorView().draw(canvas);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Closes every screen and service, as when the app's process ends. */
	public void shutdown() {
		// services first: destroying one runs the broadcasts still queued, which are for screens that still stand
		for (ServiceController<? extends Service> sc : services.values())
			sc.destroy();
		services.clear();
		if (created)
			connect.destroy();
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		stack.clear();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
