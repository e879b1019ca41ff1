/*
 * Endpoint holds a map position, which starts at (-1,-1) until set, together with an index. clone
 * copies both fields, and the position copy is a new Point, so moving the copy leaves the original
 * unchanged.
 */
package bookmap.geometry;

public final class Endpoint
{
	public Point position;
	public int index;

	public static int instanceCount = 0;

	public Endpoint() {
		position = new Point(-1, -1);
	}

	@Override
	public final Endpoint clone() {
		Endpoint result = new Endpoint();
		result.index = index;
		result.position = position.clone();
		return result;
	}

	@Override
	public final String toString() {
		return " X :" + position.x + " , Y :" + position.y;
	}
}
