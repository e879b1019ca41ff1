/*
 * Yields the x and y of each point element in the list, written into one reused mutable point.
 * Each returned value is therefore overwritten by the following call to next.
 */
package com.renvinor.render2;

import com.renvinor.components.MutablePoint;
import com.renvinor.elements.PointElement;
import com.renvinor.elements.PointGeometry;

import java.util.Iterator;
import java.util.List;

final class PointIterator implements Iterator {
	private Iterator source;
	
	private MutablePoint point = new MutablePoint((byte) 0);
	
	public PointIterator(List list) {
		source = list.iterator();
	}
	
	@Override
	public final boolean hasNext() {
		return source.hasNext();
	}

	@Override
	public final Object next() {
		PointElement feature = (PointElement) source.next();
		PointGeometry pos = feature.getPoint();
		point.set(pos.x, pos.y);
		return point;
	}

	@Override
	public final void remove() {}
}
