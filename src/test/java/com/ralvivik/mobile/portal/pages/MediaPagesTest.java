package com.ralvivik.mobile.portal.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.StringRes;
import com.ralvivik.mobile.portal.ViewIds;

import sama.framework.assets.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the launcher does before a page opens: the first page, the database and the settings. */
	@Before
	public void startApp() {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
	}

	@Test
	public void soundPlayerPlaysTheGivenFilePausesAndItsSeekBarFollows() {
		String path = "/sdcard/azan.mp3";
		// One minute of audio at that path, ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(app, SoundPlayer.class).putExtra("path", path).putExtra("title", "\u0627\u0630\u0627\u0646");
		SoundPlayer page = Robolectric.buildActivity(SoundPlayer.class, intent).setup().get();
		SeekBar seekBar = (SeekBar) page.findViewById(ViewIds.seekBar);
		Button playButton = (Button) page.findViewById(ViewIds.playButton);
		assertEquals(60000, seekBar.getMax());

		playButton.performClick();
		assertTrue(page.mediaPlayer.isPlaying());
		assertEquals(page.getString(StringRes.pauseLabel), playButton.getText().toString());

		// The bar is refreshed once a second from the player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, seekBar.getProgress());

		playButton.performClick();
		assertFalse(page.mediaPlayer.isPlaying());
		assertEquals(page.getString(StringRes.playLabel), playButton.getText().toString());
		int pausedAt = page.mediaPlayer.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(pausedAt, page.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void videoPageStartsTheGivenVideo() {
		Intent intent = new Intent(app, VideoPage.class).putExtra("path", "/sdcard/film.mp4").putExtra("title", "\u0641\u06cc\u0644\u0645");
		VideoPage page = Robolectric.buildActivity(VideoPage.class, intent).setup().get();

		VideoView video = (VideoView) page.findViewById(ViewIds.videoView);
		assertEquals("/sdcard/film.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
