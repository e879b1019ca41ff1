package com.renvinor.core;

/**
 * A snapshot of the camera taken for one culling pass.
 */
public final class MapState {
	/**
	 * Zoom level, 0 showing the whole world in one tile.
	 */
	public final float zoom;

	public MapState(float zoom) {
		this.zoom = zoom;
	}
}
