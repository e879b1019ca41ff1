/*
 * Plays the audio at the "path" extra with a play/pause button and a seek bar. onCreate builds the
 * player with MediaPlayer.create and finishes the page when the path is null or creation fails.
 * togglePlayback switches state by the button's label, and updateProgress posts a SoundPlayTask
 * every second while playing. onDestroy drops pending posts before releasing the player.
 */
package com.ralvivik.mobile.portal.pages;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.StringRes;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;

import sama.framework.app.Portlet;

public class SoundPlayer extends Portlet {
	Button playButton;
	MediaPlayer mediaPlayer;
    private String title;
	private String path;
	private SeekBar seekBar;
	/**
	 * Created with the activity on the main thread, so posted tasks run there.
	 */
	private final Handler handler = new Handler();

	void togglePlayback() {
		// Playback state is read from the label: text equal to playLabel means paused, so the
		// label must always be set from these two string resources.
		if (getString(StringRes.playLabel).equals(playButton.getText().toString())) {
			playButton.setText(getString(StringRes.pauseLabel));
			try {
				mediaPlayer.start();
				updateProgress();
			} catch (IllegalStateException ex) {
				mediaPlayer.pause();
			}
		} else {
			playButton.setText(getString(StringRes.playLabel));
			mediaPlayer.pause();
		}
	}

	/**
	 * Seeks only while playing; progress is in milliseconds because the bar's max is the duration.
	 */
	void seekChange(View view) {
		if (mediaPlayer.isPlaying()) {
			SeekBar bar = (SeekBar) view;
			mediaPlayer.seekTo(bar.getProgress());
		}
	}

	/**
	 * Moves the bar to the current position. While playing, it schedules a SoundPlayTask one
	 * second later; otherwise it treats playback as ended, restoring playLabel and a zero bar.
	 */
	public final void updateProgress() {
	
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
		
		if (mediaPlayer.isPlaying()){
			Runnable notification = new SoundPlayTask(this);
			handler.postDelayed(notification, 1000);
			
		}
		else{
			mediaPlayer.pause();
			playButton.setText(getString(StringRes.playLabel));
			seekBar.setProgress(0);
		}
	}
	
	@Override
	public void onBackPressed() {
		// If pausing throws, for example when onCreate finished early and left mediaPlayer null,
		// the page is finished. super.onBackPressed runs in either case.
		try{
			playButton.setText(getString(StringRes.playLabel));
			mediaPlayer.pause();  
		}
		catch (Exception ex){
			finish();
		}
		super.onBackPressed();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setViewHandler(new TitlePageController());

		super.onCreate(savedInstanceState);

		
		// A missing title becomes an empty string.
		title = getIntent().getStringExtra("title");
		if (title == null || title.length() == 0)
			title = "";

		path = getIntent().getStringExtra("path");
		setTitleText(title);
		setContentView(LayoutIds.soundPlayer);
		
		
		playButton = (Button) findViewById(ViewIds.playButton);
		playButton.setOnClickListener(new SoundClickListener(this));
		
		
		seekBar = (SeekBar)findViewById(ViewIds.seekBar);
		
		 // Without a path the page finishes before any player exists, so mediaPlayer stays null
		 // and the seek bar gets no listener.
		 if (path == null) {
			 finish();
			 return;
		 }
		 mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
		 if (mediaPlayer == null) {
			 finish();
			 return;
		 }
		  // The bar's range is the duration in milliseconds, matching getCurrentPosition.
		  seekBar.setMax(mediaPlayer.getDuration());
		  seekBar.setOnTouchListener(new SoundTouchListener(this));
	}

	@Override
	public void onDestroy() {
		// Dropping pending SoundPlayTask posts first keeps them from running against a released
		// player.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

}
