package sama.framework.playback;

import java.io.IOException;

/**
 * Runs on a background thread from startPlayback: gives the player the source loadSource opened,
 * prepares it, moves to the resume position and starts it, then builds the controls on the UI
 * thread. A source that cannot be read is logged and nothing plays.
 */
final class PlayerSetupTask implements Runnable {
	final PlaybackPlayer player;

	PlayerSetupTask(PlaybackPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		try {
			// The player is shared, so it goes back to its idle state before each new source.
			player.reset();
			if (player.assetDescriptor != null) {
				player.setDataSource(player.assetDescriptor.getFileDescriptor(),
						player.assetDescriptor.getStartOffset(),
						player.assetDescriptor.getLength());
			} else {
				player.setDataSource(player.inputStream.getFD());
			}
			player.prepare();
			player.seekRaw(player.resumePosition);
			player.start();
			player.portlet.runOnUiThread(new PlayerSetupRunnable(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
