package com.ralvivik.mobile.portal.pages;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events on sound buttons to the sound player.
 */
final class SoundTouchListener implements View.OnTouchListener {

    private SoundPlayer player;

    SoundTouchListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        player.seekChange(v);
        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }
}
