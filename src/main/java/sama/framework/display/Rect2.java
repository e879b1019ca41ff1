/*
 * Represents a mutable axis-aligned rectangle given by its top-left corner and size, with overlap,
 * point-containment and debug-string helpers.
 */
package sama.framework.display;

import static java.lang.Math.max;
import static java.lang.Math.min;

public final class Rect2 {
	public int x; // points to the left-top corner. (y+height) = the bottom
	public int y;
	public int width;
	public int height;

	public Rect2(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect2(Rect2 r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}

	public Rect2() {
	}

	/**
	 * Returns a new rectangle for the overlap of this one and the given one. Strict comparisons
	 * mean rectangles that only touch at an edge give 0,0,0,0. For example, (0,0,10,10) with
	 * (5,5,10,10) gives (5,5,5,5).
	 */
	public final Rect2 intersect(int px, int py, int pw, int ph) {
		final Rect2 r = (px < (x + width) && x < (px + pw) && py < (y + height) && y < (py + ph)) ?
				// there is an intersection
				new Rect2(max(px, x), max(py, y),
						/* width of the intersection */
						min(px + pw, x + width) - max(px, x),
						/* height of the intersection */
						min(py + ph, y + height) - max(py, y)
				) :
				// no intersection
				new Rect2(0, 0, 0, 0);
		return r;
	}

	public final boolean contains(int px, int py) {
		// Both far edges are inclusive, so (0,0,10,10) contains (10,10), even though intersect
		// treats touching edges as no overlap.
		return px >= x && px <= (x + width) && py >= y && py <= (y + height);
	}

	public final String toString() {
		return "x:" + x + ", y:" + y + ", width:" + width + ", height:" + height;
	}
}
