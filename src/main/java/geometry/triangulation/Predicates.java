package geometry.triangulation;

public final class Predicates {

	/**
	 * 
	 * @return Collinear if the determinant lies within 1e-12 of zero, CCW if it
	 *         is positive, CW otherwise
	 */
	public static Orientation orientation(final TriangulationPoint pa,
			final TriangulationPoint pb, final TriangulationPoint pc) {
		// Example: pa=(1,0), pb=(0,1), pc=(0,0) gives detleft 1 and detright 0, so val is 1 and
		// the result is CCW.
		final double detleft = (pa.getX() - pc.getX())
				* (pb.getY() - pc.getY());
		final double detright = (pa.getY() - pc.getY())
				* (pb.getX() - pc.getX());
		final double val = detleft - detright;
		// The 1e-12 band is absolute and not scaled by coordinate size.
		return val > -1e-12 && val < 1e-12 ? Orientation.Collinear
				: val > 0 ? Orientation.CCW : Orientation.CW;
	}

	// True if the turn from edge1 to edge2 around base is positive and p lies
	// on the negative side of edge1.
	public static boolean isInsideEdge(final TriangulationPoint edge1,
			final TriangulationPoint edge2, final TriangulationPoint p,
			final TriangulationPoint base) {
		final double ax = edge1.getX() - base.getX();
		final double ay = edge1.getY() - base.getY();
		final double bx = edge2.getX() - base.getX();
		final double by = edge2.getY() - base.getY();
		final double cx = p.getX() - base.getX();
		final double cy = p.getY() - base.getY();

		// Both tests are strict. A zero cross product, meaning collinear points, yields false.
		final double res1 = ax * by - bx * ay;
		if (res1 <= 0)
			return false;

		final double res2 = cx * ay - ax * cy;
		return res2 <= 0 ? false : true;
	}
}
