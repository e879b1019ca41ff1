/*
 * Click listener for sub menu items that plays the press animation on the tapped view and hands
 * the view's Integer tag, read at click time, to a MenuItemAnimationListener attached to that
 * animation.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvivik.mobile.portal.AnimationIds;

/**
 * Listener for sub menu items.
 */
final class SubMenuClickListener implements View.OnClickListener {
    private AdvanceMenuListPage menu;

    SubMenuClickListener(AdvanceMenuListPage menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        final int index = (Integer) view.getTag();
        final Animation animation = AnimationUtils.loadAnimation(menu.page, AnimationIds.press);
        animation.setAnimationListener(new MenuItemAnimationListener(this, index));
        view.startAnimation(animation);
    }
}
