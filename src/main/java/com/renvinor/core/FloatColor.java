package com.renvinor.core;

/**
 * An ARGB colour split into float channels from 0 to 1, as OpenGL takes them.
 */
public final class FloatColor {
	public final float red;
	public final float green;
	public final float blue;
	public final float alpha;

	public FloatColor(int argb) {
		alpha = ((argb >>> 24) & 0xff) / 255f;
		red = ((argb >> 16) & 0xff) / 255f;
		green = ((argb >> 8) & 0xff) / 255f;
		blue = (argb & 0xff) / 255f;
	}
}
