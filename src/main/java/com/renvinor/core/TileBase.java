package com.renvinor.core;

/**
 * A map tile: column, row (0 at the top) and zoom level, and its id in the quadtree numbering
 * (root 0, children parent * 4 + quadrant + 1).
 */
public class TileBase {
	public final int tileX;
	public final int tileY;
	public final int level;
	public final long id;

	public TileBase(int tileX, int tileY, int level, long id) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.level = level;
		this.id = id;
	}
}
