package com.telvator;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.telvator.view.activity.AddDeviceActivity;
import com.telvator.view.activity.HomeManageActivity;
import com.telvator.view.fragment.DeviceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	private final Session s = new Session();
	private final PhoneHost phone = s.phone;

	@After
	public void tearDown() {
		s.close();
	}

	private GridView grid() {
		for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments())
			if (f instanceof DeviceFragment)
				return (GridView) f.getView().findViewById(R.id.manage_gridview);
		throw new AssertionError("no device tab");
	}

	@Test
	public void explore() {
		s.loginAsAdmin();
		phone.click(R.id.rl_homemanage);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 3000));
		phone.click(R.id.homemanage_tab_device);
		phone.run(300);
		GridView g = grid();
		System.out.println("GRID " + g.getAdapter().getCount());
		g.performItemClick(null, 0, 0);
		assertTrue(phone.waitForScreen(AddDeviceActivity.class, 3000));
		System.out.println("TEXTS " + phone.texts());
		phone.click(R.id.add_device_surch);
		phone.waitFor(() -> ((ListView) phone.view(R.id.add_device_list)).getCount() > 0, 5000);
		phone.run(300);
		System.out.println("TEXTS " + phone.texts() + " toast " + phone.toast());
		phone.type(R.id.add_device_name, "Hall light");
		place(R.id.add_device_room_spinner, 1, 0);
		System.out.println("TEXTS " + phone.texts());
		phone.click(R.id.add_device_regist);
		phone.waitFor(() -> phone.view(R.id.add_electric_scrollview).isShown(), 5000);
		System.out.println("TEXTS " + phone.texts() + " toast " + phone.toast());
		phone.type(R.id.add_electric_name1, "Hall lamp");
		phone.type(R.id.add_electric_name2, "Hall spot");
		place(R.id.add_electric_addr_spinner2, 1, 1);
		System.out.println("TEXTS " + phone.texts());
		phone.click(R.id.add_device_btn_commit);
		phone.waitForScreen(HomeManageActivity.class, 5000);
		phone.run(1000);
		synchronized (s.gateway.home()) {
			gateway.Home.Device d = s.gateway.device(1, "Hall light");
			System.out.println("DEV " + d.floor + "/" + d.room);
			for (gateway.Home.Relay r : d.relays) System.out.println("RELAY " + r.seq + " " + r.name + " " + r.floor + "/" + r.room);
			for (gateway.Home.Floor f : s.gateway.home().floors) System.out.println("FLOOR " + f.id + " " + f.name);
		}
		for (com.telvator.model.bean.device.HR_FloorInfo f : com.telvator.model.action.DevInfoAction.get().getFloorInfoList())
			System.out.println("APPFLOOR " + java.util.Arrays.toString(f.getDevAddr()) + " " + f.getDevName());
		GridView g2 = grid();
		for (int i = 0; i < g2.getAdapter().getCount(); i++) {
			com.telvator.model.bean.GridItem it = (com.telvator.model.bean.GridItem) g2.getAdapter().getItem(i);
			if (it.getDevType() == 1) System.out.println("GRIDITEM " + it.getRelayStatus().getElecName() + " " + java.util.Arrays.toString(it.getRelayStatus().getFloorId()) + java.util.Arrays.toString(it.getRelayStatus().getRoomId()));
		}
	}

	/** Opens a floor-and-room drop-down and picks a floor (-1: none tapped) and a room of it. */
	private void place(int spinner, int floor, int room) {
		phone.click(spinner);
		if (floor >= 0) {
			ListView left = phone.view(R.id.install_spinner_left);
			left.performItemClick(null, floor, floor);
			phone.step();
		}
		ListView right = phone.view(R.id.install_spinner_right);
		right.performItemClick(null, room, room);
		phone.step();
	}
}
