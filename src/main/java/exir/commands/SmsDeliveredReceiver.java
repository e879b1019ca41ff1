/*
 * Shows a short toast for the SMS delivery report broadcast that SMSSend registers it for.
 * RESULT_OK reports the message as delivered, and RESULT_CANCELED reports it as not delivered.
 */
package exir.commands;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import sama.framework.app.AppViewer;

final class SmsDeliveredReceiver extends BroadcastReceiver {
    SmsDeliveredReceiver() {
    }

    public final void onReceive(final Context context, final Intent intent) {
        // Any other code shows nothing.
        switch (this.getResultCode()) {
            case Activity.RESULT_OK: {
                Toast.makeText(AppViewer.getContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
                break;
            }
            case Activity.RESULT_CANCELED: {
                Toast.makeText(AppViewer.getContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
