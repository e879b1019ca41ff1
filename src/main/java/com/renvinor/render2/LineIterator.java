/*
 * Streams the vertices of a list of line and polygon elements as points, reusing one mutable point
 * for every result. hasNext moves to the next element that still has vertices, and next advances
 * the index within the current segment list.
 */
package com.renvinor.render2;

import com.renvinor.components.MutablePoint;
import com.renvinor.elements.LineElement;
import com.renvinor.elements.LineSegment;
import com.renvinor.elements.PolygonElement;
import com.renvinor.elements.VectorElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LineIterator implements Iterator {
	private Iterator source;
	private ArrayList vertices;
	private int index;
	private MutablePoint point = new MutablePoint((byte) 0);
	
	public LineIterator(List list) {
		source = list.iterator();
		vertices = null;
		index = -1;
	}
	
	@Override
	public final boolean hasNext() {
		// Skips elements whose segment list is exhausted or empty. An element of any other type
		// leaves the previous list and index unchanged, so the loop just continues.
		while (vertices == null || index + 1 >= vertices.size()) {
			if (!source.hasNext()) {
				return false;
			}
			
			VectorElement feature = (VectorElement) source.next();
			if (feature instanceof LineElement) {
				vertices = ((LineElement) feature).getLine().segments;
				// -2 also emits the start point of the first segment
				index = vertices.size() > 0 ? -2 : -1;
			} else if (feature instanceof PolygonElement) {
				vertices = ((PolygonElement) feature).getPolygon().outline;
				// Polygons start at -1, so only the end point of each outline segment is emitted.
				index = -1;
			}
		}
		return true;
	}

	@Override
	public final Object next() {
		index++;
		// A negative index can only be -1 here, reached from -2, and reads the first segment's
		// start. Every index from 0 upward reads that segment's end point.
		if (index < 0) {
			LineSegment seg = (LineSegment) vertices.get(0);
			point.set(seg.x1, seg.y1);
		} else {
			LineSegment seg = (LineSegment) vertices.get(index);
			point.set(seg.x2, seg.y2);
		}
		// The same object is returned on every call, so a caller must copy it before calling next
		// again.
		return point;
	}

	@Override
	public final void remove() {}
}
