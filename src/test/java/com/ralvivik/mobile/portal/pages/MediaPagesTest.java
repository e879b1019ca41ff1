/*
 * Checks, under Robolectric, that script commands open the media pages and that those pages play
 * what they are given. Each test builds a systemCommand XML with media(), runs it through a
 * ScriptHost on the PortalEngine singleton, then fetches the started page with ScriptHost.open and
 * reads its views. The @Before method must run first so that the launcher activity, the asset
 * manager, the database and AppContext all exist before a page is built. Audio playback comes from
 * ShadowMediaPlayer, and time passes only when the test idles the main looper.
 */
package com.ralvivik.mobile.portal.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.engine.ScriptHost;
import com.ralvivik.mobile.portal.StringRes;
import com.ralvivik.mobile.portal.ViewIds;

import sama.framework.assets.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

	/**
	 * Used to build the DataSource key that ShadowMediaPlayer matches against the path the page
	 * opens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the launcher does before a page opens: the first page, the database and the settings. */
	@Before
	public void startApp() {
		// The launcher activity is set up before the static asset manager and database are filled
		// in, and AppContext is touched last so its settings load from that database.
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
	}

	/** A service's command that opens a media page. */
	private static String media(String command, String path, String title) {
		// The path and title are spliced between single quotes without escaping, so callers pass
		// values with no single quote in them.
		return "<systemCommand commandName='" + command + "'><outputParams><param name='path' value='" + path
				+ "'/><param name='title' value='" + title + "'/></outputParams></systemCommand>";
	}

	@Test
	public void soundPlayerPlaysTheGivenFilePausesAndItsSeekBarFollows() throws Exception {
		String path = "/sdcard/azan.mp3";
		// One minute of audio at that path, ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// run executes the command on the engine, which starts SoundPlayer with the path and title
		// as parameters.
		new ScriptHost("", media("showSoundPlayer", path, "\u0627\u0630\u0627\u0646"), "").run(PortalEngine.getInstance());
		// ScriptHost.open returns the running instance of the page class that the command started.
		SoundPlayer page = ScriptHost.open(SoundPlayer.class);
		SeekBar seekBar = (SeekBar) page.findViewById(ViewIds.seekBar);
		Button playButton = (Button) page.findViewById(ViewIds.playButton);
		// The bar's maximum is the 60000 ms duration registered above, so progress is measured in
		// milliseconds.
		assertEquals(60000, seekBar.getMax());

		// The first click starts playback and turns the button into a pause button.
		playButton.performClick();
		assertTrue(page.mediaPlayer.isPlaying());
		assertEquals(page.getString(StringRes.pauseLabel), playButton.getText().toString());

		// The bar is refreshed once a second from the player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of looper time at one refresh per second, while the shadow player advances
		// with the same clock, leaves the bar at 3000 ms.
		assertEquals(3000, seekBar.getProgress());

		// A second click on the same button pauses the player and puts the play label back.
		playButton.performClick();
		assertFalse(page.mediaPlayer.isPlaying());
		assertEquals(page.getString(StringRes.playLabel), playButton.getText().toString());
		int pausedAt = page.mediaPlayer.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Once paused, idling another three seconds must not move the position, so the player
		// really stopped rather than only relabelling.
		assertEquals(pausedAt, page.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void soundPlayerClosesOnAFileItCannotPlay() throws Exception {
		// No media at this path: the player cannot be prepared.
		new ScriptHost("", media("showSoundPlayer", "/sdcard/missing.mp3", "\u0627\u0630\u0627\u0646"), "").run(PortalEngine.getInstance());
		// No MediaInfo was registered for this path, so preparing the player fails and the page
		// finishes itself.
		SoundPlayer page = ScriptHost.open(SoundPlayer.class);
		assertTrue(page.isFinishing());
	}

	@Test
	public void videoPageStartsTheGivenVideo() throws Exception {
		// The same command format with a different command name starts VideoPage instead.
		new ScriptHost("", media("showVideoPage", "/sdcard/film.mp4", "\u0641\u06cc\u0644\u0645"), "").run(PortalEngine.getInstance());
		VideoPage page = ScriptHost.open(VideoPage.class);

		VideoView video = (VideoView) page.findViewById(ViewIds.videoView);
		// The title parameter becomes the page title unchanged.
		assertEquals("\u0641\u06cc\u0644\u0645", page.getTitle().toString());
		assertEquals("/sdcard/film.mp4", shadowOf(video).getVideoPath());
		// START means start() was called on the VideoView after the path was set.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
