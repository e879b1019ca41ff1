package com.renvinor.core;

/**
 * A mutable point, reused by the touch handler and the culling thread between events.
 */
public final class Point {
	public double x;
	public double y;
	public double z;

	/**
	 * A point at the origin; the argument only tells this constructor apart.
	 */
	public Point(byte unused) {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point(GeoPoint p) {
		set(p);
	}

	public void set(GeoPoint p) {
		x = p.x;
		y = p.y;
		z = p.z;
	}

	/**
	 * Sets x and y; z is kept.
	 */
	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void add(Motion m) {
		x += m.x;
		y += m.y;
		z += m.z;
	}

	public void subtract(Motion m) {
		x -= m.x;
		y -= m.y;
		z -= m.z;
	}
}
