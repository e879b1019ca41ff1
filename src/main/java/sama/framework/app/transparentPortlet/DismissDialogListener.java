/*
 * Click handler that closes the search dialog; TransparentMultiContentPortlet.showSearchDialog
 * attaches it to the dialog's cancel button, so cancelling leaves the search position untouched.
 */
package sama.framework.app.transparentPortlet;

import android.view.View;

import sama.framework.app.dialog.MessageDialog;

final class DismissDialogListener implements View.OnClickListener {
	private final MessageDialog dialog;
	private TransparentMultiContentPortlet portlet;

	DismissDialogListener(
			TransparentMultiContentPortlet multiContentTransportPortlet,
			MessageDialog dialog) {
		this.portlet = multiContentTransportPortlet;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
