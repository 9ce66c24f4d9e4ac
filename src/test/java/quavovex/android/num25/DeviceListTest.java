/*
 * Robolectric test of the device picker opened from the battle screen: paired devices and devices
 * found by discovery are listed once each, under a header row. Each row shows the name and record
 * stored for that address when there is one. A tap on a device ends the picker with its address,
 * while a tap on the header does nothing.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import quavovex.android.num25.ds.dao.DaoBattle;
import quavovex.android.num25.scene.Game;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	private BluetoothDevice rival;

	@Before
	public void setUp() {
		Player.freshInstall();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Paired before the screen opens, so it is listed as a paired device.
		rival = device(BattleTest.RIVAL, "Rival", BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(rival));
	}

	@Test
	public void pairedAndFoundDevicesAreListedWithTheirRecordAndATapReturnsTheAddress() {
		// The stored name replaces the device's own name in the list.
		DaoBattle.insert(RuntimeEnvironment.getApplication(), BattleTest.RIVAL, "Stored rival", 1, 2);
		Game game = Player.follow(BattleTest.launchBattle(), Game.class);
		Player.find(game, R.drawable.btn_game_search).performClick();
		BluetoothDeviceList devices = Player.follow(game, BluetoothDeviceList.class);
		BluetoothDevice newcomer = device("12:34:56:78:9A:BC", "Newcomer", BluetoothDevice.BOND_NONE);
		for (BluetoothDevice found : new BluetoothDevice[] {newcomer, rival}) {
			// The rival is also found by discovery but still appears only once.
			devices.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		Player.settle();

		ListView list = BattleTest.findList(devices);
		// Header, rival, newcomer.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Select a device", text(list, 0, R.id.btn_bt_header_title));
		assertEquals("Stored rival", text(list, 1, R.id.tv_bt_row_name));
		assertEquals("1 win 2 lost", text(list, 1, R.id.tv_bt_row_history));
		assertEquals("Newcomer", text(list, 2, R.id.tv_bt_row_name));
		// A device with no stored record shows an empty history line.
		assertEquals("", text(list, 2, R.id.tv_bt_row_history));

		list.performItemClick(null, 0, 0);
		// A tap on the header does not close the picker.
		assertFalse(devices.isFinishing());
		list.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
		// The picked row's address is returned to the game screen.
		assertEquals("12:34:56:78:9A:BC",
				shadowOf(devices).getResultIntent().getStringExtra(BluetoothDeviceList.EXTRA_DEVICE_ADDRESS));
	}

	private static BluetoothDevice device(String address, String name, int bond) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bond);
		return device;
	}

	private static String text(ListView list, int position, int id) {
		// Builds the row fresh from the adapter, without scrolling the list.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
