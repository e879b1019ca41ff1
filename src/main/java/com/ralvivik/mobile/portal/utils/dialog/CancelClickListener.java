/*
 * Passes a click on the seek bar dialog's negative button to the dialog's listener as onDismiss.
 * With no listener set, the click does nothing.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    private SeekBarDialog seekBarDialog;

    CancelClickListener(SeekBarDialog seekBarDialog)
    {
        this.seekBarDialog = seekBarDialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (seekBarDialog.listener != null)
            seekBarDialog.listener.onDismiss();
    }
}
