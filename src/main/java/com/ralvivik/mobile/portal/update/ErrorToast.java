/*
 * Posted through runOnUiThread when storing a fetched service throws, so the long toast with a
 * fixed message is built on the UI thread, using scope as its context.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class ErrorToast implements Runnable {

	private NewOrUpdatedServicesPage page;

	private final NewOrUpdatedServicesPage scope;

	ErrorToast(NewOrUpdatedServicesPage page, NewOrUpdatedServicesPage scope) {
		this.page = page;
		this.scope = scope;
	}

	public final void run() {
		Toast.makeText(scope, "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u064a\u0627\u0641\u062a \u0633\u0631\u0648\u064a\u0633", Toast.LENGTH_LONG).show();
	}

}
