/*
 * Positive-button handler of the dialog from NewOrUpdatedServicesPage.showConfirmDialog: it holds
 * the chosen service id and replace flag, dismisses the dialog, then passes both to the page's
 * SystemDataLoader.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private NewOrUpdatedServicesPage page;

	private final int serviceId;

	private final boolean replace;

	ConfirmClickListener(NewOrUpdatedServicesPage page, int id, boolean update) {
		this.page = page;
		this.serviceId = id;
		this.replace = update;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.fetcher.start(page, serviceId, replace);
	}

}
