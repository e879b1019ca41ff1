/*
 * Handles the framework's download response. On "OK" it fills the progress bar and unzips the
 * downloaded archive into the download directory, handing completion to DownloadCompleteHandler.
 * On any other response it signals failure to the waiting FileDownloader with an empty result.
 */
package com.ralvivik.mobile.portal.utils.download;

import sama.framework.d.download.Unzipper;
import sama.framework.network.ResponseCallback;

final class FileResponseHandler implements ResponseCallback {
	private final String url;
	private final String fileName;
	private final int index;
	final FileDownloader owner;

	FileResponseHandler(FileDownloader owner, String url,
			String fileName, int index) {
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
		this.index = index;
	}

	@Override
	public void onResponse(StringBuffer response) {
		// Only an exact "OK" body counts as success.
		if (response.toString().compareTo("OK") == 0) {
			if (owner.progressPage != null) {
				owner.progressPage.updateProgress(owner.progressPage.maxProgress);
			}
			DownloadCompleteHandler cb = new DownloadCompleteHandler(this, url, index);
			Unzipper u = new Unzipper(cb);
			// The archive path is the directory plus the zip file name. The directory is passed
			// both as the extraction target and to DownloadCompleteHandler, which builds the
			// result path from it.
			u.unzipWithDialog(url + fileName, url, "\u0628\u0627\u0632\u06af\u0634\u0627\u06cc\u06cc \u0641\u0627\u06cc\u0644\u0647\u0627");
		} else {
			// result is cleared before done is set, so the waiting downloadDataFile returns an
			// empty string.
			owner.result = "";
			owner.done = true;
		}
	}

}
