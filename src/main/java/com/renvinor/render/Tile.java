/*
 * Quadtree node over internal coordinates. A root covers -500000..500000, moved along x by plane
 * times 1,000,000. Each child covers one quarter of its parent and derives its tile x, y, level
 * and id from it. Quadrants run 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left with y
 * pointing up, while tileY grows downward.
 */
package com.renvinor.render;

import com.renvinor.core.TileBase;

public final class Tile extends TileBase {
	private float halfSize;
	public final int quadrant;
    public final float radius;
	public final float left;
    public final float right;
    public final float bottom;
    public final float top;
    public final float centerX;
	public final float centerY;

	public Tile parent;
	public Tile child0;
	public Tile child1;
	public Tile child2;
	public Tile child3;

	public float scale;

	// Root tile
	public Tile(int plane) {
		super(0, 0, 0, 0L);

		this.parent = null;
		this.quadrant = -1;

		this.centerX = plane * 500000.0F * 2.0F;
		this.centerY = 0f;
		this.left = this.centerX - 500000.0F;
		this.right = this.centerX + 500000.0F;
		this.bottom = this.centerY - 500000.0F;
		this.top = this.centerY + 500000.0F;

		this.halfSize = this.right - this.left;
		// Half the square's diagonal: about 707107 for the root, halved at each level.
		this.radius = (float) (Math.sqrt(halfSize * 2.0F * halfSize) / 2.0);
	}

	// Child tile
	public Tile(Tile parent, int quadrant) {
		// Ids are parent.id * 4 + quadrant + 1, so the root is 0, its children are 1..4, and
		// quadrant 2 of child 1 is 7.
		super(
				parent.tileX * 2 + ((quadrant == 1 || quadrant == 2) ? 1 : 0),
				parent.tileY * 2 + ((quadrant == 2 || quadrant == 3) ? 1 : 0),
				parent.level + 1,
				parent.id * 4L + quadrant + 1L);

		this.parent = parent;
		this.quadrant = quadrant;
		this.halfSize = parent.halfSize / 2f;
		this.radius = parent.radius / 2f;
		switch (quadrant) {
			case 0: this.left = parent.left;
				this.bottom = parent.centerY;
				this.right = parent.centerX;
				this.top = parent.top;
				break;
			case 1: this.left = parent.centerX;
				this.bottom = parent.centerY;
				this.right = parent.right;
				this.top = parent.top;
				break;
			case 2: this.left = parent.centerX;
				this.bottom = parent.bottom;
				this.right = parent.right;
				this.top = parent.centerY;
				break;
			default: this.left = parent.left;
				this.bottom = parent.bottom;
				this.right = parent.centerX;
				this.top = parent.centerY;
				break;
		}
		this.centerX = this.left + halfSize * 0.5f;
		this.centerY = this.bottom + halfSize * 0.5f;
	}
}
