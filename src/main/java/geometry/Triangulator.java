/*
 * Triangulates a poly2tri Polygon by preparing a new DTSweepContext with it and running DTSweep on
 * that context; nothing is returned. ALGORITHM is fixed, so the outer switch always takes its
 * default branch.
 */
package geometry;

import org.poly2tri.geometry.polygon.Polygon;
import geometry.triangulation.TriangulationAlgorithm;
import org.poly2tri.triangulation.delaunay.sweep.DTSweep;
import org.poly2tri.triangulation.delaunay.sweep.DTSweepContext;

public final class Triangulator {
	private static final TriangulationAlgorithm ALGORITHM = TriangulationAlgorithm.DTSweep;

	public static void triangulate(final Polygon polygon) {
		switch (ALGORITHM) {
		default:
			// A fresh context per call, so calls share no sweep state.
			final DTSweepContext tcx = new DTSweepContext();
			tcx.prepareTriangulation(polygon);
			switch (tcx.algorithm()) {
			default:
				DTSweep.triangulate(tcx);
				break;
			}
		}
	}
}
