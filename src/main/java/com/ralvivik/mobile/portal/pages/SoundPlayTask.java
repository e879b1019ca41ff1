package com.ralvivik.mobile.portal.pages;

/**
 * Runnable that lets the sound player play.
 */
final class SoundPlayTask implements Runnable {

    private SoundPlayer player;

    SoundPlayTask(SoundPlayer player) {
        this.player = player;
    }

    /**
     * Wraps play() so it can be posted or handed to another thread.
     */
    @Override
    public final void run() {
        player.play();
    }
}
