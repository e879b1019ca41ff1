/*
 * Forwards a click on the next button to the player, which passes it to its listener's onNext.
 */
package sama.framework.playback;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	private PlaybackControls controls;

	NextClickListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onClick(View v) {
		controls.player.next();
	}
}
