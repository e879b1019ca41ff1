package exir.commands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import sama.framework.app.AppViewer;

final class SmsDeliveredReceiver extends BroadcastReceiver {
    SmsDeliveredReceiver() {
    }

    public final void onReceive(final Context context, final Intent intent) {
        // Result -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Any other code shows nothing.
        switch (this.getResultCode()) {
            case -1: {
                Toast.makeText(AppViewer.getContext(), "SMS delivered", 0).show();
                break;
            }
            case 0: {
                Toast.makeText(AppViewer.getContext(), "SMS not delivered", 0).show();
                break;
            }
        }
    }
}
