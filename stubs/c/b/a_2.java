package c.b;

/**
 * Stand-in (stubs/) for the polygon partition library that PolygonTriangulator calls as c.b.
 *
 * Polygon of the ear-clipping partition: a fixed array of vertices, filled by the caller through
 * d(), and a hole flag.
 */
public final class a_2 {
	/** Counter-clockwise orientation; the outer rings are turned this way. */
	static final int CCW = 1;
	/** Clockwise orientation; the holes are turned this way. */
	static final int CW = -1;

	private c_2[] points;
	boolean hole;

	/** A polygon with room for n vertices, all null until set through d(). */
	public a_2(final int n) {
		points = new c_2[n];
	}

	/** Triangle of three vertices. */
	a_2(final c_2 p1, final c_2 p2, final c_2 p3) {
		points = new c_2[] { p1, p2, p3 };
	}

	/** Number of vertices. */
	public int a() {
		return points.length;
	}

	/** The live vertex array. */
	public c_2[] d() {
		return points;
	}

	/** Marks this polygon as a hole. */
	public void c() {
		hole = true;
	}

	/**
	 * Turns the vertices to the given orientation (CCW 1, CW -1) by reversing them when they run
	 * the other way; a degenerate polygon (zero area) is left as it is.
	 */
	public void b(final int orientation) {
		final int current = orientation();
		if (current != 0 && current != orientation) {
			for (int i = 0, j = points.length - 1; i < j; i++, j--) {
				final c_2 t = points[i];
				points[i] = points[j];
				points[j] = t;
			}
		}
	}

	/** CCW if the signed area is positive, CW if negative, 0 otherwise. */
	int orientation() {
		double area = 0;
		for (int i = 0; i < points.length; i++) {
			final c_2 p = points[i];
			final c_2 q = points[(i + 1) % points.length];
			area += p.a * q.b - p.b * q.a;
		}
		return area > 0 ? CCW : area < 0 ? CW : 0;
	}
}
