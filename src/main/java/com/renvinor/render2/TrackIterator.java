/*
 * Returns each element of the list cast to a polygon element, so a non-polygon element makes next
 * throw a class cast exception.
 */
package com.renvinor.render2;

import com.renvinor.elements.PolygonElement;

import java.util.Iterator;
import java.util.List;

final class TrackIterator implements Iterator {
	private Iterator source;

	public TrackIterator(List list) {
		source = list.iterator();
	}

	@Override
	public final boolean hasNext() {
		return source.hasNext();
	}

	@Override
	public final Object next() {
		return (PolygonElement) source.next();
	}

	@Override
	public final void remove() {}
}
