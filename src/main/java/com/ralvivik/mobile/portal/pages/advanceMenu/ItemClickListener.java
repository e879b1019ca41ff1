/*
 * Opens the content item stored as a tapped view's tag by calling its show method; the tag must
 * hold a ContentItem.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;

import com.ralvivik.mobile.portal.services.ContentItem;

final class ItemClickListener implements View.OnClickListener {
    private CycleMenu controller;


    ItemClickListener(CycleMenu menu) {
        controller = menu;
    }


    @Override
    public final void onClick(View v) {
        ContentItem item = (ContentItem) v.getTag();
        item.show();
    }
}
