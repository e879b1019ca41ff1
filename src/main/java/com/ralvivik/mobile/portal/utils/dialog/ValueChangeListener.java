/*
 * Stores the secondary wheel's new index in secondaryValue unless the primary wheel is scrolling.
 * Index 0 is the label "1", so the chosen number is the index plus one.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import kankan.wheel.widget.OnWheelChangedListener;

final class ValueChangeListener implements OnWheelChangedListener
{
    private WheelPickerDialog wheelPickerDialog;

    ValueChangeListener(WheelPickerDialog wheelPickerDialog)
    {
        this.wheelPickerDialog = wheelPickerDialog;
    }

    @Override
    public final void onChanged(int newValue)
    {
        if (!wheelPickerDialog.scrolling)
        {
            wheelPickerDialog.secondaryValue = newValue;
        }
    }
}
