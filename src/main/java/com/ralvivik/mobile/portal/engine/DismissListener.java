/*
 * Click handler that only closes its message dialog; it stores nothing and raises no signal.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

import sama.framework.app.dialog.MessageDialog;

final class DismissListener implements View.OnClickListener
{
	private final MessageDialog	dialog;
	private BasePortalEngine	owner;

	DismissListener(final BasePortalEngine owner, final MessageDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
	}

}
