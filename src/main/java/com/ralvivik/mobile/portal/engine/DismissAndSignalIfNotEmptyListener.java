/*
 * Click handler that closes a message dialog and then raises the signal whose name is held in
 * message. The signal is skipped when that name is null or empty.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

import exir.command.CommandExecutor;
import sama.framework.app.dialog.MessageDialog;

final class DismissAndSignalIfNotEmptyListener implements View.OnClickListener
{
	final private MessageDialog	dialog;
	final private String message;
	final private CommandExecutor context;
	private BasePortalEngine	owner;

	DismissAndSignalIfNotEmptyListener(final BasePortalEngine owner, final MessageDialog dialog, final String message, final CommandExecutor context)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.message = message;
		this.context = context;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
		// For example, "" only dismisses the dialog, while "done" also signals "done".
		if (message != null)
			if (message.length() > 0)
				context.getStateHolder().signal(message);
	}

}
