/*
 * Completion callback that releases the MediaPlayer once playback finishes, so that player cannot
 * be used again afterwards.
 */
package com.ralvivik.mobile.portal.services;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener
{
    private AudioService service;

    AudioCompletionListener(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer p)
    {
    	p.release();
    }
}
