/*
 * Turns the send result of the activation SMS into a short toast and ends the wait on the progress
 * dialog of the Membership page given at construction.
 */
package com.ralvivik.mobile.portal.membership;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Result of the activation SMS that Membership sends: shows whether it went out and closes the
 * page's progress dialog.
 */
final class ActivationSentReceiver extends BroadcastReceiver {

	/**
	 * The page whose progressDialog this receiver closes.
	 */
	private final Membership membership;

	ActivationSentReceiver(Membership membership) {
		this.membership = membership;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The result code is set by the SMS layer for the sent broadcast. RESULT_OK means the
		// message went out, and each listed SmsManager error gets its own toast. An unlisted code
		// shows no toast but still reaches the dismiss below.
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "\u067e\u064a\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(context, "No service", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(context, "Generic failure", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		// Sent or failed, the wait is over.
		membership.progressDialog.dismiss();
	}
}
