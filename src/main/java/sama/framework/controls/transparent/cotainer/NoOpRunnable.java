/*
 * Runnable whose run does nothing; it only keeps the FlingScroller it was created with.
 */
package sama.framework.controls.transparent.cotainer;

final class NoOpRunnable implements Runnable {
	NoOpRunnable(FlingScroller flingScroller) {
		this(flingScroller, (byte) 0);
	}

	private NoOpRunnable(FlingScroller flingScroller, byte unused) {
		owner = flingScroller;
	}

	public final void run() {
	}

	private FlingScroller owner;
}
