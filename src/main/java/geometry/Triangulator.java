package geometry;

import geometry.shape.polygon.Polygon;
import geometry.triangulation.TriangulationAlgorithm;
import geometry.triangulation.mesh.sweep.DTSweep;
import geometry.triangulation.mesh.sweep.DTSweepTriangulation;

/**
 * Both switches have only a default branch, so DTSweep runs on the prepared context whatever the
 * enum value.
 */
public final class Triangulator {
	private static final TriangulationAlgorithm ALGORITHM = TriangulationAlgorithm.DTSweep;

	public static void triangulate(final Polygon polygon) {
		switch (ALGORITHM) {
		default:
			final DTSweepTriangulation tcx = new DTSweepTriangulation();
			tcx.prepare(polygon);
			switch (tcx.getAlgorithm()) {
			default:
				DTSweep.triangulate(tcx);
				break;
			}
		}
	}
}
