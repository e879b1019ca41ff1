package exir.webserviceManager;

/**
 * Sets the wait page's status text; run on the UI thread.
 */
final class StatusTextTask implements Runnable {

	private final ExirWebServiceWaitPage page;
	private final String text;

	StatusTextTask(ExirWebServiceWaitPage page, String text) {
		this.page = page;
		this.text = text;
	}

	@Override
	public final void run() {
		page.messageView.setText(text);
	}
}
