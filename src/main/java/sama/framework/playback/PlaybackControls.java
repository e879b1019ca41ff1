/*
 * Builds the playback control bar and wires it into the current portlet's footer: a seek bar,
 * previous, next and play/pause buttons, and a sound button with a volume bar. The constructor
 * prepares a ProgressTracker thread. inflateView lays out the views, attaches this package's
 * listener classes, which call back into the shared player, and starts that thread. The listeners
 * and the tracker read and write this object's package-level fields, such as seekBar, playButton,
 * duration and seekBarWidth, so inflateView must run before any of them fire.
 */
package sama.framework.playback;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public final class PlaybackControls {
	/**
	 * Control bar height and button side, in dp, converted to pixels in inflateView.
	 */
	public static int controlBarDp = 85;
	public static int buttonSizeDp = 30;

	/**
	 * Asset names loaded through BitmapLoader for the button backgrounds; they are static, so they
	 * apply to every instance.
	 */
	public static String prevIconName = "playback_prev.png";
	public static String nextIconName = "playback_next_icon.png";
	public static String playIconName = "button_black_play.png";
	public static String pauseIconName = "button_black_pause.png";
	public static String clickSoundName = "button_sound_click.png";
	public static String soundIconName = "button_sound.png";

	public static String backgroundImage;

	/**
	 * Last volume picked on the volume bar, from 0 to 1, shared by all instances and used to place
	 * the bar's progress when it is shown.
	 */
	public static float volume = 0.5f;

	final PlaybackPlayer player;

	/**
	 * Track length from the player, set by PlayerSetupRunnable before inflateView and used to map
	 * between seek bar pixels and playback position.
	 */
	public int duration;
	protected boolean userPaused;
	/**
	 * Ninety percent of the screen width, used as both the seek bar's width and its maximum, so
	 * progress is in pixels; a 1080 px screen gives 972.
	 */
	int seekBarWidth;

	private final Portlet portlet;

	SeekBar seekBar;

	ImageView playButton;

	private Thread progressThread;
	private ImageView prevButton;
	private ImageView nextButton;
	ImageView soundButton;
	SeekBar volumeBar;

	public PlaybackControls(Portlet portlet, PlaybackPlayer player) {
		this.portlet = portlet;
		this.player = player;
		this.seekBarWidth = (int) ((float) AppViewer.getScreenWidth() * 0.9);
		// The thread is created here but started only in inflateView, after the views it updates
		// exist.
		if (progressThread == null) {
			progressThread = new Thread(new ProgressTracker(this, player,
					portlet));
		}
	}

	/**
	 * Shows the pause icon while the player is playing and the play icon otherwise; a failed asset
	 * load only prints the stack trace.
	 */
	final void updatePlayIcon() {
		if (player.isPlaying()) {
			try {
				playButton.setBackgroundDrawable(BitmapLoader.createDrawable(
						pauseIconName, BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				playButton.setBackgroundDrawable(BitmapLoader.createDrawable(
						playIconName, BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be called once per instance, because it starts the tracker thread and Thread.start
	 * throws if called twice.
	 */
	public final void inflateView() {
		View rootView = portlet.getLayoutInflater().inflate(
				ResourceIds.n, null);
		rootView.setBackgroundDrawable(new BitmapDrawable(BitmapLoader
				.loadBitmap(backgroundImage, BitmapLoader.assets)));
		// The footer of the page's view handler (a service page's base screen).
		LinearLayout rootLayout = (LinearLayout) portlet.viewHandler
				.getFooter();
		View controlBar = rootLayout.findViewById(SamaViewIds.B);
		// When the footer has no matching view yet, the inflated layout goes at the front of a
		// first child that is exactly a LinearLayout; otherwise it replaces everything in the
		// footer.
		if (controlBar == null) {
			rootLayout.setGravity(Gravity.CENTER);
			View firstChild = rootLayout.getChildAt(0);
			if (firstChild != null
					&& firstChild.getClass() == LinearLayout.class) {
				((LinearLayout) firstChild).addView(rootView, 0);
				controlBar = rootView;
			} else if (firstChild != null
					&& firstChild.getId() == SamaViewIds.B) {
				rootLayout.removeAllViews();
				rootLayout.addView(rootView);
				controlBar = rootView;
			} else {
				rootLayout.removeAllViews();
				rootLayout.addView(rootView);
				controlBar = rootView;
			}
		}
		seekBar = (SeekBar) controlBar.findViewById(SamaViewIds.R);
		LinearLayout.LayoutParams seekBarLayout = (LinearLayout.LayoutParams) seekBar
				.getLayoutParams();
		seekBarLayout.width = seekBarWidth;
		// Using the width as the maximum lets a touch x coordinate serve directly as progress.
		seekBar.setMax(seekBarWidth);
		seekBar.setOnTouchListener(new SeekTouchListener(this));

		int playButtSize = SamaUtils.dpToPx(buttonSizeDp);

		prevButton = (ImageView) controlBar.findViewById(SamaViewIds.k);
		LinearLayout.LayoutParams prevBtnParams = (LinearLayout.LayoutParams) prevButton
				.getLayoutParams();
		prevBtnParams.width = playButtSize;
		prevBtnParams.height = playButtSize;

		try {
			prevButton.setBackgroundDrawable(BitmapLoader.createDrawable(
					prevIconName, BitmapLoader.assets));
		} catch (IOException e) {
			e.printStackTrace();
		}

		prevButton.setOnClickListener(new PreviousClickListener(this));

		nextButton = (ImageView) controlBar.findViewById(SamaViewIds.h);
		LinearLayout.LayoutParams nextBtnParams = (LinearLayout.LayoutParams) nextButton
				.getLayoutParams();
		nextBtnParams.width = playButtSize;
		nextBtnParams.height = playButtSize;

		try {
			nextButton.setBackgroundDrawable(BitmapLoader.createDrawable(
					nextIconName, BitmapLoader.assets));
		} catch (IOException e) {
			e.printStackTrace();
		}

		nextButton.setOnClickListener(new NextClickListener(this));

		playButton = (ImageView) controlBar.findViewById(SamaViewIds.j);
		LinearLayout.LayoutParams playBtnParams = (LinearLayout.LayoutParams) playButton
				.getLayoutParams();
		playBtnParams.width = playButtSize;
		playBtnParams.height = playButtSize;
		// Started only after playButton exists, because the tracker's end-of-playback task updates
		// its icon.
		progressThread.start();
		updatePlayIcon();
		playButton.setOnClickListener(new PlayPauseListener(this));

		int controlBarSize = SamaUtils.dpToPx(controlBarDp);
		LinearLayout cb = (LinearLayout) controlBar
				.findViewById(SamaViewIds.B);
		LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams) cb
				.getLayoutParams();
		controlParams.height = controlBarSize;
		controlParams.weight = AppViewer.getScreenWidth();
		soundButton = (ImageView) controlBar.findViewById(SamaViewIds.n);
		LinearLayout.LayoutParams soundBtnParams = (LinearLayout.LayoutParams) soundButton
				.getLayoutParams();
		try {
			Drawable iconDrawable = BitmapLoader.createDrawable(soundIconName,
					BitmapLoader.assets);
			// The sound button is hidden when its icon cannot be loaded.
			soundButton.setVisibility(iconDrawable != null ? View.VISIBLE
					: View.GONE);
			soundButton.setBackgroundDrawable(iconDrawable);
			soundButton.setOnClickListener(new VolumeToggleListener(this));
			volumeBar = (SeekBar) controlBar.findViewById(SamaViewIds.S);
			volumeBar.setOnTouchListener(new VolumeTouchListener(this));

			// The volume bar starts hidden, and VolumeToggleListener shows it.
			volumeBar.setVisibility(View.GONE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		soundBtnParams.width = playButtSize;
		soundBtnParams.height = playButtSize;

	}

}
