package exir.commands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import sama.framework.app.AppViewer;

final class SmsSentReceiver extends BroadcastReceiver {
    SmsSentReceiver() {
    }

    public final void onReceive(final Context context, final Intent intent) {
        // The codes follow SmsManager: -1 is RESULT_OK, 1 is a generic failure, 2 is radio off, 3
        // is a null PDU and 4 is no service. Other codes show nothing.
        switch (this.getResultCode()) {
            case -1: {
                Toast.makeText(AppViewer.getContext(), "\u067e\u064a\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u064a\u062f", 0).show();
                // Only the success case dismisses the dialog that SMSSend stored in
                // BuiltinCommands.progressDialog.
                BuiltinCommands.progressDialog.dismiss();
                break;
            }
            case 3: {
                Toast.makeText(AppViewer.getContext(), "Null PDU", 0).show();
                break;
            }
            case 2: {
                Toast.makeText(AppViewer.getContext(), "Radio off", 0).show();
                break;
            }
            case 4: {
                Toast.makeText(AppViewer.getContext(), "No service", 0).show();
                break;
            }
            case 1: {
                Toast.makeText(AppViewer.getContext(), "Generic failure", 0).show();
                break;
            }
        }
    }
}
