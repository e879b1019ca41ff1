package com.renvinor.core;

/**
 * An axis-aligned rectangle, built from its left, top, right and bottom edges (y grows upward, so
 * top is the larger y).
 */
public final class Bounds {
	public final double minX;
	public final double minY;
	public final double maxX;
	public final double maxY;

	public Bounds(double left, double top, double right, double bottom) {
		this.minX = left;
		this.maxY = top;
		this.maxX = right;
		this.minY = bottom;
	}
}
