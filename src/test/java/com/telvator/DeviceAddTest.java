package com.telvator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.telvator.view.activity.AddDeviceActivity;
import com.telvator.view.activity.BottomMenuActivity;
import com.telvator.view.activity.EditInfoActivity;
import com.telvator.view.activity.HomeManageActivity;

import gateway.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Adding a device through the gateway's join window, and editing a device's name and place. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;
	private final DeviceScreens ui = new DeviceScreens(phone);

	@Before
	public void login() {
		s.loginAsAdmin();
		ui.openDeviceTab();
	}

	@After
	public void tearDown() {
		s.close();
	}

	private String text(int id) {
		return phone.<TextView>view(id).getText().toString();
	}

	private void openAddDevice() {
		ui.tap(phone.app.getString(R.string.add_device));
		assertTrue(phone.waitForScreen(AddDeviceActivity.class, 8000));
	}

	/** Opens the join window and waits for the device the gateway reports; its address and type name. */
	private String scan() {
		ListView found = phone.view(R.id.add_device_list);
		Object before = found.getAdapter();
		phone.click(R.id.add_device_surch);
		assertTrue(phone.waitFor(() -> found.getAdapter() != before, 10000));
		phone.run(100);
		List<String> row = phone.texts();
		int at = row.indexOf(phone.app.getString(R.string.dev_scan));
		return row.get(at + 1) + " " + row.get(at + 2);
	}

	/** Scan shows each waiting device with its type name; a new switch panel registered in a room of the second floor,
	 * with its channels named and placed, shows its channels in the Device tab under their rooms, and the gateway holds them. */
	@Test
	public void registersSwitchPanelAndItsChannels() {
		openAddDevice();
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			seen.add(scan());
		assertEquals("[1,0,0,2 Switch panel, 5,0,0,2 RGB light, 8,0,0,2 Curtain controller, 1,0,0,2 Switch panel]", seen.toString());

		phone.tap("Switch panel");
		assertTrue(text(R.id.add_device_name).startsWith("Switch panel"));
		phone.type(R.id.add_device_name, "Hall light");
		ui.place(R.id.add_device_room_spinner, 1, 0);
		assertEquals("Second Floor  ┊  Study", text(R.id.add_device_room_spinner_text));
		phone.click(R.id.add_device_regist);
		assertTrue(phone.waitFor(() -> phone.view(R.id.add_electric_scrollview).isShown(), 10000));
		assertTrue(phone.view(R.id.add_electric_layout3).isShown());
		assertFalse(phone.view(R.id.add_electric_layout4).isShown());

		phone.type(R.id.add_electric_name1, "Hall lamp");
		phone.type(R.id.add_electric_name2, "Hall spot");
		ui.place(R.id.add_electric_addr_spinner2, 1, 1);
		phone.type(R.id.add_electric_name3, "Hall fan");
		phone.click(R.id.add_device_btn_commit);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 10000));

		ui.showRoom(2, 1);
		assertTrue(phone.waitFor(() -> ui.tiles().contains("Hall lamp"), 8000));
		assertTrue(ui.tiles().contains("Hall fan"));
		assertFalse(ui.tiles().contains("Hall spot"));
		ui.showRoom(2, 2);
		assertTrue(ui.tiles().contains("Hall spot"));
		synchronized (s.gateway.home()) {
			Home.Device d = s.gateway.device(1, "Hall light");
			assertEquals(2, d.floor);
			assertEquals(4, d.room);
			assertEquals(3, d.relays.size());
			String[] got = new String[3];
			for (Home.Relay r : d.relays)
				got[r.seq] = r.name + " " + r.floor + "/" + r.room;
			assertArrayEquals(new String[] { "Hall lamp 2/4", "Hall spot 2/5", "Hall fan 2/4" }, got);
		}
	}

	/** Register before a scan and with an empty name is refused with the code's messages; Back while scanned closes the
	 * join window; Back after registering a relay device, confirmed, removes it from the gateway. */
	@Test
	public void refusesAndAborts() {
		openAddDevice();
		phone.click(R.id.add_device_regist);
		assertEquals(phone.app.getString(R.string.not_allow_regist), phone.toast());
		scan();
		phone.click(R.id.top_back);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 8000));
		assertTrue(phone.waitFor(() -> s.gateway.received(0x04).size() == 2, 8000));
		assertArrayEquals(new byte[] { 2, 4 }, s.gateway.received(0x04).get(1));

		openAddDevice();
		for (int i = 0; i < 3 && !scan().endsWith("Switch panel"); i++)
			;
		phone.type(R.id.add_device_name, "");
		phone.click(R.id.add_device_regist);
		assertEquals(phone.app.getString(R.string.text_input_check), phone.toast());
		phone.type(R.id.add_device_name, "Hall light");
		phone.click(R.id.add_device_regist);
		assertTrue(phone.waitFor(() -> phone.view(R.id.add_electric_scrollview).isShown(), 10000));
		assertTrue(s.gateway.device(1, "Hall light") != null);
		phone.click(R.id.top_back);
		assertTrue(phone.top() instanceof AddDeviceActivity);
		phone.tap(phone.app.getString(R.string.btn_commit));
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 10000));
		assertEquals(phone.app.getString(R.string.abort_add_device), phone.toast());
		assertNull(s.gateway.device(1, "Hall light"));
	}

	/** A channel renamed and moved to another room (picked straight from the room list) shows under that room, and the
	 * gateway holds its new name and place. */
	@Test
	public void editsChannelNameAndPlace() {
		ui.longPress("Spot Light");
		assertTrue(phone.waitForScreen(BottomMenuActivity.class, 8000));
		phone.tap(phone.app.getString(R.string.bottom_update_type_1));
		assertTrue(phone.waitForScreen(EditInfoActivity.class, 8000));
		assertEquals("Spot Light", text(R.id.edit_info_name));
		phone.type(R.id.edit_info_name, "Porch light");
		ui.place(R.id.edit_info_install_spinner, -1, 1);
		assertEquals("一楼  ┊  卧室", text(R.id.edit_info_install_spinner_text));
		phone.click(R.id.edit_info_btn_commit);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 10000));
		assertEquals("Porch light 1/2", relay("客厅开关", 1));
		ui.showRoom(1, 2);
		assertTrue(phone.waitFor(() -> ui.tiles().contains("Porch light"), 8000));
		assertFalse(ui.tiles().contains("Spot Light"));
	}

	private String relay(String device, int seq) {
		synchronized (s.gateway.home()) {
			Home.Relay r = s.gateway.device(1, device).relay(seq);
			return r.name + " " + r.floor + "/" + r.room;
		}
	}
}
