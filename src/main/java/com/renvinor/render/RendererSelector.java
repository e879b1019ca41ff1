package com.renvinor.render;

import com.renvinor.core.MapComponents;

/**
 * Obtain a renderer based on the configured render mode: a stereo
 * renderer for mode 1 when stereo switching is supported, otherwise
 * the base renderer.
 * 
 */
public final class RendererSelector {
	private final MapComponents config;
	private MapController r;

	public RendererSelector(MapComponents c) {
		config = c;
		int dumbMode = c.options.getRenderMode();

		boolean created = false;

		if (r == null || r.getSurfaceView() == null) {
			switch (dumbMode) {
			case 1: // Stereo, if supported on this device
				// Without either stereo API, created stays false and the fallback below makes a
				// base renderer.
				if (!StereoRenderer.supportsHtc3D() && !StereoRenderer.supportsReal3D()) {
					break;
				}
				r = new StereoRenderer(c);
				created = true;
				break;
			// Every mode other than 1 gets the base renderer.
			default:
				r = new BaseRenderer(c);
				created = true;
				break;
			}
		}

		if (!created) {
			r = new BaseRenderer(c);
		}
	}

	public MapController getRenderer() {
		return r;
	}
}
