package com.renvinor.render2;

import com.renvinor.render3.Texture;

/**
 * Tracks one texture (dirty: used this frame, drawn: uploaded); both flags start false.
 */
final class GeometryState {
	final Texture geometry;
	boolean dirty;
	boolean drawn;
	
	GeometryState(Texture geometry) {
		this.geometry = geometry;
		dirty = false;
		drawn = false;
	}
}
