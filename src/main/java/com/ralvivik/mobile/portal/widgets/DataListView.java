/*
 * List view that shows the rows of a data source and reports the chosen row's value as its text
 * content. The constructor resolves the data source from the "datasource" variable. populateList
 * then reads the display, value and styling attributes and hands them to a ListPopulateTask run on
 * the UI thread. That task builds the adapter and installs a ListItemClickListener, which updates
 * selectedId and signals the page. setTextObject refills the list from either a DataSource or a
 * Variable.
 */
package com.ralvivik.mobile.portal.widgets;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import exir.data.DataSource;
import exir.pageManager.CommandPage;
import exir.pageManager.ExirView;
import exir.pageManager.PageHolder;
import exir.strings.TextResolver;
import exir.style.ViewItem;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;
import sama.framework.controls.transparent.cotainer.SelectableListView;
import sama.framework.display.SamaUtils;

/**
 * Displays the rows of a data source as a selectable list.<br/>
 * See ListPopulateTask for implementation
 */
public final class DataListView extends SelectableListView implements ExirView {
    /**
     * index of the row whose value is -1
     */
    int selectedIndex;
    /**
     * Package-visible so the click listener can read changeSignal and the populate task can reach
     * the list's settings.
     */
    ViewItem config;
    final Portlet portlet;
    private String name;
    final VariableScope variables;

    public DataListView(Portlet portlet, ViewItem config, VariableScope variables) {
        super(portlet);

        this.portlet = portlet;
        this.config = config;
        this.variables = variables;

        // A transparent background, a transparent cache color hint and a disabled scrolling cache
        // keep the list see-through while it scrolls.
        setFastScrollEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        setCacheColorHint(Color.TRANSPARENT);
        setScrollingCacheEnabled(false);

        // ListTouchListener stops the parent from intercepting touches between down and up, so the
        // list can scroll inside a scrolling container.
        setOnTouchListener(new ListTouchListener(this));

        XmlNode node = (XmlNode) this.config.source;
        DataSource data = null;
        String variableName = node.getAttribute((TextResolver) null, "datasource");
        // A missing or empty attribute, or an unknown variable, leaves data null. populateList
        // then returns at once and the list stays empty.
        if (variableName != null && variableName.length() > 0) {
            final Variable variable = variables.findVariable(variableName);
            if (variable != null) {
                data = variable.getDataSource();
            }
        }

        // The XML node is kept as the tag until setTagValue replaces it.
        setTag(node);
        populateList(data, node);
    }

    private void populateList(DataSource data, XmlNode props) {
        if (data == null) return;

        CommandPage page = ((PageHolder) portlet).getPage();
        String displayField = props.getAttribute(page, "displayField");
        String valueField = props.getAttribute(page, "valueField");

        String lisItemProfileID = props.getAttribute(page, "textProfile");
        String lisItemProfileIDAlt = props.getAttribute(page, "textProfileAlter");

        // -1 is passed as the fallback for start and length, and the selected color is parsed
        // here. All three go to the task unchanged.
        int defaultStart = SamaUtils.parseIntOrDefault(props.getAttribute(page, "selectedTextStart"), -1);
        int defaultLength = SamaUtils.parseIntOrDefault(props.getAttribute(page, "selectedTextLength"), -1);
        int selectedForeColor = SamaUtils.parseColor(props.getAttribute(page, "selectedTextColor"));

        // Every attribute is resolved here, so ListPopulateTask only has to build the adapter and
        // wire listeners on the UI thread.
        portlet.runOnUiThread(new ListPopulateTask(this, lisItemProfileID, lisItemProfileIDAlt, data, defaultStart, defaultLength, selectedForeColor, displayField, valueField));
    }

    @Override
    public void setClickAction(View.OnClickListener ocl) {
        setOnClickListener(ocl);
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
        DataSource dataObj = null;
        // getClass() throws NullPointerException on null. An object that is neither a DataSource
        // nor a Variable leaves dataObj null, and populateList then leaves the list as it is.
        final boolean instanceOf = DataSource.class.isAssignableFrom(textObject.getClass());
        if (instanceOf) {
            dataObj = (DataSource) textObject;
        } else if (Variable.class.isAssignableFrom(textObject.getClass())) {
            dataObj = ((Variable) textObject).getDataSource();
        }

        populateList(dataObj, (XmlNode) config.source);
    }

    @Override
    public void setDescription(String txt) {
        name = txt;
    }

    @Override
    public void setTextContent(String content) {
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
        // The text content is the selectedId last stored by ListItemClickListener, as a decimal
        // string.
        return String.valueOf(selectedId);
    }
}
