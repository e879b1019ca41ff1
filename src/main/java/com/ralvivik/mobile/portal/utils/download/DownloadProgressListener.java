/*
 * Forwards download progress values to the owning downloader's progress page, if one is set.
 */
package com.ralvivik.mobile.portal.utils.download;

import sama.framework.download.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
	private FileDownloader downloader;

	DownloadProgressListener(FileDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void onProgress(int progress) {
		if (downloader.progressPage != null) {
			downloader.progressPage.updateProgress(progress);
		}
	}

	@Override
	public void onFinished() {
	}

}
