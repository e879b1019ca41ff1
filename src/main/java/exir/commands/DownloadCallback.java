/*
 * Receives the outcome of a download started by DownloadTask and reports it to the running script.
 * On success it builds the saved file path, stores it in the result variable if one was named, and
 * starts the downloaded signal. On failure it starts the not-downloaded signal instead.
 */
package exir.commands;

import exir.command.CommandExecutor;
import sama.framework.network.ResponseCallback;

final class DownloadCallback implements ResponseCallback {
    private final String primaryDir;
    private final boolean external;
    private final String fallbackDir;
    private final String resultPath;
    private final CommandExecutor context;
    private final String downloadedSignal;
    private final String notDownloadedSignal;
    private DownloadTask owner;

    DownloadCallback(final DownloadTask owner, final String primaryDir, final boolean external, final String fallbackDir, final String resultPath, final CommandExecutor context, final String downloadedSignal, final String notDownloadedSignal) {
        this.owner = owner;
        this.primaryDir = primaryDir;
        this.external = external;
        this.fallbackDir = fallbackDir;
        this.resultPath = resultPath;
        this.context = context;
        this.downloadedSignal = downloadedSignal;
        this.notDownloadedSignal = notDownloadedSignal;
    }

    @Override
    public final void onResponse(final StringBuffer sb) {
        // Only the exact text "OK" counts as success. Anything else, including the "Failed" that
        // DownloadTask sends, takes the failure branch.
        if (sb.toString().compareTo("OK") == 0) {
            final String s = this.primaryDir;
            String external = null;
            // The directory follows the same rule DownloadTask uses for its save location: the
            // fallback is used when external is set or the primary directory is null or empty.
            if (this.external || s == null || s.length() <= 0) {
                external = this.fallbackDir;
            }
            else {
                external = s;
            }
            // The directory and file name are joined with no separator added, so "/sdcard/dl/" and
            // "a.pdf" give "/sdcard/dl/a.pdf". The file name is read from the shared
            // BuiltinCommands.downloader.
            final String s2 = String.valueOf(external) + BuiltinCommands.downloader.fileName;
            if (this.resultPath != null && this.resultPath.length() > 0) {
                this.context.setStringValue(this.resultPath).setValue(String.valueOf(s2));
            }
            // The signal is started even when no result variable was named.
            this.context.getStateHolder().start(this.downloadedSignal);
        }
        else {
            // On failure, the response text goes into the variable named by resultPath, when one
            // was given.
            if (this.resultPath != null && this.resultPath.length() > 0) {
                this.context.setStringValue(this.resultPath).setValue(sb.toString());
            }
            this.context.getStateHolder().start(this.notDownloadedSignal);
        }
    }
}
