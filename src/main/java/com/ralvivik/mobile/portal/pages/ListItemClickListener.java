/*
 * Sends a tap on a list row to the first page's menu opener, using the row's position as the menu
 * index and ignoring the row id.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles list items click event
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private FirstPage page;

    ListItemClickListener(FirstPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        page.openMenuItem(position);
    }
}
