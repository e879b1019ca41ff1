package c.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in (stubs/) for the polygon partition library that PolygonTriangulator calls as c.b.
 *
 * Ear-clipping polygon partition (polypartition's Triangulate_EC): holes are first joined to the
 * outer rings by a cut to a visible outer vertex, then each ring is cut into triangles, always
 * taking the most extruded ear. Outer rings must run counter-clockwise and holes clockwise.
 */
public final class b_2 {

	private static final class Vertex {
		c_2 p;
		Vertex previous;
		Vertex next;
		boolean active = true;
		boolean convex;
		boolean ear;
		double angle;
	}

	/**
	 * Triangulates the polygons of inpolys (a_2, holes marked) and appends the triangles (a_2 of
	 * three points) to result. Returns 1 on success, 0 when a hole finds no visible outer vertex
	 * or a ring has no ear left; triangles of rings done before the failure stay in result.
	 */
	public static int a(final List inpolys, final List result) {
		final List polys = removeHoles(inpolys);
		if (polys == null) {
			return 0;
		}
		for (final Iterator i = polys.iterator(); i.hasNext();) {
			if (!triangulate((a_2) i.next(), result)) {
				return 0;
			}
		}
		return 1;
	}

	/** The rings with every hole joined into an outer ring, or null if a hole has no cut. */
	private static List removeHoles(final List inpolys) {
		final List polys = new ArrayList(inpolys);
		while (true) {
			// The hole point with the largest x.
			a_2 holePoly = null;
			int holeIndex = 0;
			for (final Iterator i = polys.iterator(); i.hasNext();) {
				final a_2 poly = (a_2) i.next();
				if (!poly.hole) {
					continue;
				}
				if (holePoly == null) {
					holePoly = poly;
					holeIndex = 0;
				}
				for (int k = 0; k < poly.a(); k++) {
					if (poly.d()[k].a > holePoly.d()[holeIndex].a) {
						holePoly = poly;
						holeIndex = k;
					}
				}
			}
			if (holePoly == null) {
				return polys;
			}
			final c_2 holePoint = holePoly.d()[holeIndex];

			// The visible outer vertex to its right whose direction is closest to +x.
			a_2 outerPoly = null;
			int outerIndex = 0;
			c_2 best = null;
			for (final Iterator i = polys.iterator(); i.hasNext();) {
				final a_2 poly = (a_2) i.next();
				if (poly.hole) {
					continue;
				}
				final c_2[] pts = poly.d();
				final int n = pts.length;
				for (int k = 0; k < n; k++) {
					final c_2 p = pts[k];
					if (p.a <= holePoint.a) {
						continue;
					}
					if (!inCone(pts[(k + n - 1) % n], p, pts[(k + 1) % n], holePoint)) {
						continue;
					}
					if (best != null) {
						final double[] v1 = normalize(p.a - holePoint.a, p.b - holePoint.b);
						final double[] v2 = normalize(best.a - holePoint.a, best.b - holePoint.b);
						if (v2[0] > v1[0]) {
							continue;
						}
					}
					if (visible(polys, holePoint, p)) {
						best = p;
						outerPoly = poly;
						outerIndex = k;
					}
				}
			}
			if (best == null) {
				return null;
			}

			// Outer ring up to the cut vertex, the whole hole from its point back to it, then the
			// rest of the outer ring from the cut vertex again.
			final int holeN = holePoly.a();
			final int outerN = outerPoly.a();
			final a_2 joined = new a_2(holeN + outerN + 2);
			final c_2[] out = joined.d();
			int m = 0;
			for (int k = 0; k <= outerIndex; k++) {
				out[m++] = outerPoly.d()[k];
			}
			for (int k = 0; k <= holeN; k++) {
				out[m++] = holePoly.d()[(k + holeIndex) % holeN];
			}
			for (int k = outerIndex; k < outerN; k++) {
				out[m++] = outerPoly.d()[k];
			}
			polys.remove(holePoly);
			polys.remove(outerPoly);
			polys.add(joined);
		}
	}

	/** True if no edge of an outer ring crosses the segment from a to b. */
	private static boolean visible(final List polys, final c_2 a, final c_2 b) {
		for (final Iterator i = polys.iterator(); i.hasNext();) {
			final a_2 poly = (a_2) i.next();
			if (poly.hole) {
				continue;
			}
			final c_2[] pts = poly.d();
			for (int k = 0; k < pts.length; k++) {
				if (intersects(a, b, pts[k], pts[(k + 1) % pts.length])) {
					return false;
				}
			}
		}
		return true;
	}

	/** Ear clipping of one counter-clockwise ring. */
	private static boolean triangulate(final a_2 poly, final List result) {
		final int n = poly.a();
		if (n < 3) {
			return false;
		}
		if (n == 3) {
			result.add(poly);
			return true;
		}
		final Vertex[] vertices = new Vertex[n];
		for (int i = 0; i < n; i++) {
			vertices[i] = new Vertex();
			vertices[i].p = poly.d()[i];
		}
		for (int i = 0; i < n; i++) {
			vertices[i].previous = vertices[i == 0 ? n - 1 : i - 1];
			vertices[i].next = vertices[i == n - 1 ? 0 : i + 1];
		}
		for (int i = 0; i < n; i++) {
			update(vertices[i], vertices);
		}
		for (int i = 0; i < n - 3; i++) {
			Vertex ear = null;
			for (int j = 0; j < n; j++) {
				final Vertex v = vertices[j];
				if (v.active && v.ear && (ear == null || v.angle > ear.angle)) {
					ear = v;
				}
			}
			if (ear == null) {
				return false;
			}
			result.add(new a_2(ear.previous.p, ear.p, ear.next.p));
			ear.active = false;
			ear.previous.next = ear.next;
			ear.next.previous = ear.previous;
			if (i == n - 4) {
				break;
			}
			update(ear.previous, vertices);
			update(ear.next, vertices);
		}
		for (int i = 0; i < n; i++) {
			final Vertex v = vertices[i];
			if (v.active) {
				result.add(new a_2(v.previous.p, v.p, v.next.p));
				break;
			}
		}
		return true;
	}

	/**
	 * Recomputes convexity, the ear flag (convex and no other vertex inside the triangle) and
	 * the angle (cosine between the two edges, larger for sharper ears).
	 */
	private static void update(final Vertex v, final Vertex[] vertices) {
		final c_2 p1 = v.previous.p;
		final c_2 p3 = v.next.p;
		v.convex = isConvex(p1, v.p, p3);
		final double[] vec1 = normalize(p1.a - v.p.a, p1.b - v.p.b);
		final double[] vec3 = normalize(p3.a - v.p.a, p3.b - v.p.b);
		v.angle = vec1[0] * vec3[0] + vec1[1] * vec3[1];
		v.ear = v.convex;
		if (v.convex) {
			for (int i = 0; i < vertices.length; i++) {
				final c_2 q = vertices[i].p;
				if (same(q, v.p) || same(q, p1) || same(q, p3)) {
					continue;
				}
				if (isInside(p1, v.p, p3, q)) {
					v.ear = false;
					break;
				}
			}
		}
	}

	private static boolean same(final c_2 p, final c_2 q) {
		return p.a == q.a && p.b == q.b;
	}

	/** True if p1, p2, p3 turn counter-clockwise (strictly). */
	private static boolean isConvex(final c_2 p1, final c_2 p2, final c_2 p3) {
		return (p3.b - p1.b) * (p2.a - p1.a) - (p3.a - p1.a) * (p2.b - p1.b) > 0;
	}

	/** True if p lies strictly inside the counter-clockwise triangle p1, p2, p3. */
	private static boolean isInside(final c_2 p1, final c_2 p2, final c_2 p3, final c_2 p) {
		return !isConvex(p1, p, p2) && !isConvex(p2, p, p3) && !isConvex(p3, p, p1);
	}

	/** True if p lies in the cone at p2 spanned by the edges to p1 and p3. */
	private static boolean inCone(final c_2 p1, final c_2 p2, final c_2 p3, final c_2 p) {
		if (isConvex(p1, p2, p3)) {
			return isConvex(p1, p2, p) && isConvex(p2, p3, p);
		}
		return isConvex(p1, p2, p) || isConvex(p2, p3, p);
	}

	/** True if segments p11-p12 and p21-p22 cross; segments sharing an end point never do. */
	private static boolean intersects(final c_2 p11, final c_2 p12, final c_2 p21, final c_2 p22) {
		if (same(p11, p21) || same(p11, p22) || same(p12, p21) || same(p12, p22)) {
			return false;
		}
		final double v1x = p12.b - p11.b;
		final double v1y = p11.a - p12.a;
		final double v2x = p22.b - p21.b;
		final double v2y = p21.a - p22.a;
		final double dot21 = (p21.a - p11.a) * v1x + (p21.b - p11.b) * v1y;
		final double dot22 = (p22.a - p11.a) * v1x + (p22.b - p11.b) * v1y;
		final double dot11 = (p11.a - p21.a) * v2x + (p11.b - p21.b) * v2y;
		final double dot12 = (p12.a - p21.a) * v2x + (p12.b - p21.b) * v2y;
		return !(dot11 * dot12 > 0) && !(dot21 * dot22 > 0);
	}

	private static double[] normalize(final double x, final double y) {
		final double n = Math.sqrt(x * x + y * y);
		return n != 0 ? new double[] { x / n, y / n } : new double[] { 0, 0 };
	}
}
