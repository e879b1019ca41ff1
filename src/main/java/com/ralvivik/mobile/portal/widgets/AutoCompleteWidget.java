/*
 * Builds an autocomplete search field whose suggestions are MenuItem2 entries made from the rows
 * of a data source, pairing a display column with an integer value column named by the view's XML
 * attributes. The constructor finds the data source through the variable scope by the "datasource"
 * attribute. setTextObject either passes a String to the base field or, when given a DataSource,
 * rebuilds the items from it and installs a new adapter. Choosing an item raises the view's change
 * signal on the portlet's page, and each suggestion's text is styled through the portlet's view
 * handler when a style is configured.
 */
package com.ralvivik.mobile.portal.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.TextView;

import exir.data.DataSource;
import exir.data.Row;
import exir.pageManager.AutoCompleteSearchField;
import exir.pageManager.CommandPage;
import exir.pageManager.PageHolder;
import exir.strings.TextResolver;
import exir.style.ViewItem;
import exir.variables.VariableScope;
import exir.xml.XmlNode;

import java.util.Enumeration;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.SamaUtils;

public final class AutoCompleteWidget extends AutoCompleteSearchField {
    private final Portlet portlet;
    private final VariableScope variables;
    private ViewItem config;

    public AutoCompleteWidget(Portlet portlet1, ViewItem config, VariableScope variables) {
        // buildItems is static because it runs before super() returns. The portlet is cast to
        // PageHolder to get the page that resolves displayField and valueField, so the portlet
        // passed in must implement PageHolder.
        super(portlet1, buildItems(config, variables, ((PageHolder) portlet1).getPage()));
        this.portlet = portlet1;
        this.config = config;
        this.variables = variables;

        // The threshold attribute is read with a null resolver. Only a positive result changes the
        // threshold, so a missing or zero value keeps the base field's setting.
        int threshold = SamaUtils.parseInt(((XmlNode) config.source).getAttribute((TextResolver) null, "threshold"));
        if (threshold > 0) {
            this.setThreshold(threshold);
        }
    }

    /**
     * Creates a list of items from the data source named by the "datasource" attribute<br/>
     * @param props view configuration
     * @param variables variables holding the data source
     * @param page page used to resolve attributes
     * @return list of display values for the combobox
     */
    private static Vector buildItems(ViewItem props, VariableScope variables, CommandPage page) {
        Vector items = new Vector();

        // get data source
        XmlNode propNode = (XmlNode) props.source;

        // The datasource name is resolved with a null TextResolver, unlike the field attributes
        // below, which go through the page. findVariable's result is dereferenced directly, so the
        // named variable must exist.
        String variableName = propNode.getAttribute((TextResolver) null, "datasource");
        DataSource data = variables.findVariable(variableName).getDataSource();

        String displayField = propNode.getAttribute(page, "displayField");
        String valueField = propNode.getAttribute(page, "valueField");

        // Both column indexes are looked up once and reused for every row.
        int displayColumn = data.indexOfField(displayField);
        int valueColumn = data.indexOfField(valueField);

        for (Enumeration e = data.enumerateRows(); e.hasMoreElements(); ) {
            Row row = (Row) e.nextElement();
            // Every value cell must parse as an int, or Integer.valueOf throws
            // NumberFormatException and the whole build stops. For example, a row with value "42"
            // and display text "Tehran" becomes item 42 titled "Tehran".
            int id = Integer.valueOf(row.getValue(valueColumn));
            String title = row.getValue(displayColumn);

            // create an item
            MenuItem2 item = new MenuItem2(id, title);
            items.addElement(item);
        }


        return items;
    }

    @Override
    protected void selectItemAt(AdapterView parent, int index) {
        // The base selection runs before the signal, so anything reacting to changeSignal runs
        // after the field has been updated.
        super.selectItemAt(parent, index);
        ((PageHolder) portlet).getPage().signal(config.changeSignal);
    }

    /**
     * Applies the configured style if there is one, otherwise right-aligned black text.<br/>
     *
     * @param view text view
     */
    @Override
    protected void onBindText(TextView view) {
        // Both a configured style and a view handler are needed. If either is missing, the text
        // falls back to right gravity and black.
        if (config.style != null && portlet.viewHandler != null) {
            portlet.viewHandler.applyStyle(view, config.style);
        } else {
            // default style
            view.setGravity(Gravity.RIGHT);
            view.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setTextObject(Object textObject) {
        // getClass() throws NullPointerException on null. Because the class is compared exactly,
        // only a plain String takes the text path. Anything else is cast to DataSource and throws
        // ClassCastException if it is not one.
        final Class<?> textClass = textObject.getClass();
        if (String.class == textClass) {
            super.setTextObject(textObject);
        } else {
            // rebuild text items based on specified value
            PageHolder p = (PageHolder) this.portlet;
            CommandPage page = p.getPage();
            // The items are replaced first and the adapter is then built from the new this.items,
            // so the suggestions shown match the new rows.
            this.items = buildItems(config, (DataSource) textObject, page);
            setAdapter(createAdapter(this.portlet, items));
        }
    }

    /**
     * Same item building as the other overload, but it takes the DataSource directly instead of
     * looking it up through the variable scope. Both read displayField and valueField through the
     * page.
     */
    private static Vector buildItems(ViewItem config, DataSource data, CommandPage page) {
        Vector items = new Vector();

        String displayField = ((XmlNode) config.source).getAttribute(page, "displayField");
        String valueField = ((XmlNode) config.source).getAttribute(page, "valueField");
        int displayColumn = data.indexOfField(displayField);
        int valueColumn = data.indexOfField(valueField);

        for (Enumeration e = data.enumerateRows(); e.hasMoreElements(); ) {
            Row row = (Row) e.nextElement();
            // Same rule as the other overload: each value cell must be an integer string.
            int id = Integer.valueOf(row.getValue(valueColumn));
            String title = row.getValue(displayColumn);

            // create an item
            MenuItem2 item = new MenuItem2(id, title);
            items.addElement(item);
        }


        return items;
    }
}
