/*
 * Runs on the UI thread to put up a spinner dialog for an extraction. Through its show listener,
 * it starts the worker only once the dialog appears. The Unzipper it holds is the shared state: it
 * owns the dialog, the cancel flag and the callback. The listener and worker classes reach that
 * state through this object's unzipper field.
 */
package sama.framework.d.download;

import android.app.ProgressDialog;

import sama.framework.app.AppViewer;

final class ProgressRunnable implements Runnable {
    final Unzipper unzipper;
    private final String message;
    private final String zipPath;
    private final String destDir;

    ProgressRunnable(final Unzipper unzipper, final String message, final String zipPath, final String destDir) {
        this.unzipper = unzipper;
        this.message = message;
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    public final void run() {
        try {
            // A dialog left from an earlier extraction is dismissed first, because the field is
            // overwritten and the old dialog would no longer be reachable.
            if(unzipper.dialog != null && unzipper.dialog.isShowing()) {
                unzipper.dialog.dismiss();
            }

            unzipper.dialog = new ProgressDialog(AppViewer.getInstance().getActivity());
            // Cancelling, for example with the back button, goes to ProgressCancelListener and
            // stops extraction after the current file.
            unzipper.dialog.setCancelable(true);

            unzipper.dialog.setOnCancelListener(new ProgressCancelListener(this));
            unzipper.dialog.setMessage(message);
            unzipper.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            unzipper.dialog.setProgress(0);

            // extraction starts once the dialog is visible
            unzipper.dialog.setOnShowListener(new ProgressShowListener(this, zipPath, destDir));
            // If building or showing the dialog throws, the exception is swallowed, no worker
            // starts, and the callback is not called.
            unzipper.dialog.show();

        } catch (Exception e) {}
    }
}
