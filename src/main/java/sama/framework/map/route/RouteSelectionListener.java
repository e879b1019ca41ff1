package sama.framework.map.route;

import com.renvinor.core.GeoPoint;

/**
 * check route for line and point selection.
 *
 */
public interface RouteSelectionListener {

	/**
	 * called when both route points are selected.
	 *
	 * @param startLat start latitude
	 * @param startLon start longitude
	 * @param endLat   end latitude
	 * @param endLon   end longitude
	 */
	public abstract void onRouteSelected(double startLat, double startLon,
								  double endLat,
								  double endLon);

	/**
	 * onStartSelected for start point selection in map.
	 *
	 * @param geoPoint selected point
	 */
	public abstract void onStartSelected(GeoPoint geoPoint);

	/**
	 * onEndSelected for end point selection in map.
	 *
	 * @param geoPoint selected point
	 */
	public abstract void onEndSelected(GeoPoint geoPoint);
}
