package sama.framework.map.route;

import com.renvinor.core.GeoPoint;
import com.renvinor.log.DebugLog;
import com.renvinor.projection.DefaultProjection;
import com.renvinor.ui.GestureListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * abstract class that handles user map Click,
 * to listen for map selection of routes.
 *
 */
public abstract class MapClickHandler extends GestureListener {
	private GeoPoint startPoint;
	private GeoPoint endPoint;
	private RouteSelectionListener listener;

	/**
	 * class constructor.
	 *
	 * @param listener the module for Route Selection Listener
	 */
	public MapClickHandler(RouteSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Draws nothing; a subclass may draw an overlay.
	 */
	@Override
	public void onDraw(GL10 gl, float mapScale) {
	}

	/**
	 * handles users' map click: the first click sets the start point,
	 * the second one the end point. x and y are in the map's projection.
	 *
	 */
	@Override
	public final void onTap(double x, double y, boolean longClick) {
		// Each tap gets a fresh point, so the start and the end are never the same object.
		final GeoPoint tapped = new DefaultProjection().projectInverse(x, y);
		DebugLog.debug("onMapClicked " + tapped.x + " " + tapped.y
				+ " longClick: " + longClick);
		// The first click stores the start and the second the end. Both are then cleared, so a
		// third click starts a new route.
		if (startPoint == null) {
			startPoint = tapped;
			// The listener gets the clicked x and y unconverted, while the stored point is the
			// longitude and latitude.
			listener.onStartSelected(new GeoPoint(x, y));
		} else if (endPoint == null) {
			endPoint = tapped;
			listener.onEndSelected(new GeoPoint(x, y));
			// Passes latitude (y) and then longitude (x) of each point.
			listener.onRouteSelected(startPoint.y, startPoint.x,
					endPoint.y, endPoint.x);
			startPoint = null;
			endPoint = null;
		}
	}

}
