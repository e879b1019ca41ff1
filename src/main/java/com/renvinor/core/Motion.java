package com.renvinor.core;

/**
 * A mutable vector used for gesture and frustum arithmetic.
 */
public final class Motion {
	public double x;
	public double y;
	public double z;

	/**
	 * A zero vector; the argument only tells this constructor apart.
	 */
	public Motion(byte unused) {
	}

	public Motion(Direction d) {
		set(d.x, d.y, d.z);
	}

	/**
	 * Sets a vector in the plane: z becomes 0.
	 */
	public void set(double x, double y) {
		set(x, y, 0);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Scales to length 1; a zero vector stays zero.
	 */
	public void normalize() {
		double len = length3D();
		if (len > 0) {
			x /= len;
			y /= len;
			z /= len;
		}
	}

	public double length2D() {
		return Math.sqrt(x * x + y * y);
	}

	public double length3D() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Sets this vector to a x b; a may be this vector.
	 */
	public void cross(Motion a, Direction b) {
		double cx = a.y * b.z - a.z * b.y;
		double cy = a.z * b.x - a.x * b.z;
		double cz = a.x * b.y - a.y * b.x;
		set(cx, cy, cz);
	}
}
