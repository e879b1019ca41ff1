/*
 * Drives the Bluetooth device picker and the chat screen on Robolectric's shadow adapter and
 * socket. The picker lists bonded devices and devices that discovery broadcasts report, and a tap
 * hands the chosen address back as the activity result. The chat opens through a portal script
 * command and asks the picker for a device. It then connects in the background, writes typed lines
 * to the socket and shows incoming ones. Before each test the launcher activity is started, along
 * with the database and settings that pages expect.
 */
package com.ralvivik.mobile.portal.utils.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.engine.ScriptHost;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.ViewIds;

import sama.framework.assets.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChatTest {

	/**
	 * The shadowed default adapter is used both to make test devices and to check discovery state.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	/** What the launcher does before a page opens: the first page, the database and the settings. */
	@Before
	public void startApp() {
		// setup() takes the launcher through create, start and resume before any page is built.
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
	}

	/**
	 * A shadow device has no name until one is set, and the picker rows show the name above the
	 * address.
	 */
	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void deviceListShowsPairedAndFoundDevicesAndReturnsTheTappedAddress() {
		BluetoothDevice paired = device("00:11:22:33:44:55", "Paired");
		shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
		// The paired list is read when the activity is set up, so the bonded set must be in place
		// before buildActivity.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

		// The menu starts a search; a device it finds arrives as a broadcast.
		list.onOptionsItemSelected(new RoboMenuItem(1));
		// Menu item 1 starts a search; isDiscovering shows that discovery began.
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = device("66:77:88:99:AA:BB", "Found");
		// The broadcast reaches the activity's receiver only when the main looper runs, hence the
		// idle() that follows.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();

		ListView pairedList = (ListView) list.findViewById(ViewIds.pairedDeviceList);
		ListView newList = (ListView) list.findViewById(ViewIds.newDeviceList);
		// Each row joins name and address with a newline, and the address part is what a tap
		// returns.
		assertEquals("Paired\n00:11:22:33:44:55", pairedList.getAdapter().getItem(0));
		assertEquals("Found\n66:77:88:99:AA:BB", newList.getAdapter().getItem(0));

		// Tapping a found device must cancel discovery, finish the picker and return RESULT_OK
		// with the address extra.
		newList.performItemClick(newList.getAdapter().getView(0, null, newList), 0, 0);
		assertFalse(adapter.isDiscovering());
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("66:77:88:99:AA:BB", shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void chatSendsTheTypedLineToTheSocketAndShowsTheReceivedOne() throws Exception {
		BluetoothDevice device = device("00:11:22:33:44:55", "Phone");
		// The script command starts the chat; nextStarted yields the intent it issued, so the
		// activity is built from that intent.
		new ScriptHost("", "<systemCommand commandName='showBluetoothChat'/>", "").run(PortalEngine.getInstance());
		ActivityController<BluetoothChat> controller = Robolectric.buildActivity(BluetoothChat.class,
				ScriptHost.nextStarted(BluetoothChat.class)).setup();
		BluetoothChat chat = controller.get();

		// The chat first asks the device list for a device.
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Feeding the picker's result back makes the chat connect to that address.
		shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
		// The connection is made off the main thread, so the test polls up to 500 times at 10 ms
		// (about 5 s) until the output stream is set.
		for (int i = 0; i < 500 && chat.output == null; i++) {
			Thread.sleep(10);
		}
		assertNotNull(chat.output);
		// Robolectric gives every RFCOMM socket of a device as one shared socket.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothChat.SERIAL_PORT);

		// Enter is sent as a down and an up event; the line must then appear on the socket as
		// UTF-8 and the field must be cleared.
		EditText input = (EditText) chat.findViewById(R.id.chatInput);
		input.setText("\u0633\u0644\u0627\u0645");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Nothing else writes to the socket, so available() gives the whole sent line.
		InputStream sent = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[sent.available()];
		sent.read(bytes);
		assertEquals("\u0633\u0644\u0627\u0645", new String(bytes, "UTF-8"));
		assertEquals("", input.getText().toString());

		// Bytes fed here arrive on the chat's reading thread, and the view shows them only after
		// the main looper runs, so each poll round idles it.
		OutputStream received = shadowOf(socket).getInputStreamFeeder();
		received.write("\u062f\u0631\u0648\u062f".getBytes("UTF-8"));
		received.flush();
		TextView conversation = (TextView) chat.findViewById(R.id.chatText);
		String shown = "";
		for (int i = 0; i < 500 && !shown.contains("Phone: \u062f\u0631\u0648\u062f"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			shown = conversation.getText().toString();
		}
		// Own lines carry a fixed local prefix and received lines carry the device name; each line
		// ends with a newline.
		assertTrue(shown, shown.contains("\u0645\u0646: \u0633\u0644\u0627\u0645\n"));
		assertTrue(shown, shown.contains("Phone: \u062f\u0631\u0648\u062f\n"));
		// The device closing its end ends the chat's reading.
		received.close();
		// Closing the feeder ends the read loop before destroy tears the chat down.
		controller.destroy();
	}
}
