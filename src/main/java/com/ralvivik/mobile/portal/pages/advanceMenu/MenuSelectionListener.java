package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;
import android.widget.ImageView;

import com.ralvivik.mobile.portal.handlers.MenuEntry;

/**
 * Click listener for selecting main items of the menu.
 */
final class MenuSelectionListener implements View.OnClickListener {

    private AdvanceMenuListPage menu;

    MenuSelectionListener(AdvanceMenuListPage menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        final int index = (Integer) view.getTag();

        // Only the default and exit ids trigger an extra action; every index still loads its
        // group's items.
        if (index == MenuEntry.defaultId)
            menu.page.openUpdateMenu();
        else if (index == MenuEntry.exitId)
            menu.page.createExitDialog().show();

        menu.loadItems(index);

        // At most one firstItemView is visible: the previous one is hidden before the new one is
        // shown.
        if (menu.firstItemView != null)
            menu.firstItemView.setVisibility(View.GONE);
        // The tag doubles as a view id, so a view with that id must exist in the page.
        menu.firstItemView = (ImageView) menu.page.findViewById(index);
        menu.firstItemView.setVisibility(View.VISIBLE);
    }
}
