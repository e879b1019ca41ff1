/*
 * An Android service whose playSource loads a source into the given player, prepares it
 * synchronously and starts it. onBind returns null.
 */
package com.ralvivik.mobile.portal.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

public class AudioService extends Service {

	public final void playSource(MediaPlayer player, String src)  {
		
		try
		{
			// A player that is already playing is left untouched.
			if(player.isPlaying())
				return;
			
			player.setDataSource(src);
			player.prepare();
			
		} catch (IOException e) {
			e.printStackTrace();
			return;
			
		}
		
		player.start();
		// The listener attached here releases the player when the source finishes.
		player.setOnCompletionListener(new AudioCompletionListener(this));
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
