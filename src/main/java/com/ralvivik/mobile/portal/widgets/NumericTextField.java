/*
 * Numeric-only text input built on TextInputBase. When the "supportZeroFirst" attribute is exactly
 * "true", it sets the inherited wasSet flag before switching the input type to numbers.
 */
package com.ralvivik.mobile.portal.widgets;

import android.text.InputType;

import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;

/**
 * Numeric text input field.
 */
public final class NumericTextField extends TextInputBase {
    public NumericTextField(Portlet p, ViewItem config) {
        super(p, config);

        XmlNode props = (XmlNode) config.source;
        String requireZeroFirst = props.getAttribute(((PageHolder) p).getPage(), "supportZeroFirst");
        // The match is case-sensitive, so "True" does not set the flag.
        boolean zeroFirst = requireZeroFirst != null && requireZeroFirst.equals("true");
        if (zeroFirst) {
            // allow input of zero at field start
            this.wasSet = true;
        }

        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
