/*
 * Sends a tap on a grid cell to the first page's menu opener, using the cell's position as the
 * menu index and ignoring the row id.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles click event on grid items
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    private FirstPage page;

    GridItemClickListener(FirstPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        page.openMenuItem(position);
    }
}
