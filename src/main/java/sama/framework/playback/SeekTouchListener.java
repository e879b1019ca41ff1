/*
 * Seeks to the touched point on the seek bar: with a 900 px bar and a 180000 ms duration, x = 450
 * seeks to 90000 ms.
 */
package sama.framework.playback;

import android.view.MotionEvent;
import android.view.View;

final class SeekTouchListener implements View.OnTouchListener {

	private PlaybackControls controls;

	SeekTouchListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		controls.seekBar.setProgress(x);
		int value = (x * controls.duration) / controls.seekBarWidth;

		controls.player.seekTo(value);
		return false;
	}
}
