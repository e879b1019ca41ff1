/*
 * Animation listener that, when its animation ends, reads the Integer tag of the view it was built
 * with and opens that category on the host's page. The tag is read at the end, not at creation,
 * and the start and repeat callbacks do nothing.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for selecting main items of menu.
 */
final class MenuSelectAnimationListener implements Animation.AnimationListener {
    private final View view;
    private AnimationClickListener menu;

    MenuSelectAnimationListener(AnimationClickListener menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        final int n = (Integer) view.getTag();
        menu.host.page.openCategory(n);
    }


    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
