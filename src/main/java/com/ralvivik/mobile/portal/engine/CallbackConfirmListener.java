/*
 * Handles the buttons of a radio-choice dialog. Confirming writes the chosen value into the named
 * script variable, raises the signal and dismisses the dialog; dismissing only closes it.
 */
package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.utils.dialog.RadioChoiceDialog;

import exir.command.CommandExecutor;
import sama.framework.app.dialog.DialogListener;

final class CallbackConfirmListener implements DialogListener
{
	final private String variableName;
	final private String signalName;
	final private CommandExecutor context;
	private BasePortalEngine	owner;
	private final RadioChoiceDialog dialog;

	CallbackConfirmListener(final BasePortalEngine owner, final CommandExecutor context, final String variableName, final RadioChoiceDialog dialog, final String signalName)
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
		// The variable must exist in the context. Its value is set before the signal so the state
		// reached by signalName reads the new choice.
		context.getVariable(variableName).setValue(dialog.selectedValue);
		context.getStateHolder().signal(signalName);

		dialog.dismiss();
	}

	@Override
	public final void onDismiss()
	{
		dialog.dismiss();
	}

}
