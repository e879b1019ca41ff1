/*
 * Names a texture slot and holds its bound texture and its fallback RGBA color.
 */
package com.renvinor.render3;

final class TextureSlot {
	public String name;
	public Texture texture;
	public float[] color;
}
