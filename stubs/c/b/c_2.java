package c.b;

/**
 * Stand-in (stubs/) for the polygon partition library that PolygonTriangulator calls as c.b.
 *
 * Polygon vertex for the ear-clipping partition: a is x, b is y, c is z (carried along, not used
 * by the partition).
 */
public final class c_2 {
	public double a;
	public double b;
	public double c;

	public c_2(final double x, final double y, final double z) {
		a = x;
		b = y;
		c = z;
	}
}
