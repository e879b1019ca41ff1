package com.renvinor.geom;

/**
 * 4x4 matrix helpers on column-major arrays, as OpenGL lays them out, in double precision.
 */
public final class MatrixUtils {

	private MatrixUtils() {
	}

	/**
	 * A viewing matrix: the eye at (ex, ey, ez) looking at (cx, cy, cz) with the given up
	 * direction, as gluLookAt builds it.
	 */
	public static void setLookAtM(double[] m, double ex, double ey, double ez, double cx, double cy, double cz,
			double ux, double uy, double uz) {
		double fx = cx - ex, fy = cy - ey, fz = cz - ez;
		double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
		fx /= fl;
		fy /= fl;
		fz /= fl;
		// side = f x up
		double sx = fy * uz - fz * uy, sy = fz * ux - fx * uz, sz = fx * uy - fy * ux;
		double sl = Math.sqrt(sx * sx + sy * sy + sz * sz);
		sx /= sl;
		sy /= sl;
		sz /= sl;
		// recomputed up = s x f
		double vx = sy * fz - sz * fy, vy = sz * fx - sx * fz, vz = sx * fy - sy * fx;
		m[0] = sx;
		m[1] = vx;
		m[2] = -fx;
		m[3] = 0;
		m[4] = sy;
		m[5] = vy;
		m[6] = -fy;
		m[7] = 0;
		m[8] = sz;
		m[9] = vz;
		m[10] = -fz;
		m[11] = 0;
		m[12] = -(sx * ex + sy * ey + sz * ez);
		m[13] = -(vx * ex + vy * ey + vz * ez);
		m[14] = fx * ex + fy * ey + fz * ez;
		m[15] = 1;
	}

	/**
	 * A perspective projection for the view volume between the given planes, as glFrustum builds
	 * it.
	 */
	public static void setFrustumM(float[] m, double left, double right, double bottom, double top, double near,
			double far) {
		java.util.Arrays.fill(m, 0);
		m[0] = (float) (2 * near / (right - left));
		m[5] = (float) (2 * near / (top - bottom));
		m[8] = (float) ((right + left) / (right - left));
		m[9] = (float) ((top + bottom) / (top - bottom));
		m[10] = (float) (-(far + near) / (far - near));
		m[11] = -1;
		m[14] = (float) (-2 * far * near / (far - near));
	}

	/**
	 * result = lhs * rhs.
	 */
	public static void multiplyMM(double[] result, double[] lhs, double[] rhs) {
		double[] r = new double[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				double sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += lhs[k * 4 + row] * rhs[col * 4 + k];
				}
				r[col * 4 + row] = sum;
			}
		}
		System.arraycopy(r, 0, result, 0, 16);
	}

	/**
	 * result[resultOffset..+3] = matrix * vector[vectorOffset..+3].
	 */
	public static void multiplyMV(double[] result, int resultOffset, double[] matrix, double[] vector, int vectorOffset) {
		double[] r = new double[4];
		for (int row = 0; row < 4; row++) {
			r[row] = matrix[row] * vector[vectorOffset] + matrix[4 + row] * vector[vectorOffset + 1]
					+ matrix[8 + row] * vector[vectorOffset + 2] + matrix[12 + row] * vector[vectorOffset + 3];
		}
		System.arraycopy(r, 0, result, resultOffset, 4);
	}

	public static void copyToFloat(float[] dst, double[] src) {
		for (int i = 0; i < 16; i++) {
			dst[i] = (float) src[i];
		}
	}

	public static void copyMatrix(double[] dst, double[] src, int offset) {
		System.arraycopy(src, offset, dst, 0, 16);
	}

	public static void copyToDouble(double[] dst, float[] src) {
		for (int i = 0; i < 16; i++) {
			dst[i] = src[i];
		}
	}
}
