package geometry.triangulation;

import geometry.triangulation.mesh.Constraint;

import java.util.List;

/**
 * Triangulation.prepare reads getMode first, then calls register with itself.
 */
public interface TriangulationContext {
	void addConstraint(Constraint e);

	TriangulationMode getMode();

	void register(Triangulation triangulation);

	void addPoints(List points);
}
