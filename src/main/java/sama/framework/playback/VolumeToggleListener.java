/*
 * Shows or hides the volume bar when the sound button is clicked, swapping the button icon to
 * match.
 */
package sama.framework.playback;

import android.view.View;

import java.io.IOException;

import sama.framework.assets.BitmapLoader;

final class VolumeToggleListener implements View.OnClickListener {

	private PlaybackControls controls;

	VolumeToggleListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onClick(View v) {
		if (controls.volumeBar.getVisibility() != View.VISIBLE) {
			// Restores the bar to the saved volume: a 400 px bar at volume 0.5 gets progress 200.
			int progress = (int) (controls.volumeBar.getLayoutParams().width * PlaybackControls.volume);
			controls.volumeBar.setProgress(progress);
			controls.volumeBar.setVisibility(View.VISIBLE);
			try {
				controls.soundButton.setBackgroundDrawable(BitmapLoader
						.createDrawable(PlaybackControls.clickSoundName,
								BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Hiding the bar leaves PlaybackControls.volume unchanged, so the bar reopens at the
			// same level.
			controls.volumeBar.setVisibility(View.GONE);
			try {
				controls.soundButton
						.setBackgroundDrawable(BitmapLoader.createDrawable(
								PlaybackControls.soundIconName,
								BitmapLoader.assets));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
