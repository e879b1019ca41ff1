/*
 * The result of the three-point orientation test: clockwise, counter-clockwise or collinear.
 */
package geometry.triangulation;

public enum Orientation {
	CW, CCW, Collinear
}
