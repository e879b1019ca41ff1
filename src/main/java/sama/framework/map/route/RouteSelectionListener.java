package sama.framework.map.route;

import com.renvinor.i.q;

/**
 * check route for line and point selection.
 *
 */
public interface RouteSelectionListener {

	/**
	 * called when both route points are selected.
	 *
	 * @param startLongi start x
	 * @param startLati  start y
	 * @param endLongi   end x
	 * @param endLati    end y
	 */
	public abstract void onRouteSelected(double startLongi, double startLati,
								  double endLongi,
								  double endLati);

	/**
	 * onStartSelected for start point selection in map.
	 *
	 * @param geoPoint selected point
	 */
	public abstract void onStartSelected(q geoPoint);

	/**
	 * onEndSelected for end point selection in map.
	 *
	 * @param geoPoint selected point
	 */
	public abstract void onEndSelected(q geoPoint);
}
