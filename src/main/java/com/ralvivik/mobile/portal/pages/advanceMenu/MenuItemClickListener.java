/*
 * Click listener that plays the press animation on the tapped view and leaves opening the item to
 * a CycleAnimationListener, which acts when the animation ends.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvivik.mobile.portal.AnimationIds;

/**
 * Listener for cycle menu items.
 */
final class MenuItemClickListener implements View.OnClickListener {

    private AdvanceMenuPage menu;

    MenuItemClickListener(AdvanceMenuPage menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer; it is read at click time and passed on as the service index.
        final int index = (Integer) view.getTag();
        final Animation animation = AnimationUtils.loadAnimation(menu.page, AnimationIds.press);
        animation.setAnimationListener(new CycleAnimationListener(this, index));
        view.startAnimation(animation);
    }
}
