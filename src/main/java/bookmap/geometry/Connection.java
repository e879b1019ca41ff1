/*
 * Connection joins two endpoints of a route segment and turns them into a four-corner band for
 * drawing. computeOutline scales both endpoint positions by the zoom level, shifts them by the
 * view center, and offsets each end sideways by half the line width.
 */
package bookmap.geometry;

public final class Connection {
	public Endpoint from = new Endpoint();
	public Endpoint to = new Endpoint();
	public int id;
	/**
	 * Band width in pixels, shared by every connection. computeOutline divides it by twice the
	 * segment length to size the sideways offset.
	 */
	private static int lineWidth = 3;

	// Corner points of a band lineWidth pixels wide around the segment, in screen coordinates; the
	// map fills them in the route's color.
	public final Point[] computeOutline(double zoomLevel, int centerX, int centerY) {
		Point[] polygon = new Point[4];

		int x1 = (int)(zoomLevel * this.to.position.x) - centerX;
		int x2 = (int)(zoomLevel * this.from.position.x) - centerX;
		int dx = x1 - x2;

		int y1 = (int)(zoomLevel * this.to.position.y) - centerY;
		int y2 = (int)(zoomLevel * this.from.position.y) - centerY;
		int dy = y1 - y2;

		double len = Math.sqrt(dx * dx + dy * dy);
		// Scaling the perpendicular (-dy, dx) by lineWidth/(2*len) gives a vector half the band
		// wide. For example, dx=4 and dy=3 give len 5, width 0.3 and an offset of (-0.9, 1.2).
		double width = (double) lineWidth / (len * 2);
		double w1x = -1 * width * dy;
		double w1y = width * dx;

		// Rounds half away from zero, so the offset (-0.9, 1.2) becomes (-1, 1).
		int w2x = (int) (w1x + (w1x > 0 ? 0.5 : -.5));
		int w2y = (int) (w1y + (w1y > 0 ? 0.5 : -.5));

		int index = 0;

		for (int i = 0; i < polygon.length; i++) {
			polygon[i] = new Point(0, 0);
		}

		// Corners run from the from end on one side, across to the other side, then back from the
		// to end, so the four points trace the band without crossing.
		polygon[index].x = x2 + w2x;
		polygon[index].y = y2 + w2y;
		index++;

		polygon[index].x = x2 - w2x;
		polygon[index].y = y2 - w2y;
		index++;

		polygon[index].x = x1 - w2x;
		polygon[index].y = y1 - w2y;
		index++;

		polygon[index].x = x1 + w2x;
		polygon[index].y = y1 + w2y;
		index++;
		return polygon;
	}

	@Override
	public final String toString() {

		return "from " + this.from.toString() + " To " + this.to.toString();
	}
}
