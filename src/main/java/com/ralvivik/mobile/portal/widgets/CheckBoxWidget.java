/*
 * Adapts an Android CheckBox to the ExirView contract. The initial state comes from the
 * "defaultValue" attribute, and the state is reported as the text "true" or "false". A
 * CheckBoxCheckListener registered in the constructor signals the page on each change, and
 * setTextObject maps incoming text onto the checked state.
 */
package com.ralvivik.mobile.portal.widgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import exir.pageManager.CommandPage;
import exir.pageManager.ExirView;
import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;

/**
 * Checkbox control; its initial state comes from the "defaultValue" attribute.
 */
public final class CheckBoxWidget extends CheckBox implements ExirView {
    final ViewItem config;
    /**
     * Package-visible so that CheckBoxCheckListener can reach the page it signals.
     */
    CommandPage page;
    private String name;

    public CheckBoxWidget(final Portlet p, final ViewItem config) {
        super(p);
        this.config = config;

        XmlNode props = (XmlNode) config.source;

        page = ((PageHolder) p).getPage();
        String checkDefault = props.getAttribute(page, "defaultValue");
        if (checkDefault == null) checkDefault = "";
        // The comparison ignores case: "TRUE" or "True" check the box. Any other text, including
        // an empty or missing attribute, leaves it unchecked.
        boolean checked = (checkDefault != null) && (checkDefault.toLowerCase().compareTo("true") == 0);
        setChecked(checked);

        // The listener is attached after the initial setChecked, so applying the default does not
        // raise the change signal.
        CheckBoxCheckListener listener = new CheckBoxCheckListener(this);
        setOnCheckedChangeListener(listener);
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
        String str = (String) textObject;
        if (str == null) {
            setChecked(false);
        } else {
            // The box is checked when the text is exactly "true" (case-sensitive here), or when it
            // starts with a digit and sorts at or after "1". For example, "1", "7" and "10" check
            // it. "0" and "05" sort before "1", and "" stops at compareTo, so they uncheck it.
            // "yes" passes compareTo but fails isDigit, so it also unchecks.
            setChecked(str.compareTo("true") == 0 || (str.compareTo("1") >= 0 && Character.isDigit(str.charAt(0))));
        }
    }

    @Override
    public void setDescription(String txt) {
        name = txt;
    }

    @Override
    public void setTextContent(String content) {
        setText(content);
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public String getTextContent() {
        return isChecked() ? "true" : "false";
    }
}
