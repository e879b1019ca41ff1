package com.renvinor.geom;

/**
 * Conversions between pick ids and the colors they are drawn with: the id's three low bytes are
 * the red, green and blue channels, red the highest.
 */
public final class FloatUtils {

	private FloatUtils() {
	}

	/**
	 * Writes the color of the id into color (red, green, blue in 0..1, alpha 1) and returns it.
	 */
	public static float[] idToColor(int id, float[] color) {
		color[0] = ((id >> 16) & 0xff) / 255f;
		color[1] = ((id >> 8) & 0xff) / 255f;
		color[2] = (id & 0xff) / 255f;
		color[3] = 1;
		return color;
	}

	/**
	 * The id of an RGBA pixel read back from the framebuffer; alpha is ignored.
	 */
	public static int colorToId(byte[] color) {
		return ((color[0] & 0xff) << 16) | ((color[1] & 0xff) << 8) | (color[2] & 0xff);
	}
}
