/*
 * Refreshes the play button icon on the UI thread after ProgressTracker's loop ends.
 */
package sama.framework.playback;

final class UiResetTask implements Runnable {
	private ProgressTracker task;

	UiResetTask(ProgressTracker tracker) {
		this.task = tracker;
	}

	@Override
	public final void run() {
		task.owner.updatePlayIcon();
	}

}
