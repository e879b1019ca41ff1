/*
 * Posted to FirstPage's UI thread by finishAndRefreshHome; it asks the FirstPage instance to
 * refresh its services.
 */
package com.ralvivik.mobile.portal.update;

import com.ralvivik.mobile.portal.pages.FirstPage;

final class RefreshMainRunnable implements Runnable {

	private NewOrUpdatedServicesPage page;

	RefreshMainRunnable(NewOrUpdatedServicesPage page) {
		this.page = page;
	}

	public final void run() {
		FirstPage.getInstance().refreshServices();
	}

}
