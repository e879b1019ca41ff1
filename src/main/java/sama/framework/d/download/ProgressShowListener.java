/*
 * Starts the extraction on a new background thread once the progress dialog is shown, keeping file
 * I/O off the UI thread. The worker reaches the shared Unzipper through owner.owner.
 */
package sama.framework.d.download;

import android.content.DialogInterface;

final class ProgressShowListener implements DialogInterface.OnShowListener {
    final ProgressRunnable owner;
    private final String zipPath;
    private final String destDir;

    ProgressShowListener(final ProgressRunnable progressRunnable, final String zipPath, final String destDir) {
        owner = progressRunnable;
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    public final void onShow(DialogInterface dialog) {
        // The thread is not kept or joined; completion shows only through dialog dismissal and the
        // callback.
        new Thread(new UnzipTask(this, zipPath, destDir)).start();
    }
}
