package com.ralvivik.mobile.portal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.membership.Membership;
import com.ralvivik.mobile.portal.membership.Membership2;

/**
 * Receives incoming SMS (declared in the manifest for SMS_RECEIVED). A message from the membership
 * server's number registers the user: registered is set and saved, and the membership page that
 * waits for the reply closes. The first membership page (shown at start) goes on to FirstPage; the
 * second one returns to the service that opened it. Messages from other numbers are ignored.
 * The membership pages subclass it for their own SMS_SENT receivers.
 */
public class SmsReceiver extends BroadcastReceiver {

	/** The number the server replies from; PortalDataStore sets it from the settings. */
	public static String serverNumber;
	/** True while the first membership page waits, false while the second one does. */
	public static boolean isFirstMembership;
	public static Membership firstMembership;
	public static Membership2 secondMembership;

	public SmsReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (int i = 0; i < messages.length; i++) {
			// Numbers are compared as phone numbers, so "+98912..." matches "0912...".
			if (PhoneNumberUtils.compare(serverNumber, messages[i].getOriginatingAddress())) {
				AppContext settings = AppContext.getInstance();
				settings.registered = true;
				AppContext.save(settings);

				// A page is waiting only while the app runs; after a restart only the flag is saved.
				if (isFirstMembership && firstMembership != null) {
					Membership page = firstMembership;
					firstMembership = null;
					page.goToFirstPage();
				} else if (!isFirstMembership && secondMembership != null) {
					Membership2 page = secondMembership;
					secondMembership = null;
					page.unregisterSmsReceiver();
					page.finish();
				}
				return;
			}
		}
	}
}
