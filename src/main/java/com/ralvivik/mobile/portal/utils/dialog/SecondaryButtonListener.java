/*
 * Passes a click on the radio choice dialog's negative button to its listener as onDismiss. The
 * dialog is not closed here, and nothing happens with no listener.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.view.View;

final class SecondaryButtonListener implements View.OnClickListener
{
    private RadioChoiceDialog radioChoiceDialog;
    SecondaryButtonListener(RadioChoiceDialog radioChoiceDialog)
    {
        this.radioChoiceDialog = radioChoiceDialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (radioChoiceDialog.listener != null)
            radioChoiceDialog.listener.onDismiss();
    }
}
