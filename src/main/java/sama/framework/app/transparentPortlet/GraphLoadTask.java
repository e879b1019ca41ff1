/*
 * Loads a GraphHopper routing graph from graphFile on an AsyncTask worker thread, then reports the
 * outcome on the UI thread. On success it stores the instance in the portlet and sets graphLoaded,
 * which onPostExecute reads to pick its message and which RouteTask relies on.
 */
package sama.framework.app.transparentPortlet;

import android.os.AsyncTask;

import com.graphhopper.GraphHopper;
import com.graphhopper.routing.Path;

final class GraphLoadTask extends AsyncTask {
	private TransparentMapAdvancePortlet portlet;
	private final String graphFile;

	GraphLoadTask(TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			String graphFile) {
		this.portlet = transparentMapAdvancePortlet;
		this.graphFile = graphFile;
	}

	private Path loadGraph() {
		// init graphhopper on separate thread
		try {

			GraphHopper hopper = new GraphHopper().forMobile();
			hopper.setCHShortcuts(true, true);

			hopper.load(graphFile);
			System.out.println("found graph " + "with "
					+ hopper.getGraph().getNodes() + " nodes");

			portlet.graphHopper = hopper;
			portlet.graphLoaded = true;
		} catch (Throwable ex) {
			System.out.println("err: " + ex.getMessage());
			portlet.routingInProgress = true;
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... v) {
		return loadGraph();
	}

	@Override
	protected final void onPostExecute(Object v) {
		if (portlet.graphLoaded) {
			portlet.showMessage("مسیریابی فعال شد.");
		} else {
			portlet.showMessage("خطا در فعال سازی مسیریابی!");
		}
	}
}
