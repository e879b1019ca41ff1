/*
 * Shows download progress on a dialog: each progress value goes straight to the dialog, and
 * finishing dismisses it.
 */
package exir.commands;

import android.app.ProgressDialog;

import sama.framework.download.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    private final ProgressDialog progressDialog;
    private DownloadTask owner;

    DownloadProgressListener(final DownloadTask owner, final ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFinished() {
        this.progressDialog.dismiss();
    }

    @Override
    public final void onProgress(final int progress) {
        // The value is drawn against the maximum of 100 that DownloadTask sets on the dialog.
        this.progressDialog.setProgress(progress);
    }
}
