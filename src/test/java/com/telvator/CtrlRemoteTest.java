/*
 * Tests the IR remote screens (TV, air conditioner) and the RGB light screen through to the
 * gateway's records. For the TV, keys are learned on the set screen, then sent from the control
 * screen. For the air conditioner, a brand and model are matched first, and power, mode and
 * temperature are then controlled. For the light, a colour, night mode and rainbow are sent. Each
 * step checks the screen's toast or text together with the fields of Home.Appliance or
 * Home.Device.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.view.activity.AirCtrlActivity;
import com.telvator.view.activity.AirSetActivity;
import com.telvator.view.activity.RGBCtrlActivity;
import com.telvator.view.activity.TVCtrlActivity;
import com.telvator.view.activity.TVSetActivity;

import gateway.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The IR remotes (TV, air conditioner) and the RGB light, from their screens to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CtrlRemoteTest extends CtrlScreens {

	/**
	 * Matches names exactly and fails the test when no appliance has that name.
	 */
	private HR_ApplyDev applyDev(String name) {
		for (HR_ApplyDev a : DevInfoAction.get().getApplyDevList())
			if (a.getDevName().equals(name))
				return a;
		throw new AssertionError("no appliance " + name);
	}

	/** Learning "volume +" and "mute" on the TV, then the remote sends them; an unlearned key is refused. */
	@Test
	public void tvLearnsKeysThenSendsThem() {
		s.loginAsAdmin();
		open(TVSetActivity.class, "com.telvator.intent.activity.HR_ApplyDev", applyDev("客厅电视"));
		// Before learning starts, tapping a key only brings the irset_before_study message.
		tapForToast(R.id.tvset_gridlayout_mute, str(R.string.irset_before_study));
		phone.click(R.id.tvset_study);
		// Learning counts as started once the study button's label reads irset_stop.
		assertTrue("learning started", phone.waitFor(() -> text(R.id.tvset_study).equals(str(R.string.irset_stop)), 5000));
		tapForToast(R.id.tvset_gridlayout_vadd, str(R.string.operation_succeeds));
		tapForToast(R.id.tvset_gridlayout_mute, str(R.string.operation_succeeds));
		tapForToast(R.id.tvset_study, "'客厅电视'" + str(R.string.irset_stop_toast_part, 7));
		assertEquals(str(R.string.irset_start), text(R.id.tvset_study));
		// Leaves the set screen before the same appliance's control screen is opened.
		phone.click(R.id.top_back);

		open(TVCtrlActivity.class, "com.telvator.intent.activity.HR_ApplyDev", applyDev("客厅电视"));
		tapForToast(R.id.tvctrl_gridlayout_mute, str(R.string.operation_succeeds));
		// Each sent key leaves its code in lastKey; mute and volume + must arrive as different
		// codes.
		assertEquals(0x0F, s.gateway.appliance("客厅电视").lastKey);
		tapForToast(R.id.tvctrl_gridlayout_vadd, str(R.string.operation_succeeds));
		assertEquals(0x11, s.gateway.appliance("客厅电视").lastKey);
		s.gateway.clearReceived();
		// menu was never learned, so the screen answers with apply_btn_not_study.
		tapForToast(R.id.tvctrl_gridlayout_menu, str(R.string.apply_btn_not_study));
		// Time passes before the check, so a late send would still be caught.
		phone.run(300);
		assertTrue("an unlearned key sends nothing", s.gateway.received(0x24).isEmpty());
	}

	/** Matching the air conditioner to a brand and model, then power on, cooling and 24 degrees. */
	@Test
	public void airConMatchedThenControlled() {
		// This test logs in with user and password from the start screen instead of loginAsAdmin.
		s.loginFromStart("admin", "123456");
		open(AirSetActivity.class, "com.telvator.intent.activity.HR_ApplyDev", applyDev("卧室空调"));
		phone.click(R.id.irset_match_codelib_brand_spinner);
		ListView brands = phone.view(R.id.single_list_view);
		assertEquals("brand.txt's brands in order", 5, brands.getAdapter().getCount());
		// Picks the second brand, passing the adapter's own row view as the clicked view.
		brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1);
		phone.step();
		assertEquals("Midea", text(R.id.irset_match_codelib_brand_spinner_text));
		phone.click(R.id.irset_match_codelib_next);
		// After next, the match type shows the brand, two spaces and the model "007".
		assertEquals("Midea  007", text(R.id.irset_match_codelib_match_type));
		tapForToast(R.id.irset_match_codelib_test_on,
				str(R.string.operation_succeeds) + str(R.string.irset_device_responding));
		phone.click(R.id.irset_match_codelib_commit);
		assertTrue("matched screen closes", phone.waitFor(() -> !(phone.top() instanceof AirSetActivity), 5000));
		// The model read back is 7, the same model shown as "007" above.
		assertTrue("the app re-reads the matched keys", phone.waitFor(
				() -> applyDev("卧室空调").getIrStudyStatus().get(0).getLibDevModel()[1] == 7, 5000));

		AirCtrlActivity air = (AirCtrlActivity) open(AirCtrlActivity.class, "com.telvator.intent.activity.HR_ApplyDev",
				applyDev("卧室空调"));
		// Opening the control screen brings an init message; the taps wait until it has been seen.
		waitToast(str(R.string.codelib_type_init_succeeds));
		Home.Appliance a = s.gateway.appliance("卧室空调");
		tapForToast(R.id.airctrl_on_off, str(R.string.operation_succeeds));
		assertEquals(1, a.power);
		tapForToast(R.id.airctrl_cooling, str(R.string.operation_succeeds));
		assertEquals(3, a.mode);
		SeekBar temp = phone.view(R.id.airctrl_layout_seek_seekBar);
		// setProgress alone sends nothing; the stop-tracking callback below, as a finger lift
		// would, sends it. Progress 8 ends as 24 degrees at the gateway and on screen.
		temp.setProgress(8);
		ShadowToast.reset();
		shadowOf(temp).getOnSeekBarChangeListener().onStopTrackingTouch(temp);
		waitToast(str(R.string.operation_succeeds));
		assertEquals(24, a.temp);
		assertEquals("24", text(R.id.airctrl_layout_textview_num));
		// After cooling is chosen, the cooling button is drawn in air_red.
		assertEquals(air.getResources().getColor(R.color.air_red), ((TextView) phone.view(R.id.airctrl_cooling)).getCurrentTextColor());
	}

	/** A colour from the wheel, then night, then rainbow twice: the light keeps each mode and the speed badge steps. */
	@Test
	public void rgbColourNightRainbow() {
		s.loginAsAdmin();
		HR_RGBLight light = DevInfoAction.get().getRGBLightList().get(0);
		open(RGBCtrlActivity.class, "com.telvator.intent.activity.HR_RGBLight", light);
		Home.Device d = s.gateway.device(5, "RGB Strip");
		View picker = phone.view(R.id.rgb_picker);
		// A point h/4 right of the picker's centre on its middle row; e.g. a 400 x 300 picker is
		// touched at (275, 150).
		touch(picker, picker.getWidth() / 2f + picker.getHeight() / 4f, picker.getHeight() / 2f);
		// Accepts any colour except r 0xFF with g 0x80, as long as mode 1 is set.
		assertTrue("colour sent", phone.waitFor(() -> d.model == 1 && (d.r != 0xFF || d.g != 0x80), 5000));
		phone.click(R.id.rgb_night);
		assertTrue(phone.waitFor(() -> d.model == 3 && d.r == 0x88, 5000));
		View rainbow = phone.view(R.id.rgb_rainbow);
		// The speed badge is the second child of the rainbow button's parent.
		TextView badge = (TextView) ((ViewGroup) rainbow.getParent()).getChildAt(1);
		assertEquals("1", badge.getText().toString());
		phone.click(R.id.rgb_rainbow);
		// Each rainbow tap raises both the light's r field and the badge by one: 1, 2, then 3.
		assertTrue(phone.waitFor(() -> d.model == 6 && d.r == 2 && "2".equals(badge.getText().toString()), 5000));
		phone.click(R.id.rgb_rainbow);
		assertTrue(phone.waitFor(() -> d.model == 6 && d.r == 3 && "3".equals(badge.getText().toString()), 5000));
	}
}
