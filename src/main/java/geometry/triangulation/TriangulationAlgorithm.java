/*
 * The choice of triangulation algorithm; DTSweep is its only constant and the one Triangulator
 * uses.
 */
package geometry.triangulation;

public enum TriangulationAlgorithm {
	DTSweep
}
