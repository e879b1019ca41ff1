package com.renvinor.render2;

import com.renvinor.geometry.Geometry;

/**
 * Tracks one geometry; both flags start false.
 */
final class GeometryState {
	final Geometry geometry;
	boolean dirty;
	boolean drawn;
	
	GeometryState(Geometry geometry) {
		this.geometry = geometry;
		dirty = false;
		drawn = false;
	}
}
