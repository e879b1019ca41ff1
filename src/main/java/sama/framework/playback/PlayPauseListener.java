/*
 * Toggles playback when the play button is clicked, pausing a playing player or restarting it from
 * its current position.
 */
package sama.framework.playback;

import android.view.View;

import java.io.IOException;

import sama.framework.assets.BitmapLoader;

final class PlayPauseListener implements View.OnClickListener {

	private PlaybackControls controls;

	PlayPauseListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onClick(View v) {
		if (controls.player.isPlaying()) {
			// Marks the pause as made by the user, so ProgressTracker skips its end-of-playback
			// reporting when its loop exits.
			controls.userPaused = true;
			try {
				controls.playButton.setBackgroundDrawable(BitmapLoader
						.createDrawable(PlaybackControls.playIconName,
								BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
			controls.player.pause();
		} else {
			try {
				controls.playButton.setBackgroundDrawable(BitmapLoader
						.createDrawable(PlaybackControls.playIconName,
								BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
			int currentPosition = controls.player
					.getCurrentPosition();
			System.out.println("currentPosition : " + currentPosition
					+ " duration  : " + controls.duration);
			// Playback that has reached the end restarts from zero: with duration 180000, a
			// position of 180000 becomes 0.
			if (currentPosition >= controls.duration)
				currentPosition = 0;
			controls.player.startPlayback(currentPosition);
			controls.updatePlayIcon();
		}
	}
}
