/*
 * Lists paired Bluetooth devices when the screen opens and lists newly discovered ones after a
 * scan started from the options menu. Both lists share one click listener. DeviceDiscoveryReceiver
 * is registered in onCreate and fills the new-devices adapter as broadcasts arrive. It is
 * unregistered in onDestroy after any running discovery is cancelled.
 */
package com.ralvivik.mobile.portal.utils.chat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.StringRes;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;

import java.util.Iterator;
import java.util.Set;

import sama.framework.app.Portlet;

public class DeviceListActivity extends Portlet
{
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Package-visible so DeviceDiscoveryReceiver can add entries to it.
	 */
	ArrayAdapter newDevicesAdapter;

	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	private ArrayAdapter pairedDevicesAdapter;
	private AdapterView.OnItemClickListener deviceClickListener = new DeviceClickListener(this);
	private final BroadcastReceiver discoveryReceiver = new DeviceDiscoveryReceiver(this);

	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setController(new TitlePageController());
		super.onCreate(savedInstanceState);
		setTitleText("\u0644\u06cc\u0633\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0647\u0627");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.deviceListScreen);
		// The result stays canceled unless it is changed later, so leaving without a choice
		// reports cancellation.
		setResult(RESULT_CANCELED);
		pairedDevicesAdapter = new ArrayAdapter<Object>(this, LayoutIds.deviceListItem);
		newDevicesAdapter = new ArrayAdapter<Object>(this, LayoutIds.deviceListItem);
		ListView pairedList = (ListView)findViewById(ViewIds.pairedDeviceList);
		pairedList.setAdapter(pairedDevicesAdapter);
		pairedList.setOnItemClickListener(deviceClickListener);
		ListView newList = (ListView)findViewById(ViewIds.newDeviceList);
		newList.setAdapter(newDevicesAdapter);
		newList.setOnItemClickListener(deviceClickListener);
		// The same receiver is registered once for each broadcast action it handles.
		IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
		registerReceiver(discoveryReceiver, intentFilter);
		intentFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		registerReceiver(discoveryReceiver, intentFilter);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set bondedDevices = bluetoothAdapter.getBondedDevices();
		// With no bonded devices, the paired list shows one placeholder line instead, and its
		// title keeps the visibility set by the layout.
		if (bondedDevices.size() > 0) {
			findViewById(ViewIds.pairedDevicesTitle).setVisibility(View.VISIBLE);
			Iterator iterator = bondedDevices.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice bluetoothDevice = (BluetoothDevice)iterator.next();
				pairedDevicesAdapter.add(new StringBuilder(String.valueOf(bluetoothDevice.getName())).append("\n").append(bluetoothDevice.getAddress()).toString());
			}
		} else {
			CharSequence charSequence = getResources().getText(StringRes.noPairedDevices);
			String string = charSequence.toString();
			pairedDevicesAdapter.add(string);
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one menu item with id 1; onOptionsItemSelected does not check the id.
		menu.add(0, 1, 0, "\u062c\u0633\u062a\u062c\u0648");
		return true;
	}
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is set in onCreate, so it is null only if onCreate never reached that line.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		unregisterReceiver(discoveryReceiver);
	}
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Log.d("DeviceListActivity", "doDiscovery()");
		setProgressBarIndeterminateVisibility(true);
		setTitle(StringRes.discoveringTitle);
		findViewById(ViewIds.newDevicesTitle).setVisibility(View.VISIBLE);
		// Any scan in progress is cancelled before the list is cleared and a new scan is started.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		newDevicesAdapter.clear();
		bluetoothAdapter.startDiscovery();
		return true;
	}
}
