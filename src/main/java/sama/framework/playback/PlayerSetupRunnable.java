package sama.framework.playback;

final class PlayerSetupRunnable implements Runnable {
	private PlayerSetupTask task;

	PlayerSetupRunnable(PlayerSetupTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Builds controls for the portlet captured in startPlayback. Duration is set before
		// inflateView starts the tracker that divides by it.
		task.player.controls = new PlaybackControls(task.player.portlet,
				task.player);
		task.player.controls.duration = task.player.getDuration();
		task.player.controls.inflateView();

	}

}
