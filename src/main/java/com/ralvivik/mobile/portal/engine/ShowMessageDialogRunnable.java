/*
 * Runnable that shows its message dialog when run, so the show call can be handed to another
 * thread or queue.
 */
package com.ralvivik.mobile.portal.engine;

import sama.framework.app.dialog.MessageDialog;

final class ShowMessageDialogRunnable implements Runnable
{
	private final MessageDialog	dialog;
	private BasePortalEngine	owner;

	ShowMessageDialogRunnable(final BasePortalEngine owner, final MessageDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		dialog.show();
	}

}
