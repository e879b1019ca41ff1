package com.ralvivik.mobile.portal.utils.dialog;

import kankan.wheel.widget.a_2;

/**
 * Stores the second wheel's value, but only when the first wheel is not mid-scroll.
 */
final class ValueChangeListener implements a_2
{
    private WheelPickerDialog wheelPickerDialog;

    ValueChangeListener(WheelPickerDialog wheelPickerDialog)
    {
        this.wheelPickerDialog = wheelPickerDialog;
    }

    @Override
    public final void a(int newValue)
    {
        if (!wheelPickerDialog.scrolling)
        {
            wheelPickerDialog.secondaryValue = newValue;
        }
    }
}
