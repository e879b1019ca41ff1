/*
 * Narrows the framework point so that clone returns this package's type, built from the same x and
 * y.
 */
package bookmap.geometry;

public final class Point extends sama.framework.display.Point {

    public Point(int x, int y) {
        super(x, y);
    }

    @Override
    public final Point clone() {
        return new Point(x, y);
    }

}
