/*
 * Starts a file download and shows its progress. run shows a cancelable progress dialog, picks the
 * save directory, and starts a FileDownloader kept in BuiltinCommands.downloader. DownloadCallback
 * receives the result, DownloadProgressListener receives progress and DownloadCancelListener
 * handles cancelling. dispatch posts it with runOnUiThread because it creates and shows a dialog.
 */
package exir.commands;

import android.app.ProgressDialog;

import exir.command.CommandExecutor;
import sama.framework.app.AppViewer;
import sama.framework.download.FileDownloader;
import sama.framework.display.SamaUtils;

final class DownloadTask implements Runnable {
    private final boolean external;
    private final String url;
    private final String fileName;
    private final String cookies;
    private final String resultPath;
    private final CommandExecutor context;
    private final String downloadedSignal;
    private final String notDownloadedSignal;

    DownloadTask(final boolean external, final String url, final String fileName, final String cookies, final String resultPath, final CommandExecutor context, final String downloadedSignal, final String notDownloadedSignal) {
        this.external = external;
        this.url = url;
        this.fileName = fileName;
        this.cookies = cookies;
        this.resultPath = resultPath;
        this.context = context;
        this.downloadedSignal = downloadedSignal;
        this.notDownloadedSignal = notDownloadedSignal;
    }

    public final void run() {
        final ProgressDialog progressDialog = new ProgressDialog(AppViewer.getInstance().getActivity());
        // The dialog is cancelable, so the user can cancel it, and the cancel listener then flags
        // the download as cancelled.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644");
        // A horizontal bar, so the 0..100 range below shows as a percentage.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        progressDialog.show();
        try {
            // The download subdirectory is used unless isExternal was true or that subdirectory is
            // null or empty; in those cases the external download directory is used. For example,
            // external set to true always saves to saveTo.
            final String s = SamaUtils.getSubDir(SamaUtils.downloadDir);
            final String saveTo = SamaUtils.getExternalDir(SamaUtils.downloadDir);
            // The downloader goes into the static field before it starts, because the callback
            // reads its fileName and the cancel listener sets its flag.
            BuiltinCommands.downloader = new FileDownloader(new DownloadCallback(this, s, this.external, saveTo, resultPath, context, downloadedSignal, notDownloadedSignal), this.url, (this.external || s == null || s.length() <= 0) ? saveTo : s, this.fileName, new DownloadProgressListener(this, progressDialog), this.cookies);
            BuiltinCommands.downloader.start2();
        } catch (final Exception ex) {
            // A download that cannot start closes the dialog and is reported as failed, the way
            // the downloader reports its own failures.
            progressDialog.dismiss();
            new DownloadCallback(this, null, this.external, null, resultPath, context, downloadedSignal, notDownloadedSignal).onResponse(new StringBuffer("Failed"));
        }
    }
}
