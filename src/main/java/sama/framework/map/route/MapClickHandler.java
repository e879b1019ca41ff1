package sama.framework.map.route;

import com.renvinor.ui.d_2;
import com.renvinor.i.q;

import javax.microedition.khronos.opengles.GL10;

/**
 * abstract class that handles user map Click,
 * to listen for map selection of routes.
 *
 */
public abstract class MapClickHandler extends d_2 {
	private q startPoint;
	private q endPoint;
	private RouteSelectionListener listener;

	/**
	 * class constructor.
	 *
	 * @param listener the module for Route Selection Listener
	 */
	public MapClickHandler(RouteSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void a(GL10 arg0, float arg1) {
	}

	/**
	 * handles users' map click: the first click sets the start point,
	 * the second one the end point.
	 *
	 */
	@Override
	public final void a(double x, double y, boolean longClick) {
		com.renvinor.q.a_2.c("onMapClicked " + new com.renvinor.p.b_2().b(x, y).a + " "
				+ new com.renvinor.p.b_2().b(x, y).b
				+ " longClick: " + longClick);
		// The first click stores the start and the second the end. Both are then cleared, so a
		// third click starts a new route.
		if (startPoint == null) {
			startPoint = new com.renvinor.p.b_2().b(x, y);
			// The listener gets the clicked x and y unconverted, while the stored point is the b_2
			// conversion.
			listener.onStartSelected(new q(x, y));
		} else if (endPoint == null) {
			endPoint = new com.renvinor.p.b_2().b(x, y);
			listener.onEndSelected(new q(x, y));
			// Passes field b and then a of each point, in the order of the listener's parameters.
			listener.onRouteSelected(startPoint.b, startPoint.a,
					endPoint.b, endPoint.a);
			startPoint = null;
			endPoint = null;
		}
	}

}
