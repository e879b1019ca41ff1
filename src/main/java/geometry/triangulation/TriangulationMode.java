/*
 * The mode a context reports and Triangulation.prepare copies: unconstrained, constrained or
 * polygon.
 */
package geometry.triangulation;

public enum TriangulationMode {
	UNCONSTRAINED,
	CONSTRAINED,
	POLYGON
}
