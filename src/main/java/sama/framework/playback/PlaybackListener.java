/*
 * Callbacks that PlaybackPlayer fires on start, pause, seek and stop, and on next or previous
 * requests.
 */
package sama.framework.playback;

public interface PlaybackListener {
	public void onNext();

	public void onSeekRequested(int value);

	public void onStopped(long time);
	
	public void onStop();

	public void onPrevious();

	public void onPaused(long time);
	
	public void onStart();

}
