/*
 * Click handler for a text-input dialog. It reads the edit field found by name under the
 * controller, writes the text into the script variable named after that item, closes the dialog
 * and raises the result signal.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;
import android.widget.EditText;

import exir.command.CommandExecutor;
import exir.style.ViewItem;
import exir.variables.Variable;
import sama.framework.app.dialog.MessageDialog;

final class CheckInputListener implements View.OnClickListener
{
	final private ViewItem controller;
	final private String variableName;
	final private CommandExecutor context;
	private final MessageDialog dialog;
	final private String signalName;
	private BasePortalEngine	owner;

	CheckInputListener(final BasePortalEngine owner, final ViewItem controller, final String variableName, final CommandExecutor context,
			final MessageDialog dialog, final String resultSignalName)
	{
		this.owner = owner;
		this.controller = controller;
		this.variableName = variableName;
		this.context = context;
		this.dialog = dialog;
		signalName = resultSignalName;
	}

	@Override
	public final void onClick(final View v)
	{
		String txt;
		// findByName must find the item, and its data is cast to EditText. A null field or null
		// text is stored as "".
		ViewItem h = (ViewItem) controller.findByName(variableName);
		EditText t = (EditText) h.data;
		{
			if (t == null || t.getText() == null)
				txt = "";
			else
				txt = t.getText().toString();
		}
		// The variable is looked up by the item's own name. If it is missing, the value is
		// skipped, but the dialog still closes and the signal still fires.
		Variable var = context.getVariable(h.name);
		if (var != null)
			var.setValue(txt);
		dialog.dismiss();
		context.getStateHolder().signal(signalName);
	}

}
