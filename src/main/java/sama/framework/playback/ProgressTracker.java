/*
 * Loops until the player stops playing, then posts an icon refresh to the UI thread; unless the
 * user paused, it also reports the stop and moves the player to 1 ms.
 */
package sama.framework.playback;

import sama.framework.app.Portlet;

// Polls the playback position on a background thread while the player is playing.

final class ProgressTracker implements Runnable {

	final PlaybackControls owner;
	ProgressTracker(PlaybackControls controls, PlaybackPlayer player,
			Portlet portlet) {
		this.owner = controls;
		this.player = player;
		this.portlet = portlet;
	}

	final private Portlet portlet;
	final private PlaybackPlayer player;

	@Override
	public final void run() {
		while (player.isPlaying()) {

			int currentPosition = player.getCurrentPosition();

			if (player.seekPending) {
				// A seek counts as reached within 200 ms on either side, so a target of 5000
				// matches positions from 4800 to 5200.
				if ((currentPosition - 200) <= player.getPendingSeek()
						&& (currentPosition+200) >= player.getPendingSeek()) {
					// A requested seek position has been reached (within 200 ms)
					player.seekPending = false;
					player.notifyStopped(currentPosition);
				}
			}

			// Maps position to seek bar pixels: at 60000 of 180000 ms with a 900 px bar, progress
			// is 300.
			int newProgTemp = (currentPosition * owner.seekBarWidth / owner.duration);

			owner.seekBar.setProgress(newProgTemp);

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		portlet.runOnUiThread(new UiResetTask(this));
		if (!owner.userPaused) {
			player.notifyStop();
			player.seekRaw(1);
		}

	}

}
