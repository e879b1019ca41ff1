/*
 * Controls playback from the options menu with three items. Item 1 plays a fixed file through
 * AudioService into the page's own MediaPlayer, item 2 pauses and item 3 stops. The player is
 * created when the page is constructed and released in onDestroy.
 */
package com.ralvivik.mobile.portal.pages;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;
import com.ralvivik.mobile.portal.services.AudioService;

import sama.framework.app.Portlet;

public class SoundPage extends Portlet {
    /**
     * Both are created per page instance, so every page owns its own player.
     */
    private AudioService audioService;
    private MediaPlayer mediaPlayer;

    public SoundPage() {
        audioService = new AudioService();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setViewHandler(new TitlePageController());
        super.onCreate(savedInstanceState);
        setTitleText("\u067e\u062e\u0634 \u0635\u0648\u062a");
        setContentView(LayoutIds.soundPage);
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item ids 1, 2 and 3 are the values onOptionsItemSelected switches on.
        menu.add(0, 1, 0, "\u067e\u062e\u0634");
        menu.add(0, 2, 0, "\u062a\u0648\u0642\u0641 \u0645\u0648\u0642\u062a");
        menu.add(0, 3, 0, "\u062a\u0648\u0642\u0641");
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 1:
                // AudioService receives this page's player together with the fixed path.
                audioService.playSource(mediaPlayer, "/sdcard/1.mp3");
                break;
            case 2:
                mediaPlayer.pause();
                break;
            case 3:
                // A stopped MediaPlayer must be prepared again before it can start, so replaying
                // depends on what playSource does.
                mediaPlayer.stop();
                break;
        }
        // Handled items still go on to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
