/*
 * Runnable that shows its radio-choice dialog when run, so the show call can be handed to another
 * thread or queue to run later.
 */
package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.utils.dialog.RadioChoiceDialog;

final class ShowRadioChoiceDialogRunnable implements Runnable
{
	final private RadioChoiceDialog	dialog;
	private BasePortalEngine	owner;

	ShowRadioChoiceDialogRunnable(final BasePortalEngine owner, final RadioChoiceDialog dialog)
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
