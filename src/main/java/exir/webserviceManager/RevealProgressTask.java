package exir.webserviceManager;

import android.view.View;

/**
 * Shows the wait page's progress bar once a first progress value arrives; run on the UI thread.
 */
final class RevealProgressTask implements Runnable {

	private final ExirWebServiceWaitPage page;

	RevealProgressTask(ExirWebServiceWaitPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.seekBar.setVisibility(View.VISIBLE);
	}
}
