/*
 * Negative-button handler of NewOrUpdatedServicesPage's confirm dialog; onClick does nothing,
 * leaving the page and its loaders unchanged.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	private NewOrUpdatedServicesPage page;

	CancelClickListener(NewOrUpdatedServicesPage page) {
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
