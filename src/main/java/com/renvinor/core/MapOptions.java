package com.renvinor.core;

/**
 * The fixed limits of the camera: the area the focus may move in, the zoom and tilt ranges, and
 * the render mode.
 */
public final class MapOptions {
	private final Bounds bounds = new Bounds(-500000, 500000, 500000, -500000);
	private final Range zoomRange = new Range(0, 24);
	/**
	 * Camera elevation in radians: 45 degrees up to straight down.
	 */
	private final Range tiltRange = new Range((float) Math.toRadians(45), (float) Math.toRadians(90));
	private final FloatColor backgroundColor = new FloatColor(0xffffffff);

	/**
	 * The focus point is kept inside these bounds, in internal coordinates.
	 */
	public Bounds getBounds() {
		return bounds;
	}

	public Range getZoomRange() {
		return zoomRange;
	}

	public Range getTiltRange() {
		return tiltRange;
	}

	public boolean isRotationEnabled() {
		return true;
	}

	/**
	 * 0 for the normal renderer, 1 for side-by-side stereo where the device supports it.
	 */
	public int getRenderMode() {
		return 0;
	}

	public float getStereoDepth() {
		return 5;
	}

	public FloatColor getBackgroundColor() {
		return backgroundColor;
	}
}
