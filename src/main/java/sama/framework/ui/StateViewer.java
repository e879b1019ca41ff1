package sama.framework.ui;

import android.view.View;

import sama.framework.app.AppViewer;

/**
 * Switches the layout direction of the screen on show when the script changes the language.
 */
public final class StateViewer {

	/**
	 * 0 is right to left, which the script passes for the app's own (enabled) language, and 2 is
	 * left to right, passed for any other language. The direction is set on the current activity's
	 * window; Android applies it only where the app declares RTL support.
	 */
	public static void setLayoutDirection(int direction) {
		View decor = AppViewer.getInstance().getActivity().getWindow().getDecorView();
		decor.setLayoutDirection(direction == 2 ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
	}
}
