package exir.webserviceManager;

import sama.framework.app.PortletMessenger;

/**
 * Stops the wait page's bars and hands the received text to the page the wait page returns to;
 * run on the UI thread.
 */
final class DeliverDataTask implements Runnable {

	private final ExirWebServiceWaitPage page;
	private final short[] data;

	DeliverDataTask(ExirWebServiceWaitPage page, short[] data) {
		this.page = page;
		this.data = data;
	}

	@Override
	public final void run() {
		page.stopProgress();
		new PortletMessenger(page.lastPage, data);
	}
}
