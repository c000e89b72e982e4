/*
 * Drives the app under Robolectric against a gateway stub, through the device settings list and
 * the Device tab, and checks both what the screen lists and what the stub holds or received. Each
 * test logs in, opens a screen with the helpers here, and acts on list rows by the device name
 * they show. The helpers cover opening the settings list, picking an item from the overflow menu,
 * going back to the main screen and pressing a button inside one row. Session owns the phone and
 * the gateway for one test and is closed after each.
 */
package com.telvator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.view.activity.AddApplyActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.EditInfoActivity;
import com.telvator.view.activity.HomeManageActivity;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SetDeviceActivity;

import gateway.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Settings, devices (list, sort, search, delete, multi-delete) and IR appliances. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own session, phone
	 * and screens helper.
	 */
	private final Session s = new Session();
	private final PhoneHost phone = s.phone;
	private final DeviceScreens ui = new DeviceScreens(phone);

	@After
	public void tearDown() {
		// JUnit runs this after a failed test too, so the session is closed whichever way the test
		// ends.
		s.close();
	}

	private void openDeviceSettings() {
		phone.launch(SetDeviceActivity.class);
		// Lets the phone run 100 ms of real and looper time, so the list is filled before any row
		// is read.
		phone.run(100);
	}

	private void menu(String item) {
		// The overflow button must open the menu first; tap then finds the item by its shown text,
		// so the string must match exactly.
		phone.click(R.id.top_overflow);
		phone.tap(item);
	}

	private void backToMain() {
		phone.click(R.id.top_back);
		// Fails the test unless the main screen is on top within 8 seconds.
		assertTrue(phone.waitForScreen(MainActivity.class, 8000));
	}

	/** Taps a button of the row showing this device in Settings, devices. */
	private void rowButton(String device, int button) {
		// The device name is mapped to its list position and then to that row's view; the button
		// is clicked on that view, and step lets the app handle the click and any screen it
		// starts.
		View row = ui.deviceRow(ui.deviceRowIndex(device));
		row.findViewById(button).performClick();
		phone.step();
	}

	/** The list shows the home's devices; sorting by room puts the second floor's first, by type the switch panel
	 * first; search narrows it; a device edited from it is renamed and moved; deleting the switch panel removes it
	 * from the list, the gateway and the Device tab. */
	@Test
	public void listsSortsSearchesAndDeletes() {
		s.loginAsAdmin();
		openDeviceSettings();
		List<String> rows = ui.deviceRows();
		// In the default order 客厅开关 comes before Study Relay Box.
		assertTrue(rows.indexOf("客厅开关") < rows.indexOf("Study Relay Box"));
		menu(phone.app.getString(R.string.sort_room));
		rows = ui.deviceRows();
		// Sorting by room adds header rows that begin with "#", so the first row is a floor
		// header, not a device.
		assertEquals("# Second Floor", rows.get(0));
		assertTrue(rows.indexOf("Study Relay Box") < rows.indexOf("客厅开关"));
		menu(phone.app.getString(R.string.sort_type));
		rows = ui.deviceRows();
		assertTrue(rows.indexOf("客厅开关") < rows.indexOf("Study Relay Box"));
		// By type, the row right before Back Door is its group's header row.
		assertEquals("# 智能门锁", rows.get(rows.indexOf("Back Door") - 1));

		phone.click(R.id.top_search_iv);
		phone.type(R.id.top_search_et, "Desk");
		// Searching "Desk" leaves two rows, with Desk Dimmer second.
		assertEquals(2, ui.deviceRows().size());
		assertEquals("Desk Dimmer", ui.deviceRows().get(1));
		rowButton("Desk Dimmer", R.id.item_edit);
		assertTrue(phone.waitForScreen(EditInfoActivity.class, 8000));
		phone.type(R.id.edit_info_name, "Desk Light");
		// The spinner choice is checked below through the stub's record, which must read floor 2,
		// room 5.
		ui.place(R.id.edit_info_install_spinner, 1, 1);
		phone.click(R.id.edit_info_btn_commit);
		assertTrue(phone.waitForScreen(SetDeviceActivity.class, 10000));
		assertTrue(ui.deviceRows().contains("Desk Light"));
		Home.Device lamp = s.gateway.device(19, "Desk Light");
		assertEquals("2/5", lamp.floor + "/" + lamp.room);
		// Clearing the search brings back the full list for the delete step.
		phone.click(R.id.top_search_clear_text_btn);

		rowButton("客厅开关", R.id.item_delete);
		// The confirmation quotes Spot Light, a channel of this switch panel that also shows as
		// its own tile.
		assertTrue(phone.texts().contains("\"Spot Light\""));
		phone.click(R.id.delete_dialog_btn_commit);
		// The row goes away asynchronously, so the test polls for up to 10 seconds instead of
		// checking once.
		assertTrue(phone.waitFor(() -> !ui.deviceRows().contains("客厅开关"), 10000));
		assertNull(s.gateway.device(1, "客厅开关"));
		backToMain();
		ui.openDeviceTab();
		// Spot Light belonged to the deleted panel and is gone; Bedside Lamp, a channel of another
		// device, stays.
		assertFalse(ui.tiles().contains("Spot Light"));
		assertTrue(ui.tiles().contains("Bedside Lamp"));
	}

	/** Multi-delete asks for the password: a wrong one is refused; the right one lets two ticked devices go at once. */
	@Test
	public void multiDeleteBehindPassword() {
		s.loginAsAdmin();
		openDeviceSettings();
		String multi = "多任务删除";
		menu(multi);
		// A wrong password gives the error toast and leaves the bottom action bar hidden, so
		// multi-select never starts.
		phone.type(R.id.dialog_user_pass, "654321");
		phone.click(R.id.dialog_user_btn_commit);
		assertEquals("密码错误", phone.toast());
		assertFalse(phone.view(R.id.bottom_ll).isShown());

		menu(multi);
		// 123456 is the password the admin logs in with in the other tests.
		phone.type(R.id.dialog_user_pass, "123456");
		phone.click(R.id.dialog_user_btn_commit);
		assertTrue(phone.view(R.id.bottom_ll).isShown());
		// In multi-select mode each row's checkbox ticks it; two devices are ticked here.
		rowButton("RGB Strip", R.id.group_checkbox);
		rowButton("客厅窗帘", R.id.group_checkbox);
		phone.click(R.id.bottom_btn_commit);
		// The toast begins with the count of devices removed; up to 20 seconds is allowed for both
		// deletions.
		assertTrue(phone.waitFor(() -> phone.toast().startsWith("成功删除：2"), 20000));
		assertNull(s.gateway.device(5, "RGB Strip"));
		assertNull(s.gateway.device(8, "客厅窗帘"));
		// IR Blaster was not ticked and must still be there.
		assertTrue(s.gateway.device(7, "IR Blaster") != null);
		// Exactly two frames with command 0x05 reached the stub, matching the two ticked devices.
		assertEquals(2, s.gateway.received(0x05).size());
		assertFalse(ui.deviceRows().contains("RGB Strip"));
		assertFalse(ui.deviceRows().contains("客厅窗帘"));
	}

	/** A TV added on the IR transmitter shows in the Device tab; its IR transmitter can be changed from the long-press
	 * menu; deleting it in Settings, devices removes it from the gateway and the Device tab. */
	@Test
	public void addsMovesAndDeletesTvAppliance() {
		// The stub's home object is locked here and in appliance() below, so it is changed and
		// read only under its lock.
		synchronized (s.gateway.home()) {
			Home.Device ir = new Home.Device();
			ir.type = 7;
			// This address, 7,0,0,2, is what the TV's IR field must read after the move, printed
			// as 07000002.
			ir.addr = new byte[] { 7, 0, 0, 2 };
			ir.name = "Bedroom IR";
			ir.floor = 1;
			ir.room = 2;
			s.gateway.home().devices.add(ir);
		}
		s.loginAsAdmin();
		ui.openDeviceTab();
		ui.tap(phone.app.getString(R.string.add_apply));
		assertTrue(phone.waitForScreen(AddApplyActivity.class, 8000));
		ui.choose(R.id.add_apply_type_spinner, 0);
		assertEquals("TV", phone.<TextView>view(R.id.add_apply_type_spinner_text).getText().toString());
		phone.type(R.id.add_apply_name, "Bedroom TV");
		ui.place(R.id.add_apply_room_spinner, 0, 1);
		// Index 0 of the IR spinner is IR Blaster, whose address the TV shows below as 07000001.
		ui.choose(R.id.add_apply_ir_spinner, 0);
		assertEquals("IR Blaster", phone.<TextView>view(R.id.add_apply_ir_spinner_text).getText().toString());
		phone.click(R.id.add_apply_btn_commit);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 10000));
		assertTrue(phone.waitFor(() -> ui.tiles().contains("Bedroom TV"), 8000));
		// appliance() joins type, floor/room and IR address: type 2 on floor 1, room 2, using IR
		// Blaster at 07000001.
		assertEquals("2 1/2 07000001", appliance("Bedroom TV"));

		ui.longPress("Bedroom TV");
		assertTrue(phone.waitForScreen(BottomMenuActivity.class, 8000));
		phone.tap(phone.app.getString(R.string.bottom_irdev_change));
		ListView irs = phone.view(R.id.bottom_menu_irdev_change_listview);
		// Row 1 of the IR list is Bedroom IR, the transmitter added at the start; row 0 is IR
		// Blaster.
		irs.performItemClick(null, 1, 1);
		assertEquals("Bedroom IR", ((TextView) irs.getAdapter().getView(1, null, irs).findViewById(R.id.text_ckeck_items_txt)).getText());
		phone.click(R.id.bottom_menu_irdev_change_commit);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 10000));
		// After the commit only the IR address changed, to Bedroom IR's 07000002; type, floor and
		// room stay.
		assertEquals("2 1/2 07000002", appliance("Bedroom TV"));

		phone.click(R.id.top_back);
		assertTrue(phone.waitForScreen(MainActivity.class, 8000));
		openDeviceSettings();
		rowButton("Bedroom TV", R.id.item_delete);
		phone.click(R.id.delete_dialog_btn_commit);
		assertTrue(phone.waitFor(() -> !ui.deviceRows().contains("Bedroom TV"), 10000));
		assertNull(s.gateway.appliance("Bedroom TV"));
		// Only the first two bytes of the first command-0x13 frame are compared, and they must be
		// 2, 2.
		assertArrayEquals(new byte[] { 2, 2 }, new byte[] { s.gateway.received(0x13).get(0)[0], s.gateway.received(0x13).get(0)[1] });
		backToMain();
		ui.openDeviceTab();
		assertFalse(ui.tiles().contains("Bedroom TV"));
	}

	/**
	 * %02X pads each byte to two hex digits, so bytes 7,0,0,1 print as 07000001; an unknown name
	 * makes a a null and the field read throws NullPointerException.
	 */
	private String appliance(String name) {
		synchronized (s.gateway.home()) {
			Home.Appliance a = s.gateway.appliance(name);
			return a.elecType + " " + a.floor + "/" + a.room + " " + String.format("%02X%02X%02X%02X", a.ir[0], a.ir[1], a.ir[2], a.ir[3]);
		}
	}
}
