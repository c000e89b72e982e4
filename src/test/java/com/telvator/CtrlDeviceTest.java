/*
 * Tests that drive each device's control screen and check the effect on the gateway's records.
 * Each test logs in as admin, then opens the screen with the first device of the matching
 * DevInfoAction list through the inherited open helper. Then it taps, touches or swipes and checks
 * two things: the toast the screen shows, and the fields of the gateway's Home.Device for that
 * device. Where the answer comes later, phone.waitFor polls a condition with a time limit. Toasts
 * are reset before each awaited message, so an older toast cannot satisfy the wait.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.model.action.DevInfoAction;
import com.telvator.view.activity.CurtainCtrlActivity;
import com.telvator.view.activity.DoorLockActivity;
import com.telvator.view.activity.ManipulatorActivity;
import com.telvator.view.activity.SmartBedActivity;

import gateway.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Curtain, manipulator, smart bed and the locks, from their screens to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CtrlDeviceTest extends CtrlScreens {

	/** Curtain open then stop; manipulator on then off. */
	@Test
	public void curtainAndManipulator() {
		s.loginAsAdmin();
		open(CurtainCtrlActivity.class, "com.telvator.intent.activity.HR_CurtainCtrlDev",
				DevInfoAction.get().getCurtainCtrlDevList().get(0));
		// The gateway's record of this curtain; its status field is read after each answered tap.
		Home.Device curtain = s.gateway.device(8, "客厅窗帘");
		tapForToast(R.id.curtain_open_img, str(R.string.operation_succeeds));
		assertEquals(1, curtain.status);
		phone.run(600); // the screen takes no tap for 500 ms after an answer
		tapForToast(R.id.curtain_stop_img, str(R.string.operation_succeeds));
		assertEquals(2, curtain.status);
		// Leaves the curtain screen before the manipulator screen is opened.
		phone.click(R.id.top_back);

		ManipulatorActivity m = (ManipulatorActivity) open(ManipulatorActivity.class, "com.telvator.intent.broad.Manipulator",
				DevInfoAction.get().getManipulatorList().get(0));
		Home.Device arm = s.gateway.device(17, "Valve Arm");
		// The colours come from the activity's resources so they can be compared with the buttons'
		// current text colours.
		int red = m.getResources().getColor(R.color.my_red), white = m.getResources().getColor(R.color.white);
		phone.click(R.id.manipulator_on);
		// One condition covers both the gateway state and the highlighted button, so the wait ends
		// only when both hold.
		assertTrue(phone.waitFor(() -> arm.status == 1 && color(R.id.manipulator_on) == red, 5000));
		phone.run(1600);
		phone.click(R.id.manipulator_off);
		assertTrue(phone.waitFor(() -> arm.status == 0 && color(R.id.manipulator_off) == red, 5000));
		// After the off tap the on button is back to white, so only one of the two stays
		// highlighted.
		assertEquals(white, color(R.id.manipulator_on));
		assertTrue("the dial turns", m.findViewById(R.id.manipulator_img).getAnimation() != null);
	}

	/** Head up twice, a preset saved and recalled, reading, massage level 2 and light 5. */
	@Test
	public void smartBed() {
		s.loginAsAdmin();
		open(SmartBedActivity.class, "com.telvator.intent.activity.HR_SmartBed", DevInfoAction.get().getSmartBedList().get(0));
		Home.Device bed = s.gateway.device(18, "Smart Bed");
		// The head arrow gets a raw down and up at (10, 10) inside the view rather than a click.
		touch(phone.view(R.id.first_head_up), 10, 10);
		assertTrue(phone.waitFor(() -> bed.head == 1, 5000));
		touch(phone.view(R.id.first_head_up), 10, 10);
		// Also waits for the wait dialog reported by spinning() to close.
		assertTrue(phone.waitFor(() -> bed.head == 2 && !spinning(), 5000));
		// A long press on the preset, then commit, stores the current position (head 2, foot 0);
		// the recall below checks that this was saved.
		phone.view(R.id.first_semi_fowler).performLongClick();
		phone.click(R.id.smart_bed_btn_commit);
		phone.click(R.id.first_reading);
		assertTrue(phone.waitFor(() -> bed.head == 12 && bed.foot == 10, 5000));
		phone.click(R.id.first_semi_fowler);
		assertTrue("the saved preset", phone.waitFor(() -> bed.head == 2 && bed.foot == 0, 5000));
		phone.click(R.id.first_reading);
		assertTrue(phone.waitFor(() -> bed.head == 12 && bed.foot == 10, 5000));

		ViewPager pages = phone.view(R.id.smart_bed_tab_viewpager);
		// step() after each page change lets the new page's views come up before they are clicked.
		pages.setCurrentItem(1);
		phone.step();
		phone.click(R.id.second_head_add);
		assertTrue(phone.waitFor(() -> bed.headMassage == 1, 5000));
		// Each add raises the massage level by one, from 1 to 2.
		phone.click(R.id.second_head_add);
		assertTrue(phone.waitFor(() -> bed.headMassage == 2, 5000));
		pages.setCurrentItem(2);
		phone.step();
		phone.click(R.id.third_light);
		assertTrue(phone.waitFor(() -> bed.light == 5, 5000));
		// The brightness bar follows the light level the gateway reports.
		assertEquals(5, ((SeekBar) phone.view(R.id.third_lightness)).getProgress());
		assertEquals(str(R.string.smart_bed_btn_memory, 1), text(R.id.third_memory_1));
	}

	/** After the phone turns, the bed screen's restored pages still move the bed and show its replies. */
	@Test
	public void smartBedAfterRotation() {
		s.loginAsAdmin();
		open(SmartBedActivity.class, "com.telvator.intent.activity.HR_SmartBed", DevInfoAction.get().getSmartBedList().get(0));
		Home.Device bed = s.gateway.device(18, "Smart Bed");
		// Rotation recreates the screen; the views below are looked up again, so they are the
		// restored pages.
		phone.rotate();
		touch(phone.view(R.id.first_head_up), 10, 10);
		assertTrue(phone.waitFor(() -> bed.head == 1, 5000));
		ViewPager pages = phone.view(R.id.smart_bed_tab_viewpager);
		pages.setCurrentItem(2);
		phone.step();
		phone.click(R.id.third_light);
		assertTrue(phone.waitFor(() -> bed.light == 5, 5000));
		assertEquals(5, ((SeekBar) phone.view(R.id.third_lightness)).getProgress());
	}

	/** A swipe to the next page that starts on an arrow turns the page and does not keep moving the bed. */
	@Test
	public void bedSwipeFromArrowStopsMoving() {
		s.loginAsAdmin();
		open(SmartBedActivity.class, "com.telvator.intent.activity.HR_SmartBed", DevInfoAction.get().getSmartBedList().get(0));
		View up = phone.view(R.id.first_head_up);
		int[] at = new int[2];
		up.getLocationInWindow(at);
		// The arrow's centre in window coordinates, because the events go to the decor view, not
		// to the arrow.
		float x = at[0] + up.getWidth() / 2f, y = at[1] + up.getHeight() / 2f;
		View root = phone.top().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 15 px, 10 ms apart; the up arrives at 120 ms, 150 px left of the start.
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 15 * i, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 150, y, 0));
		// Cleared after the gesture, so only messages sent during the next 3 s are counted.
		s.gateway.clearReceived();
		phone.run(3000);
		// Page 1 is the page after the first, so the swipe turned the page.
		assertEquals(1, ((ViewPager) phone.view(R.id.smart_bed_tab_viewpager)).getCurrentItem());
		assertTrue(s.gateway.received(0x30).isEmpty());
	}

	/** Door lock: 5 digits refused, a wrong PIN, the right PIN opens it; the admin password changed. */
	@Test
	public void doorLock() {
		s.loginAsAdmin();
		open(DoorLockActivity.class, "com.telvator.intent.activity.HR_DoorLock", DevInfoAction.get().getDoorLockList().get(0));
		Home.Device lock = s.gateway.device(11, "Front Door");
		s.gateway.clearReceived();
		// A 5-digit PIN is refused on the phone: besides the toast, nothing with code 0x28 reaches
		// the gateway.
		pinForToast("24681", str(R.string.please_enter_a_six_to_sixteen_digit_new_password));
		assertTrue(s.gateway.received(0x28).isEmpty());
		pinForToast("246811", str(R.string.error_incorrect_password));
		assertEquals(0, lock.status);
		// The expected message is the lock's name in double quotes followed by the opened text.
		pinForToast("246810", "\"Front Door\"" + str(R.string.doorlock_opened));
		assertEquals(1, lock.status);

		GridView keys = phone.view(R.id.security_doorlock_gridview);
		// Holding * (position 9) brings up the admin-password form that the next lines fill.
		keys.getOnItemLongClickListener().onItemLongClick(keys, null, 9, 9);
		phone.type(R.id.admin_password_edit, "135790");
		phone.type(R.id.new_password_edit, "112233");
		tapForToast(R.id.door_password_btn_commit, str(R.string.operation_succeeds));
		assertEquals("112233", lock.adminPin);
	}

	/** Smart lock: 5 digits refused, a wrong PIN, the right PIN (sent XOR-ed with the address) opens it. */
	@Test
	public void smartLock() {
		s.loginAsAdmin();
		open(DoorLockActivity.class, "com.telvator.intent.activity.HR_SmartLock", DevInfoAction.get().getSmartLockList().get(0));
		Home.Device lock = s.gateway.device(21, "Back Door");
		s.gateway.clearReceived();
		pinForToast("86421", str(R.string.please_enter_a_six_to_twelve_digit_new_password));
		assertTrue(s.gateway.received(0x34).isEmpty());
		pinForToast("864214", "密码错误");
		assertEquals(0, lock.status);
		pinForToast("864213", "操作成功");
		assertEquals(1, lock.status);
	}

	/** Clears the keypad (hold #), types the PIN on it and taps * (open). */
	private void pinForToast(String pin, String toast) {
		GridView keys = phone.view(R.id.security_doorlock_gridview);
		// Holding # (position 11) clears any earlier entry.
		keys.getOnItemLongClickListener().onItemLongClick(keys, null, 11, 11);
		for (char c : pin.toCharArray()) {
			// '1' to '9' map to positions 0 to 8 and '0' to 10; e.g. "246810" taps 1, 3, 5, 7, 0,
			// 10.
			int pos = c == '0' ? 10 : c - '1';
			keys.performItemClick(null, pos, pos);
		}
		// The typed PIN must show in the entry field before it is submitted.
		assertEquals(pin, ((EditText) phone.view(R.id.security_doorlock_textview)).getText().toString());
		// Reset just before the open tap, so waitToast only sees the message this submit brings.
		ShadowToast.reset();
		keys.performItemClick(null, 9, 9);
		phone.step();
		waitToast(toast);
	}

	/** The wait spinner (a dialog) is up until the gateway's answer arrives. */
	private boolean spinning() {
		// Only the most recent dialog is checked.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/**
	 * A button's highlight shows as its text colour.
	 */
	private int color(int id) {
		return ((TextView) phone.view(id)).getCurrentTextColor();
	}
}
