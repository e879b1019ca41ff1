/*
 * A callback whose onReset Triangulation.reset invokes; it keeps a reference to a triangulation.
 */
package geometry.triangulation;

public abstract class TriangulationListener {
	protected Triangulation triangulation;
	public abstract void onReset();
}
