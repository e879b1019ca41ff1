/*
 * Click handler that closes a wheel picker dialog without storing its selection or raising any
 * signal.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

import com.ralvivik.mobile.portal.utils.dialog.WheelPickerDialog;

final class CancelDismissListener implements View.OnClickListener
{
	final private WheelPickerDialog	dialog;
	private BasePortalEngine			owner;

	CancelDismissListener(final BasePortalEngine owner, final WheelPickerDialog dialog)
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
