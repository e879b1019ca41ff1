/*
 * On each selection, stores the position and the row's value (parsed as an int) on the
 * DropdownSpinner, then signals the page with the action name given at construction.
 */
package com.ralvivik.mobile.portal.widgets;

import exir.data.Row;
import exir.pageManager.PageHolder;
import exir.pageManager.SelectionListener;

import sama.framework.display.SamaUtils;

final class DropdownSelectionListener extends SelectionListener {
    private final String actionName;
    private DropdownSpinner dropdown;

    DropdownSelectionListener(DropdownSpinner owner, String action) {
        dropdown = owner;
        this.actionName = action;
    }

    @Override
    public void onPositionSelected(int position) {
        // Both fields are updated before the signal, so the page sees the new selection.
        dropdown.selectedIndex = position;

        // set selected value
        Row row = dropdown.data.getRow(position);
        final String value = row.getValue(dropdown.valueColumn);
        dropdown.selectedValue = SamaUtils.parseInt(value);

        ((PageHolder) dropdown.portlet).getPage().signal(actionName);
    }
}
