package com.ralvivik.mobile.portal.utils.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A tap on a device row ends the search and returns the device's address, the last 17 characters
 * of the row, as the list's result.
 */
final class DeviceClickListener implements AdapterView.OnItemClickListener
{
	private DeviceListActivity activity;

	DeviceClickListener(DeviceListActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.bluetoothAdapter.cancelDiscovery();
		// Rows read "name\naddress", and an address such as 00:11:22:33:44:55 is 17 characters.
		String info = ((TextView)view).getText().toString();
		String address = info.substring(info.length() - 17);
		Intent intent = new Intent();
		intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
