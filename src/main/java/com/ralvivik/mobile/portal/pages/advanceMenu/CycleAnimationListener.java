/*
 * Animation listener attached to a menu item's press animation; only the end callback acts, so
 * opening the item waits until the press effect finishes.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.animation.Animation;

import com.ralvivik.mobile.portal.data.PortalDataStore;

/**
* Animation listener to start target of menu after animation.
*/
final class CycleAnimationListener implements Animation.AnimationListener {

    private MenuItemClickListener page;
    private final int index;

    CycleAnimationListener(MenuItemClickListener page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A new data store is created for each lookup, and the stored index picks the service to
        // show.
        new PortalDataStore().getService(index).show();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
