/*
 * Handles the buttons of a seek-bar dialog. Confirming stores the bar's progress in the named
 * script variable, raises the signal and dismisses the dialog; dismissing only closes it.
 */
package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.utils.dialog.SeekBarDialog;

import exir.command.CommandExecutor;
import sama.framework.app.dialog.DialogListener;

final class CallbackConfirmNoteListener implements DialogListener
{
	private final CommandExecutor context;
	private final String variableName;
	private final String signalName;
	private BasePortalEngine	owner;
	private final SeekBarDialog dialog;

	CallbackConfirmNoteListener(final BasePortalEngine owner, final CommandExecutor context, final String variableName, final SeekBarDialog dialog, final String signalName)
	{
		this.owner = owner;
		this.context = context;
		this.variableName = variableName;
		this.dialog = dialog;
		this.signalName = signalName;

	}

	@Override
	public final void onConfirm()
	{
		// The progress is stored before the signal fires, so the state it reaches sees the new
		// value. The variable must exist in the context.
		context.getVariable(variableName).setValue(dialog.progress);
		context.getStateHolder().signal(signalName);
		dialog.dismiss();
	}

	@Override
	public final void onDismiss()
	{
		dialog.dismiss();
	}

}
