/*
 * The context a Triangulation registers with in prepare: it supplies the mode and accepts
 * constraints and points.
 */
package geometry.triangulation;

import org.poly2tri.triangulation.TriangulationConstraint;

import java.util.List;

public interface TriangulationContext {
	void addConstraint(TriangulationConstraint e);

	TriangulationMode getMode();

	void register(Triangulation triangulation);

	void addPoints(List points);
}
