package sama.framework.playback;

import android.view.View;

/**
 * Passes the Previous press to the player, which forwards it to its listener.
 */
final class PreviousClickListener implements View.OnClickListener {

	private PlaybackControls controls;

	PreviousClickListener(PlaybackControls controls) {
		this.controls = controls;
	}

	@Override
	public final void onClick(View v) {
		controls.player.previous();
	}
}
