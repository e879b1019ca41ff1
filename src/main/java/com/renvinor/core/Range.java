package com.renvinor.core;

/**
 * A closed range, such as the allowed zoom levels or tilt angles.
 */
public final class Range {
	public final float min;
	public final float max;

	public Range(float min, float max) {
		this.min = min;
		this.max = max;
	}
}
