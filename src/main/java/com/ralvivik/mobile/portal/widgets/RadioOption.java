/*
 * Radio button adapted to ExirView. Its initial state comes from "isChecked", and its text content
 * is "true" or "false". The RadioCheckListener registered in the constructor updates checked, tags
 * the button with its "defaultValue" attribute and signals the page. props and page stay
 * package-visible so that listener can read them.
 */
package com.ralvivik.mobile.portal.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import exir.pageManager.CommandPage;
import exir.pageManager.ExirView;
import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;

/**
 * Radio option control; its initial state comes from the "isChecked" attribute.
 */
public final class RadioOption extends RadioButton implements ExirView {
    /**
     * Written by the listener on each change. The constructor's local variable of the same name
     * hides it, so it is not set at construction.
     */
    protected boolean checked;
    final ViewItem config;
    CommandPage page;
    XmlNode props;
    private String value;

    public RadioOption(final Portlet p, final ViewItem config) {
        super(p);

        this.config = config;
        props = (XmlNode) config.source;

        page = ((PageHolder) p).getPage();
        String checkDefault = props.getAttribute(page, "isChecked");
        if (checkDefault == null) checkDefault = "";
        // "true" in any case checks the button; missing or other text leaves it unchecked.
        boolean checked = (checkDefault != null) && (checkDefault.toLowerCase().compareTo("true") == 0);
        setChecked(checked);

        // The listener is attached after the initial state is applied, so that state does not fire
        // the listener or the signal.
        RadioCheckListener listener = new RadioCheckListener(this);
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
            // The button is checked when the text is exactly "true", or when it starts with a
            // digit and sorts at or after "1". For example, "2" and "10" check it, while "0", ""
            // and "yes" uncheck it.
            setChecked(str.compareTo("true") == 0 || (str.compareTo("1") >= 0 && Character.isDigit(str.charAt(0))));
        }
    }

    @Override
    public void setDescription(String txt) {
        // The description is stored in value and returned by getDescription.
        value = txt;
    }

    @Override
    public void setTextContent(String content) {
        setText(content);
    }

    @Override
    public String getDescription() {
        return value;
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
