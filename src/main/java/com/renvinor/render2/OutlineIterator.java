/*
 * Maps each line element to its segment list and each polygon element to its outline list, one
 * list per call to next. Any other element yields null, and hasNext simply follows the source
 * list.
 */
package com.renvinor.render2;

import com.renvinor.elements.LineElement;
import com.renvinor.elements.PolygonElement;
import com.renvinor.elements.VectorElement;

import java.util.Iterator;
import java.util.List;

final class OutlineIterator implements Iterator {
	private Iterator source;

	public OutlineIterator(List list) {
		source = list.iterator();
	}

	@Override
	public final boolean hasNext() {
		return source.hasNext();
	}

	@Override
	public final Object next() {
		VectorElement feature = (VectorElement) source.next();
		if (feature instanceof LineElement) {
			return ((LineElement) feature).getLine().segments;
		} else if (feature instanceof PolygonElement) {
			return ((PolygonElement) feature).getPolygon().outline;
		}
		return null;
	}

	@Override
	public final void remove() {}
}
