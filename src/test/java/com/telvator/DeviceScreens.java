package com.telvator;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.view.activity.HomeManageActivity;
import com.telvator.view.fragment.DeviceFragment;

import java.util.ArrayList;
import java.util.List;

/** The device screens as a person uses them: the home screen's Device tab, its floor/room filter, the drop-downs. */
class DeviceScreens {

	private final PhoneHost phone;

	DeviceScreens(PhoneHost phone) {
		this.phone = phone;
	}

	/** From the main screen: home management, then the Device tab. */
	void openDeviceTab() {
		phone.click(R.id.rl_homemanage);
		assertTrue(phone.waitForScreen(HomeManageActivity.class, 8000));
		phone.click(R.id.homemanage_tab_device);
		assertTrue(phone.waitFor(() -> grid() != null, 8000));
	}

	GridView grid() {
		if (!(phone.top() instanceof HomeManageActivity))
			return null;
		for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments())
			if (f instanceof DeviceFragment && f.getView() != null)
				return (GridView) f.getView().findViewById(R.id.manage_gridview);
		return null;
	}

	private View tile(int i) {
		return grid().getAdapter().getView(i, null, grid());
	}

	/** The names under the tiles of the Device tab, as its adapter draws them. */
	List<String> tiles() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			names.add(((TextView) tile(i).findViewById(R.id.grid_view_item_txt)).getText().toString());
		return names;
	}

	private int tileIndex(String name) {
		int i = tiles().indexOf(name);
		assertTrue("no tile " + name + " in " + tiles(), i >= 0);
		return i;
	}

	void tap(String tile) {
		int i = tileIndex(tile);
		grid().performItemClick(tile(i), i, i);
		phone.step();
	}

	void longPress(String tile) {
		int i = tileIndex(tile);
		grid().getOnItemLongClickListener().onItemLongClick(grid(), tile(i), i, i);
		phone.step();
	}

	/** The Device tab's floor/room filter: floor and room positions with "all" first. */
	void showRoom(int floor, int room) {
		phone.click(R.id.manage_top_layout);
		pick(R.id.install_select_left, floor, R.id.install_select_right, room);
	}

	/** A floor-and-room drop-down of the device screens, opened by tapping its field. floor -1: the floor list is left alone. */
	void place(int field, int floor, int room) {
		phone.click(field);
		pick(R.id.install_spinner_left, floor, R.id.install_spinner_right, room);
	}

	private void pick(int left, int floor, int right, int room) {
		if (floor >= 0) {
			phone.<ListView>view(left).performItemClick(null, floor, floor);
			phone.step();
		}
		phone.<ListView>view(right).performItemClick(null, room, room);
		phone.step();
	}

	/** A single-list drop-down (appliance type, IR transmitter): row position. */
	void choose(int field, int row) {
		phone.click(field);
		phone.<ListView>view(R.id.single_list_view).performItemClick(null, row, row);
		phone.step();
	}

	/** A row of Settings, devices, as its adapter draws it at that position (headers included). */
	View deviceRow(int position) {
		ExpandableListView list = phone.view(R.id.set_device_list);
		return list.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	/** The names and headers of Settings, devices, top to bottom. */
	List<String> deviceRows() {
		ExpandableListView list = phone.view(R.id.set_device_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			View row = deviceRow(i);
			TextView name = row.findViewById(R.id.textView1);
			rows.add(name != null ? name.getText().toString() : "# " + ((TextView) row.findViewById(R.id.header)).getText());
		}
		return rows;
	}

	int deviceRowIndex(String name) {
		int i = deviceRows().indexOf(name);
		assertTrue("no row " + name + " in " + deviceRows(), i >= 0);
		return i;
	}
}
