/*
 * Unzip callback that publishes the extracted database path to the waiting FileDownloader. It sets
 * result before done, so the polling loop reads the path once it sees done.
 */
package com.ralvivik.mobile.portal.utils.download;

import sama.framework.d.download.UnzipCallback;

final class DownloadCompleteHandler implements UnzipCallback {
	private final String fileName;
	private FileResponseHandler parent;
	private final int index;

	DownloadCompleteHandler(FileResponseHandler parent,
			String fileName, int index) {
		this.parent = parent;
		this.fileName = fileName;
		this.index = index;
	}

	@Override
	public final void onFinished(int msg) {
		// Because fileName here is the download directory, database id 3 yields that directory
		// followed by "Database3.x".
		parent.owner.result = fileName + "Database" + index + ".x";
		parent.owner.done = true;
	}

}
