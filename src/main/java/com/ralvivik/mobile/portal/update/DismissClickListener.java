/*
 * Negative-button handler of AvailableListServicesPage's delete dialog; it only dismisses the
 * dialog, so nothing is deleted.
 */
package com.ralvivik.mobile.portal.update;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private AvailableListServicesPage page;

	DismissClickListener(AvailableListServicesPage page) {
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
