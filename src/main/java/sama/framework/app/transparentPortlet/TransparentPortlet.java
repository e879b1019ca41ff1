/*
 * Base portlet whose pointer handlers decline every event and whose bounds cover the whole screen;
 * subclasses override these to handle touches and to inset the area.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.state.EncodedText;
import sama.framework.display.Rect2;

public class TransparentPortlet extends Portlet {

	// user interface look
	protected TransparentGraphicalUtils graphics;
	protected short[] pixelBuffer;
	protected EncodedText resourceLoader;
	protected boolean scaled;
	protected boolean interactive;
	protected int pivotX;
	protected int pivotY;

	public TransparentPortlet() {
	}

	public TransparentPortlet(byte tag) {
	}

	public TransparentPortlet(char tag) {
	}

	/**
	 * Returning false means unhandled, which lets subclasses such as
	 * TransparentMultiContentPortlet fall through to their own handling.
	 */
	@Override
	public boolean onPointerDown(int x, int y) {
		return false;
	}

	@Override
	public boolean onPointerUp(int x, int y) {
		return false;
	}

	protected Rect2 getBounds() {
		return new Rect2(0, 0, AppViewer.getScreenWidth(), AppViewer.getScreenHeight());
	}
}
