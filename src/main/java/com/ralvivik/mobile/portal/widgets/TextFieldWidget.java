/*
 * ExirView wrapper around a DateInputControl whose value is a DateValue built from text. The
 * constructor takes the value from "defaultValue" and calls confirm when "required" is exactly
 * "true". setTextObject and setTextContent parse new text the same way. getTextContent returns the
 * value's text only while the control reports it valid.
 */
package com.ralvivik.mobile.portal.widgets;

import android.view.View;
import android.widget.LinearLayout;

import exir.pageManager.CommandPage;
import exir.pageManager.ExirView;
import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;
import sama.framework.controls.transparent.DateInputControl;
import sama.framework.date.DateValue;

/**
 * Input field initialised from the "defaultValue" attribute; "required" marks it as mandatory.
 */
public final class TextFieldWidget extends DateInputControl implements ExirView {
    private String name;

    public TextFieldWidget(Portlet p, ViewItem config) {
        super(p);

        XmlNode props = (XmlNode) config.source;
        CommandPage page = ((PageHolder) p).getPage();

        String defaultValue = props.getAttribute(page, "defaultValue");
        // A missing default becomes "", so a DateValue is always constructed.
        if (defaultValue == null) defaultValue = "";

        setValue(new DateValue(defaultValue));
        String required = props.getAttribute(page, "required");
        // The match is case-sensitive; "True" does not call confirm.
        if (required != null && required.compareTo("true") == 0) {
            confirm();
        }
    }

    /**
     * Clicks are ignored.
     *
     * @param ocl click action listener
     */
    @Override
    public void setClickAction(View.OnClickListener ocl) {
    }

    @Override
    public void setLayout(LinearLayout.LayoutParams lp) {
        setLayoutParams(lp);
    }

    @Override
    public void setTagValue(Object data) {
        setTag(data);
    }

    @Override
    public void setTextObject(Object textObject) {
        // A non-String object throws ClassCastException. null is passed on and then ignored.
        setTextContent((String) textObject);
    }

    @Override
    public void setDescription(String name) {
        this.name = name;
    }

    @Override
    public void setTextContent(String content) {
        // null keeps the current value unchanged.
        if (content != null) {
            setValue(new DateValue(content));
        }
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * @return the current value as text, or an empty string if it is not valid
     */
    @Override
    public String getTextContent() {
        return isValid() ? getValue().toString() : "";
    }
}
