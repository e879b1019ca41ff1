/*
 * Stops a dialog-driven extraction when the user cancels the progress dialog, by setting the
 * shared Unzipper's cancelled flag, which the worker checks after each file.
 */
package sama.framework.d.download;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private ProgressRunnable owner;

    ProgressCancelListener(final ProgressRunnable progressRunnable ) {
        owner = progressRunnable;
    }

    public final void onCancel(DialogInterface dialog) {
        owner.unzipper.cancelled = true;
    }
}
