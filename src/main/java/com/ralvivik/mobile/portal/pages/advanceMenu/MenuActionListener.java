/*
 * Click listener for the main menu icons. It reads the Integer group id from the view's tag, opens
 * the update menu for the default id or the exit dialog for the exit id, and then loads that id's
 * cards in every case.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;

import com.ralvivik.mobile.portal.handlers.MenuEntry;

/**
 * listener on main icons of menu.
 */
final class MenuActionListener implements View.OnClickListener {

    private AdvanceMenuPage menu;

    MenuActionListener(AdvanceMenuPage menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        final int index = (Integer) view.getTag();

        if (index == MenuEntry.defaultId)
            menu.page.openUpdateMenu();
        else if (index == MenuEntry.exitId)
            menu.page.createExitDialog().show();

        menu.loadCards(index);
    }
}
