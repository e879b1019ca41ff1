/*
 * Runnable that shows its wheel picker dialog when run, so the show call can be handed to another
 * thread or queue.
 */
package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.utils.dialog.WheelPickerDialog;

final class ShowDialogRunnable implements Runnable
{
	final private WheelPickerDialog	dialog;
	private BasePortalEngine			owner;

	ShowDialogRunnable(final BasePortalEngine owner, final WheelPickerDialog dialog)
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
