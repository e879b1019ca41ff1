/*
 * Spinner over the data source named by the "datasource" attribute, with its rows rendered by
 * DropdownAdapter. The constructor reads the initial value from the variable named by
 * config.defaultValue and finds the display and value columns. When a change signal is configured,
 * it also installs a DropdownSelectionListener that keeps selectedIndex and selectedValue current.
 * The adapter later compares initialValue with row values to choose the first selection.
 */
package com.ralvivik.mobile.portal.widgets;

import exir.data.DataSource;
import exir.pageManager.ValueSpinner;
import exir.style.ViewItem;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;

import sama.framework.app.Portlet;

/**
 * Spinner over the rows of a data source.<br/>
 * The initial selection is the row whose value matches the configured variable.
 */
public final class DropdownSpinner extends ValueSpinner {
    public int selectedIndex;
    public int selectedValue;
    ViewItem config;
    /**
     * Stays -1 until a default variable is found. The adapter compares each row's parsed value
     * with it.
     */
    int initialValue = -1;
    final Portlet portlet;
    int valueColumn;
    private final VariableScope variables;
    DataSource data;

    public DropdownSpinner(Portlet portlet, ViewItem config, VariableScope variables) {
        super(portlet, null);
        this.portlet = portlet;
        this.config = config;
        this.variables = variables;

        String dsName = this.config.source.getAttribute("datasource");
        // getVariable's result is dereferenced directly, so the datasource variable must exist.
        this.data = variables.getVariable(dsName).getDataSource();

        if (this.config.defaultValue != null) {
            Variable variable = this.variables.findVariable(this.config.defaultValue);
            // An unknown default variable is only logged, and initialValue stays -1.
            if (null == variable) {
                Logger.log("variable not found : " + this.config.defaultValue);
            } else {
                initialValue = variable.asInt();
            }
        }
        String displayField = this.config.source.getAttribute("displayField");
        int displayColumn = this.data.indexOfField(displayField);
        String valueField = this.config.source.getAttribute("valueField");
        valueColumn = this.data.indexOfField(valueField);

        // The adapter gets this spinner so it can read data, valueColumn, config and initialValue,
        // and write selectedIndex.
        DropdownAdapter adapter = new DropdownAdapter(this, portlet, super.items, displayColumn);
        setAdapter(adapter);

        // The selection is applied here only when both initialValue and selectedIndex are above 0.
        // An initial value of 0, or a match on the first row, skips this step.
        if (this.initialValue > 0 && this.selectedIndex > 0) {
            this.setSelection(this.selectedIndex);
        }

        // Without a non-empty change signal, no selection listener is set, and selectedValue is
        // then not updated when the user picks a row.
        if (this.config.changeSignal != null && this.config.changeSignal.length() > 0) {
            String actionName = this.config.changeSignal;
            // handle item selected events
            final DropdownSelectionListener listener = new DropdownSelectionListener(this, actionName);
            this.setOnItemSelectedListener(listener);
        }

        this.setAdapter(adapter);
    }

}
