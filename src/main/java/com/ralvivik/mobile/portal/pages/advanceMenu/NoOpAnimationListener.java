/*
 * Animation listener whose start, repeat and end callbacks all do nothing, so an animation can run
 * without triggering any follow-up action.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.animation.Animation;

final class NoOpAnimationListener implements Animation.AnimationListener {
    private AdvanceMenuListPage menu;

    NoOpAnimationListener(AdvanceMenuListPage menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
