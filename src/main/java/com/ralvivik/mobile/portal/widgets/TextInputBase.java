/*
 * Base text field that reads its initial text, maximum length, initial selection index, required
 * flag and password mode from XML attributes. Through a TextChangeWatcher, it signals the page's
 * change signal on every edit.
 */
package com.ralvivik.mobile.portal.widgets;

import android.text.method.PasswordTransformationMethod;

import exir.pageManager.CommandPage;
import exir.pageManager.ExirEditText;
import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

/**
 * Base class for a text input field
 */
public class TextInputBase extends ExirEditText {
    final ViewItem config;
    final Portlet portlet;

    public TextInputBase(Portlet p, ViewItem config) {
        super(p);
        portlet = p;
        this.config = config;

        // The watcher is added before setText(defaultValue), so setting the default text also
        // raises the change signal.
        TextChangeWatcher listener = new TextChangeWatcher(this);
        addTextChangedListener(listener);

        XmlNode props = (XmlNode) config.source;
        CommandPage page = ((PageHolder) p).getPage();

        String defaultValue = props.getAttribute(page, "defaultValue");
        if (defaultValue == null) defaultValue = "";

        String password = props.getAttribute(page, "isPassword");


        final String language = props.getAttribute(page, "language");
        // Integer.MAX_VALUE is the fallback for the maximum length. The "minLength" attribute
        // feeds setSelectedIndex, with 0 as its fallback.
        final int maxLength = SamaUtils.parseIntOrDefault(props.getAttribute(page, "maxLength"), Integer.MAX_VALUE);
        final int caretPosition = SamaUtils.parseIntOrDefault(props.getAttribute(page, "minLength"), 0);
        this.setMaxLength(maxLength);
        this.setSelectedIndex(caretPosition);

        setText(defaultValue);

        String required = props.getAttribute(page, "required");
        if (required != null && required.compareTo("true") == 0) {
            markFinished();
        }

        // Only the exact text "true" masks the input with a PasswordTransformationMethod.
        if (password != null && password.compareTo("true") == 0) {
            setTransformationMethod(new PasswordTransformationMethod());
        }
    }
}
