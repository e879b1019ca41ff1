package com.ralvivik.mobile.portal.pages;

import android.view.View;

/**
* Command class for handling click on main menu items
*/
final class MenuClickListener implements View.OnClickListener {

    private FirstPage page;

    private final int index;

    MenuClickListener(FirstPage page, int index) {
        this.page = page;
        this.index = index;
    }

    /**
     * The index is fixed at construction, so every click on this view opens the same menu item.
     */
    @Override
    public final void onClick(View v) {
        page.openMenuItem(index);
    }
}
