/*
 * Lets the user stop a download: cancelling the progress dialog sets the cancelled flag on the
 * shared downloader, when one exists.
 */
package exir.commands;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    private DownloadTask owner;

    DownloadCancelListener(final DownloadTask owner) {
        this.owner = owner;
    }

    public final void onCancel(final DialogInterface dialogInterface) {
        if (BuiltinCommands.downloader != null) {
            BuiltinCommands.downloader.cancelled = true;
        }
    }
}
