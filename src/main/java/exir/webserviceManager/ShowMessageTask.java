package exir.webserviceManager;

/**
 * Stops the wait page's bars and shows a message as a toast, which stays on screen after the wait
 * page closes; run on the UI thread.
 */
final class ShowMessageTask implements Runnable {

	private final ExirWebServiceWaitPage page;
	private final String message;

	ShowMessageTask(ExirWebServiceWaitPage page, String message) {
		this.page = page;
		this.message = message;
	}

	@Override
	public final void run() {
		page.stopProgress();
		page.showToastMessage(message);
	}
}
