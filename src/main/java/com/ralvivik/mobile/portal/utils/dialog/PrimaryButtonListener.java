/*
 * Passes a click on the radio choice dialog's positive button to its listener as onConfirm;
 * selectedValue then holds the checked option's value. Does nothing with no listener.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.view.View;

final class PrimaryButtonListener implements View.OnClickListener
{
    private RadioChoiceDialog radioChoiceDialog;

    PrimaryButtonListener(RadioChoiceDialog radioChoiceDialog)
    {
        this.radioChoiceDialog = radioChoiceDialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (radioChoiceDialog.listener != null)
            radioChoiceDialog.listener.onConfirm();
    }
}
