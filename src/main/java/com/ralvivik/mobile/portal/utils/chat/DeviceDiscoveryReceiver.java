/*
 * Handles Bluetooth discovery broadcasts for DeviceListActivity. Each found device that is not
 * already bonded is added to the activity's new-devices list as "name\naddress". When discovery
 * finishes, the progress indicator is turned off and the title is updated, and a placeholder line
 * is added if nothing was found.
 */
package com.ralvivik.mobile.portal.utils.chat;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvivik.mobile.portal.StringRes;

final class DeviceDiscoveryReceiver extends BroadcastReceiver
{
	private DeviceListActivity activity;

	DeviceDiscoveryReceiver(DeviceListActivity activity)
	{
		this.activity = activity;
	}
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice bluetoothDevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// 12 is BluetoothDevice.BOND_BONDED; bonded devices already appear in the paired list.
			if (bluetoothDevice.getBondState() != 12) {
				// String.valueOf makes a device with no name show as "null".
				activity.newDevicesAdapter.add(new StringBuilder(String.valueOf(bluetoothDevice.getName())).append("\n").append(bluetoothDevice.getAddress()).toString());
			}
		} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(StringRes.discoveryFinishedTitle);
			if (activity.newDevicesAdapter.getCount() == 0) {
				CharSequence charSequence = activity.getResources().getText(StringRes.noNewDevices);
				String string = charSequence.toString();
				activity.newDevicesAdapter.add(string);
			}
		}
	}
}
