package com.renvinor.geom;

/**
 * The six planes of a view volume, taken from a projection and a modelview matrix, for testing
 * which parts of the ground plane (z = 0) can be seen.
 */
public final class Frustum {
	/**
	 * Plane i is planes[4i..4i+3] = (a, b, c, d), with a*x + b*y + c*z + d >= 0 inside and
	 * (a, b, c) of length 1.
	 */
	private final double[] planes = new double[24];

	public Frustum(float[] projection, double[] modelView) {
		double[] p = new double[16];
		MatrixUtils.copyToDouble(p, projection);
		double[] m = new double[16];
		MatrixUtils.multiplyMM(m, p, modelView);
		for (int i = 0; i < 6; i++) {
			// left, right, bottom, top, near, far: row 3 plus or minus row 0, 1 or 2
			int row = i / 2;
			double sign = (i % 2 == 0) ? 1 : -1;
			double a = m[3] + sign * m[row];
			double b = m[7] + sign * m[4 + row];
			double c = m[11] + sign * m[8 + row];
			double d = m[15] + sign * m[12 + row];
			double len = Math.sqrt(a * a + b * b + c * c);
			planes[i * 4] = a / len;
			planes[i * 4 + 1] = b / len;
			planes[i * 4 + 2] = c / len;
			planes[i * 4 + 3] = d / len;
		}
	}

	/**
	 * False only when the sphere lies wholly outside one plane.
	 */
	public boolean intersectsSphere(double x, double y, double z, double radius) {
		for (int i = 0; i < 6; i++) {
			if (distance(i, x, y, z) < -radius) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False only when the rectangle on the ground plane lies wholly outside one plane.
	 */
	public boolean intersectsRect(double minX, double minY, double maxX, double maxY) {
		for (int i = 0; i < 6; i++) {
			if (distance(i, minX, minY, 0) < 0 && distance(i, maxX, minY, 0) < 0 && distance(i, minX, maxY, 0) < 0
					&& distance(i, maxX, maxY, 0) < 0) {
				return false;
			}
		}
		return true;
	}

	private double distance(int plane, double x, double y, double z) {
		return planes[plane * 4] * x + planes[plane * 4 + 1] * y + planes[plane * 4 + 2] * z + planes[plane * 4 + 3];
	}
}
