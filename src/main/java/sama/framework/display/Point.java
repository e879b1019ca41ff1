/*
 * Holds a mutable pair of integer coordinates in public fields.
 */
package sama.framework.display;

public class Point {
	public int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
