/*
 * Passes a click on the seek bar dialog's positive button to the dialog's listener as onConfirm.
 * With no listener set, the click does nothing.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
    private SeekBarDialog seekBarDialog;

    ConfirmClickListener(SeekBarDialog seekBarDialog)
    {
        this.seekBarDialog = seekBarDialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (seekBarDialog.listener != null)
            seekBarDialog.listener.onConfirm();
    }
}
