package com.ralvivik.mobile.portal.pages;

import android.view.View;

/**
 * Forwards clicks to the sound player.
 */
final class SoundClickListener implements View.OnClickListener {
    private SoundPlayer player;

    SoundClickListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        // Every click toggles playback; the clicked view is ignored.
        player.togglePlayback();
    }
}
