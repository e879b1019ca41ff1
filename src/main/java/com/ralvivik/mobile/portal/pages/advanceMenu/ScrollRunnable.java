/*
 * Repeatedly scrolls a ScrollView to the page's screenHeight, lowering it by 20 and reposting the
 * page's scrollTask after 10 ms while it stays non-negative.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.widget.ScrollView;

/**
 * Runnable for smooth scroll.
 */
final class ScrollRunnable implements Runnable {
    private AdvanceMenuPage state;
    private final ScrollView view;

    ScrollRunnable(AdvanceMenuPage state, ScrollView view) {
        this.state = state;
        this.view = view;
    }

    @Override
    public final void run() {
        // For example, starting from 50 it scrolls to 50, 30 and 10, then stops with screenHeight
        // at −10.
        view.smoothScrollTo(0, state.screenHeight);
        state.screenHeight -= 20;
        if (state.screenHeight >= 0)
            view.postDelayed(state.scrollTask, 10);
    }
}
