/*
 * Posted from showResults or showNewServices when the loader found nothing and the page is
 * visible; it shows a fixed long toast with scope as context while the page finishes.
 */
package com.ralvivik.mobile.portal.update;

import android.widget.Toast;

final class NoNewServiceToast implements Runnable {

	private NewOrUpdatedServicesPage page;

	private final NewOrUpdatedServicesPage scope;

	NoNewServiceToast(NewOrUpdatedServicesPage page, NewOrUpdatedServicesPage scope) {
		this.page = page;
		this.scope = scope;
	}

	public final void run() {
		Toast.makeText(scope, "\u0633\u0631\u0648\u064a\u0633 \u062c\u062f\u064a\u062f\u064a \u062c\u0647\u062a \u0646\u0635\u0628 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u064a \u0628\u0627\u0634\u062f", Toast.LENGTH_LONG).show();
	}

}
