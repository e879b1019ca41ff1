package com.renvinor.core;

/**
 * An immutable vector, such as the camera's up vector.
 */
public final class Direction {
	public final double x;
	public final double y;
	public final double z;

	public Direction(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}
}
