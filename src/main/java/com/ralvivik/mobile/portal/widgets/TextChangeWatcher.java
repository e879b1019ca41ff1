/*
 * Text watcher for TextInputBase that signals the page with the field's change signal after every
 * edit. The before and during callbacks do nothing.
 */
package com.ralvivik.mobile.portal.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import exir.pageManager.PageHolder;

final class TextChangeWatcher implements TextWatcher {
    private TextInputBase textField;

    TextChangeWatcher(TextInputBase owner) {
        this.textField = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The signal fires for every change, including text set in code, such as the default text
        // set in the TextInputBase constructor.
        final String action = textField.config.changeSignal;
        final PageHolder p = (PageHolder) textField.portlet;
        p.getPage().signal(action);
    }
}
