/*
 * Click handler that closes a message dialog and then raises one fixed signal in the script
 * context, without checking the signal name.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

import exir.command.CommandExecutor;
import sama.framework.app.dialog.MessageDialog;

final class DismissAndSignalListener implements View.OnClickListener
{
	final private MessageDialog	dialog;
	final private CommandExecutor	context;
	final private String	signalName;

	DismissAndSignalListener(final BasePortalEngine owner, final MessageDialog dialog, final CommandExecutor context, final String signalName)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.signalName = signalName;
	}

	private BasePortalEngine	owner;

	@Override
	public final void onClick(final View v)
	{
		// Dismissal is requested before the signal, so the next state starts with the dialog
		// already closing.
		dialog.dismiss();
		context.getStateHolder().signal(signalName);
	}

}
