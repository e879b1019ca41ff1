/*
 * Stops the running search on the given search page when its dialog is cancelled.
 */
package exir.pageManager;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnCancelListener {

	private ExirSearchPage s;

	SearchCancelListener(ExirSearchPage searchPage) {
		this.s = searchPage;
	}

	public final void onCancel(DialogInterface dialog) {
		this.s.stopSearch();
	}
}
