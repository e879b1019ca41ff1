/*
 * Adapter for DropdownSpinner that builds each row view by reading the row at that position from
 * the owner's data source, with the count taken from that data's row count. The closed view and
 * the dropdown rows both go through createItemView. The first time it renders a row whose value
 * equals the owner's initialValue, it also selects that row.
 */
package com.ralvivik.mobile.portal.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import exir.data.Row;

import java.util.Vector;

import sama.framework.display.SamaUtils;
import sama.framework.display.VectorAdapter;

/**
 * custom adapter for the dropdown widget
 */
final class DropdownAdapter extends VectorAdapter {
    private final int displayColumn;
    private DropdownSpinner owner;
    /**
     * Set to true once the initial value has been matched, so rendering that row again does not
     * force the selection again.
     */
    private boolean initialSelectionApplied;

    DropdownAdapter(DropdownSpinner owner, Context c, Vector items, int displayColumn1) {
        super(c, items);
        this.owner = owner;
        this.displayColumn = displayColumn1;
    }

    private View createItemView(String style, int position) {
        // A new panel and TextView are built on every call; the recycled view argument is never
        // reused.
        LinearLayout panel = new LinearLayout(owner.portlet);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        panel.setLayoutParams(params);
        panel.setGravity(Gravity.RIGHT);

        TextView item = new TextView(owner.portlet);
        Row row = owner.data.getRow(position);
        item.setText(row.getValue(displayColumn));
        final String currentValue = row.getValue(owner.valueColumn);
        // The raw value string is kept as the text view's tag.
        item.setTag(currentValue);
        panel.addView(item);

        final int currentValueInt = SamaUtils.parseInt(currentValue);

        // For example, with initialValue 5, the first rendered row whose value parses to 5 becomes
        // the owner's selectedIndex and is selected. This only happens once a view for that row is
        // requested.
        if (!initialSelectionApplied && currentValueInt == owner.initialValue) {
            initialSelectionApplied = true;
            owner.selectedIndex = position;
            owner.setSelection(position);
        }

        // apply styling
        if (style != null && owner.portlet.viewHandler != null) {
            owner.portlet.viewHandler.applyStyle(item, style);
        } else {
            // default style
            item.setGravity(Gravity.RIGHT);
            item.setTextColor(Color.BLACK);
        }

        return panel;
    }

    @Override
    public int getCount() {
        return owner.data.getRowCount();
    }

    @Override
    public View getDropDownView(int position, View recycleView, ViewGroup parent) {
        // Dropdown rows use the "dropdownStyle" attribute, while the closed view uses
        // config.style. A null style falls back to right-aligned black text.
        final String style = owner.config.source.getAttribute("dropdownStyle");
        return createItemView(style, position);
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parent) {
        return createItemView(this.owner.config.style, position);
    }
}
