package com.ralvivik.mobile.portal.pages;

/**
 * Runnable that refreshes the sound player's seek bar.
 */
final class SoundPlayTask implements Runnable {

    private SoundPlayer player;

    SoundPlayTask(SoundPlayer player) {
        this.player = player;
    }

    /**
     * Wraps updateProgress() so it can be posted or handed to another thread.
     */
    @Override
    public final void run() {
        player.updateProgress();
    }
}
