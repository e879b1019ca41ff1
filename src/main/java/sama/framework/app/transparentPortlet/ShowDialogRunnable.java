/*
 * Wraps the dialog's show call in a Runnable, so showSearchDialog can pass it to runOnUiThread and
 * the dialog opens on the UI thread.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.app.dialog.MessageDialog;

final class ShowDialogRunnable implements Runnable {
	private final MessageDialog dialog;
	private TransparentMultiContentPortlet portlet;

	ShowDialogRunnable(
			TransparentMultiContentPortlet multiContentTransportPortlet,
			MessageDialog dialog) {
		this.portlet = multiContentTransportPortlet;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.show();
	}
}
