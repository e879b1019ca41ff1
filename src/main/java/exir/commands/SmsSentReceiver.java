/*
 * Handles the sent report of an SMS sent by the SMSSend command. It reads the result code set for
 * the broadcast and shows a toast on success or for any of four SmsManager error codes.
 */
package exir.commands;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import sama.framework.app.AppViewer;

final class SmsSentReceiver extends BroadcastReceiver {
    SmsSentReceiver() {
    }

    public final void onReceive(final Context context, final Intent intent) {
        // Other codes show nothing.
        switch (this.getResultCode()) {
            case Activity.RESULT_OK: {
                Toast.makeText(AppViewer.getContext(), "\u067e\u064a\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f", Toast.LENGTH_SHORT).show();
                // Only success closes the progress dialog that SMSSend stored in BuiltinCommands;
                // on the error codes below, the dialog stays open.
                BuiltinCommands.progressDialog.dismiss();
                break;
            }
            case SmsManager.RESULT_ERROR_NULL_PDU: {
                Toast.makeText(AppViewer.getContext(), "Null PDU", Toast.LENGTH_SHORT).show();
                break;
            }
            case SmsManager.RESULT_ERROR_RADIO_OFF: {
                Toast.makeText(AppViewer.getContext(), "Radio off", Toast.LENGTH_SHORT).show();
                break;
            }
            case SmsManager.RESULT_ERROR_NO_SERVICE: {
                Toast.makeText(AppViewer.getContext(), "No service", Toast.LENGTH_SHORT).show();
                break;
            }
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                Toast.makeText(AppViewer.getContext(), "Generic failure", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
