package sama.framework.app.transparentPortlet;

import sama.framework.map.MapOverlay;
import sama.framework.map.route.MapClickHandler;
import sama.framework.map.route.RouteSelectionListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * The map listener of the offline map: taps go to MapClickHandler, and each frame draws the GPS
 * overlay.
 */
final class RouteListenerAdapter extends MapClickHandler {
	private TransparentMapAdvancePortlet portlet;
	final MapOverlay overlay = new MapOverlay();

	RouteListenerAdapter(
			TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			RouteSelectionListener selectionListener) {
		super(selectionListener);
		this.portlet = transparentMapAdvancePortlet;
	}

	@Override
	public void onDraw(GL10 gl, float mapScale) {
		overlay.onDraw(gl, mapScale);
	}
}
