/*
 * Passes every change in a CheckBoxWidget's checked state to its page as the widget's configured
 * change signal, without passing the new state along.
 */
package com.ralvivik.mobile.portal.widgets;

import android.widget.CompoundButton;

final class CheckBoxCheckListener implements CompoundButton.OnCheckedChangeListener {
    private CheckBoxWidget checkBox;

    CheckBoxCheckListener(CheckBoxWidget owner) {
        this.checkBox = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        checkBox.page.signal(checkBox.config.changeSignal);
    }
}
