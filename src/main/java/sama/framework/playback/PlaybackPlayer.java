/*
 * A single shared MediaPlayer that forwards its start, pause, seek and stop calls, and the control
 * bar's next and previous requests, to one optional PlaybackListener. startPlayback records the
 * current portlet and resume position, then hands setup to a new thread. loadSource opens a path
 * as a file or as an asset. requestSeek and the pending-seek fields let ProgressTracker report
 * when playback reaches a requested point.
 */
package sama.framework.playback;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;

public final class PlaybackPlayer extends MediaPlayer {
	private static PlaybackPlayer instance;
	
	
	/**
	 * Creates the one instance lazily on the first call.
	 */
	public static PlaybackPlayer getInstance(){
		if (instance == null)
			instance = new PlaybackPlayer();
		return instance;
	}

	AssetFileDescriptor assetDescriptor;
	FileInputStream inputStream;
	public boolean seekPending = false;
	PlaybackControls controls;
	Portlet portlet;
	int resumePosition;

	private int pendingSeek;
	private PlaybackListener listener;

	public final void startPlayback(int readFrom) {
		portlet = AppViewer.getInstance().getCurrentPortlet();
		// Kept for PlayerSetupTask and for stop(), which reports elapsed time only when this value
		// is not negative.
		resumePosition = readFrom;
		new Thread(new PlayerSetupTask(this)).start();
	}

	public final void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	private String dataSource = "";

	// Opens the path as a file if it exists, otherwise as an asset.
	public final boolean loadSource(String path) {
		// Asking again for the last loaded path returns true without reopening anything; a path
		// that opens neither as a file nor as an asset clears the cached path and returns false.
		if (dataSource.compareTo(path) != 0) {

			dataSource = path;
			try {
				File f = new File(path);
				if (f.exists()) {
					inputStream = new FileInputStream(f);
					assetDescriptor = null;
					return true;
				} else {
					try {
						assetDescriptor = BitmapLoader.assets.openFd(path);
						inputStream = null;
						return true;
					} catch (IOException e) {

					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			return true;
		}
		dataSource = "";
		return false;
	}

	/**
	 * stopMedia and seekRaw call MediaPlayer directly, skipping the listener callbacks in the
	 * overrides below.
	 */
	public final void stopMedia() {
		super.stop();
	}

	public final void seekRaw(int seekTo) {
		super.seekTo(seekTo);
	}

	public final void next() {
		if (listener != null)
			listener.onNext();
	}

	public final void notifyStopped(int resumePosition) {
		if (listener != null)
			listener.onStopped((long) resumePosition);
	}

	public final void previous() {
		if (listener != null)
			listener.onPrevious();
	}

	/**
	 * Only records the target; ProgressTracker clears the flag and calls notifyStopped once the
	 * position comes within 200 ms of it.
	 */
	public final void requestSeek(int pendingSeek) {
		this.pendingSeek = pendingSeek;
		seekPending = true;

	}

	public final void notifyStop() {
		if (listener != null)
			listener.onStop();
	}

	public final int getPendingSeek() {
		return pendingSeek;
	}

	@Override
	public final void pause()

	{
		super.pause();
		if (listener != null)
			listener.onPaused((long) getCurrentPosition());
	}

	@Override
	public final void seekTo(int value)

	{
		super.seekTo(value);
		if (listener != null)
			listener.onSeekRequested(value);
	}

	@Override
	public final void start()

	{
		super.start();
		if(listener != null)
		listener.onStart();
	}

	@Override
	public final void stop()

	{
		super.stop();
		if (listener != null) {
			listener.onStop();
			int timeElapsed = getCurrentPosition();
			// onStopped fires only with a non-negative resume position and a position past zero.
			if (resumePosition >= 0 && timeElapsed > 0) {
				listener.onStopped((long) timeElapsed);
			}
		}
	}

}
