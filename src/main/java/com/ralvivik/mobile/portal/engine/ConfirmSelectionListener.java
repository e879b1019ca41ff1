/*
 * Click handler for the confirm button of a wheel picker. It wraps the dialog's primary and
 * secondary values in new Variable objects, stores them in the script variables named by the
 * selectedIndex and selectedCountIndex arguments, raises the signal named by callSignallName, and
 * then dismisses the dialog.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

import com.ralvivik.mobile.portal.utils.dialog.WheelPickerDialog;

import exir.command.CommandExecutor;
import exir.variables.Variable;
import exir.variables.VariableScope;

final class ConfirmSelectionListener implements View.OnClickListener
{
	final private CommandExecutor	context;
	final private WheelPickerDialog	dialog;
	private final VariableScope		arguments;
	private BasePortalEngine			owner;

	ConfirmSelectionListener(final BasePortalEngine owner, final WheelPickerDialog dialog, final CommandExecutor context, final VariableScope arguments)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.arguments = arguments;
	}

	@Override
	public final void onClick(final View v)
	{
		var selectedIndex = new Variable(0);
		var selectedCountIndex = new Variable(0);
		selectedCountIndex.setValue(dialog.secondaryValue);
		selectedIndex.setValue(dialog.primaryValue);
		// The argument variables supply only names. The targets are looked up in the context and
		// receive the wrapper Variable objects, not the raw values.
		context.getVariable(arguments.getVariable("selectedIndex").getName()).setValue(selectedIndex);
		context.getVariable(arguments.getVariable("selectedCountIndex").getName()).setValue(selectedCountIndex);
		context.getStateHolder().signal(arguments.getVariable("callSignallName").getValue());
		dialog.dismiss();
	}
}
