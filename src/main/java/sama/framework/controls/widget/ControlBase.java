package sama.framework.controls.widget;

import bitmap.drawable.CanvasView;
import sama.framework.display.Rect2;

/** ControlBase : abstract class for a GUI control */
public abstract class ControlBase {
	private Rect2 listener = null; // boundry rectangle
	private CanvasView imageRef = null; // reference to the image item
	private boolean active = false;
	private boolean visible = true;

	/** touched event */
	public boolean onTouch(int x0, int y0) {
		// By default every touch is reported as not handled. Subclasses override this.
		return false;
	}
}
