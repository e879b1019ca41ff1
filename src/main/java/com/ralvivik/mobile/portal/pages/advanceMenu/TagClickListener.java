/*
 * Reads a tapped view's Integer tag as a menu id and passes it to the CycleMenu's populateSubMenu;
 * a null view or a missing tag is ignored.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    private CycleMenu controller;

    TagClickListener(CycleMenu menu) {
        controller = menu;
    }


    @Override
    public final void onClick(View v) {
        if (v != null && v.getTag() != null) {
            int MENU_ID = (Integer) v.getTag();

            controller.populateSubMenu(MENU_ID);
        }
    }

}
