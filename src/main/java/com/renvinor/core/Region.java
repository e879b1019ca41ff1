package com.renvinor.core;

/**
 * A convex area given by its corners, with its bounding box. It is the key of the element index and
 * the visible area that the culling thread hands to the layers.
 */
public final class Region {
	public final GeoPoint[] corners;
	public final double minX;
	public final double minY;
	public final double maxX;
	public final double maxY;

	public Region(GeoPoint[] corners) {
		this.corners = corners;
		double x0 = Double.POSITIVE_INFINITY, y0 = Double.POSITIVE_INFINITY;
		double x1 = Double.NEGATIVE_INFINITY, y1 = Double.NEGATIVE_INFINITY;
		for (GeoPoint p : corners) {
			x0 = Math.min(x0, p.x);
			y0 = Math.min(y0, p.y);
			x1 = Math.max(x1, p.x);
			y1 = Math.max(y1, p.y);
		}
		minX = x0;
		minY = y0;
		maxX = x1;
		maxY = y1;
	}

	/**
	 * True when the bounding boxes overlap or touch. A region without corners meets nothing.
	 */
	public boolean intersects(Region other) {
		return corners.length > 0 && other.corners.length > 0 && minX <= other.maxX && other.minX <= maxX
				&& minY <= other.maxY && other.minY <= maxY;
	}
}
