package sama.framework.controls.transparent.cotainer;

/**
 * Hand-scrolling controller of a multi-content page. On Android the ScrollView around the
 * content scrolls and flings by itself, so this one only keeps the cancelled flag and leaves
 * every press to the views.
 */
public class FlingScroller {

	// set while no hand scroll may run
	public boolean cancelled;

	/**
	 * Answers false: the press at x, y is not handled here.
	 */
	public boolean onTouch(int x, int y) {
		return false;
	}

	/**
	 * The release at x, y: the ScrollView has already scrolled by the distance from the press.
	 */
	public void onMove(int x, int y) {
	}

	/**
	 * Stops hand scrolling for good. Nothing runs in the background, so there is nothing to wait
	 * for.
	 */
	public void stopAndWait() {
		cancelled = true;
	}
}
