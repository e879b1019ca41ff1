package com.renvinor.core;

/**
 * An immutable point: x and y in the coordinates of whoever made it (longitude/latitude, projected
 * metres or the engine's internal space), z for height.
 */
public final class GeoPoint {
	public final double x;
	public final double y;
	public final double z;

	public GeoPoint(double x, double y) {
		this(x, y, 0);
	}

	public GeoPoint(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint p = (GeoPoint) o;
		return p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y) * 17 + Double.doubleToLongBits(z);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
