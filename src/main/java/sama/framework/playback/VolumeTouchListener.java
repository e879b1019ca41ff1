/*
 * Sets the player's volume from the touch position across the volume bar and saves it in
 * PlaybackControls.volume for VolumeToggleListener.
 */
package sama.framework.playback;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class VolumeTouchListener implements View.OnTouchListener {

	private PlaybackControls controls;

	VolumeTouchListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		
		ViewGroup.LayoutParams layoutParams = controls.volumeBar.getLayoutParams();
		// x = 100 on a 400 px bar gives a volume of 0.25.
		float volume = (float) x / (float)layoutParams.width;
		PlaybackControls.volume = volume;
		controls.player.setVolume(volume, volume);
		return false;
	}
}
