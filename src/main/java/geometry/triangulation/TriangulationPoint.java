/*
 * An abstract point whose equality, hash and text form use only X and Y, so Z never takes part.
 * Constraint edges go into a list created on the first addEdge. Until then getEdges returns null
 * and hasEdges returns false.
 */
package geometry.triangulation;

import org.poly2tri.geometry.primitives.Point;
import org.poly2tri.triangulation.delaunay.sweep.DTSweepConstraint;

import java.util.ArrayList;

public abstract class TriangulationPoint extends Point {

	private ArrayList constraintEdges;

	public TriangulationPoint() {
		super();
		
	}
	
	public abstract double getX();

	public abstract double getY();

	public abstract double getZ();

	public final void addEdge(final DTSweepConstraint e) {
		if (constraintEdges == null) {
			constraintEdges = new ArrayList();
		}
		constraintEdges.add(e);
	}

	/**
	 * Equal when X and Y compare equal with ==. Any other kind of object falls back to the
	 * superclass comparison.
	 */
	public boolean equals(final Object obj) {
		if (obj instanceof TriangulationPoint) {
			final TriangulationPoint tp = (TriangulationPoint) (obj);
			return getX() == tp.getX() && getY() == tp.getY();
		} else {
			return super.equals(obj);
		}
	}
	public final ArrayList getEdges() {
		return constraintEdges;
	}

	public int hashCode() {
		// Y's bits are multiplied by 31 before the XOR, so swapping X and Y usually changes the
		// hash.
		final long bits = Double.doubleToLongBits(getX())
				^ (Double.doubleToLongBits(getY()) * 31);
		// Folds the high 32 bits into the low ones before narrowing to int.
		return (int) (bits ^ (bits >> 32));
	}

	public final boolean hasEdges() {
		return constraintEdges != null;
	}

	public String toString() {
		// Prints X and Y only, for example [1.0,2.0].
		return "[" + getX() + "," + getY() + "]";
	}

}
