/*
 * Reports the delivery result of the activation SMS as a short toast, then closes the progress
 * dialog of the Membership page given at construction. RESULT_OK and RESULT_CANCELED each get a
 * toast, and any other code shows none.
 */
package com.ralvivik.mobile.portal.membership;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Delivery report of the activation SMS that Membership sends.
 */
final class ActivationDeliveredReceiver extends BroadcastReceiver {

	private final Membership membership;

	ActivationDeliveredReceiver(Membership membership) {
		this.membership = membership;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		// This runs after the switch for every result code, including those it ignores, so the
		// dialog closes however delivery ends.
		membership.progressDialog.dismiss();
	}
}
