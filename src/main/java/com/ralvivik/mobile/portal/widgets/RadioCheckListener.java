/*
 * Copies each checked change of a RadioOption into its checked field, tags the button with its
 * "defaultValue" attribute, and signals the page.
 */
package com.ralvivik.mobile.portal.widgets;

import android.widget.CompoundButton;

final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    private RadioOption radio;

    RadioCheckListener(RadioOption owner) {
        this.radio = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        radio.checked = isChecked;

        // The attribute is read again through the page on every change, not cached.
        final String defaultValue = radio.props.getAttribute(radio.page, "defaultValue");
        radio.setTag(defaultValue);
        radio.page.signal(radio.config.changeSignal);
    }
}
