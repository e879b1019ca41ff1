/*
 * Reports the outcome of the SMS sent from Membership2 when the SMS_SENT broadcast arrives. It
 * reads the broadcast result code. RESULT_OK shows a toast saying the request was sent. Any other
 * code hides the progress view and shows a send-error toast.
 */
package com.ralvivik.mobile.portal.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.utils.SmsReceiver;

final class Membership2SmsReceiver extends SmsReceiver {

    private Membership2 membership2;

    Membership2SmsReceiver(Membership2 membership2) {
        super();
        this.membership2 = membership2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any code other than RESULT_OK, including each SmsManager error code, takes the failure
        // branch.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(membership2, "درخواست عضويت ارسال گرديد." +
                        "لطفا تا دريافت پاسخ منتظر بمانيد.",
                        Toast.LENGTH_LONG).show();
                break;
            default:
                // On success the progress view stays visible while waiting for a reply.
                membership2.findViewById(ViewIds.membership2Progress).setVisibility(View.GONE);
                Toast.makeText(membership2.getBaseContext(),
                        "خطا در ارسال پيام", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
