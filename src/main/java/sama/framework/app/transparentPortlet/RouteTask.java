/*
 * Computes a route between two coordinates with the portlet's GraphHopper on a worker thread and
 * times the call. Back on the UI thread, it logs and toasts the distance and times and replaces
 * the pin layer's contents with the built route. It needs graphHopper to be set, as GraphLoadTask
 * does.
 */
package sama.framework.app.transparentPortlet;

import android.os.AsyncTask;
import android.widget.Toast;

import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.util.StopWatch;
import com.renvinor.log.DebugLog;

final class RouteTask extends AsyncTask {
	private final double endLon;
	private final double endLat;
	private final double startLon;
	private final double startLat;
	private float seconds;
	private TransparentMapAdvancePortlet portlet;

	RouteTask(TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			double startLat, double startLon, double endLat, double endLon) {
		this.portlet = transparentMapAdvancePortlet;
		this.startLat = startLat;
		this.startLon = startLon;
		this.endLat = endLat;
		this.endLon = endLon;
	}

	@Override
	protected final Object doInBackground(Object... v) {
		StopWatch start = new StopWatch().start();
		GHRequest req = new GHRequest(startLat, startLon, endLat, endLon)
				.setAlgorithm("dijkstrabi");
		GHResponse resp = portlet.graphHopper.route(req);
		// AsyncTask makes this field write visible to onPostExecute on the UI thread.
		this.seconds = start.stop().getSeconds();
		return resp;
	}

	@Override
	protected final void onPostExecute(Object o) {
		GHResponse resp = (GHResponse) o;
		DebugLog.debug("از:" + startLat + "," + startLon + " تا:" + endLat
				+ "," + endLon + " مسیر با مسافت:" + resp.getDistance() / 1000.0
				+ ", nodes:" + resp.getPoints().getSize() + ", زمان:"
				+ this.seconds + " " + resp.getDebugInfo());

		// The distance in metres is cut to one decimal of a kilometre: 12345 m gives (int) 123.45
		// = 123, then 12.3.
		Toast.makeText(
				portlet.getApplicationContext(),
				"این مسیر "
						+ ((int) (resp.getDistance() / 100d)) / 10f
						+ "کیلومتر مسافت, زمان:" + resp.getTime()
						/ 60f + "دقیقه"
						+ ", زمان محاسبه:"
						+ this.seconds, Toast.LENGTH_LONG).show();

		// Earlier pins are flushed first, so only the new route remains; inRouteMode is cleared
		// afterwards.
		portlet.pinLayer.flush();
		portlet.pinLayer.add(portlet.buildRoute(
				portlet.startMarker.getPosition(), portlet.endMarker.getPosition(), resp));
		portlet.inRouteMode = false;
	}
}
