package com.renvinor.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A bitmap to be drawn as a textured quad: the used part of the bitmap as texture coordinates, the
 * quad's size and the anchor point (0..1 of the size) that sits on the map position.
 */
public final class SpriteTexture {
	private static final float[] FULL = { 0, 1, 1, 1, 0, 0, 1, 0 };

	public final Bitmap bitmap;
	public final FloatBuffer texCoords;
	public final float width;
	public final float height;
	public final float anchorX;
	public final float anchorY;

	public SpriteTexture(Bitmap bitmap, float[] uv, float width, float height) {
		this(bitmap, uv, width, height, 0.5f, 0.5f);
	}

	public SpriteTexture(Bitmap bitmap, float[] uv, float width, float height, float anchorX, float anchorY) {
		this.bitmap = bitmap;
		ByteBuffer bb = ByteBuffer.allocateDirect(uv.length * 4);
		bb.order(ByteOrder.nativeOrder());
		this.texCoords = bb.asFloatBuffer();
		this.texCoords.put(uv);
		this.texCoords.position(0);
		this.width = width;
		this.height = height;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/**
	 * The whole bitmap at its pixel size, centred horizontally, anchored at the given height.
	 */
	public static SpriteTexture create(Bitmap bitmap, float anchor) {
		return new SpriteTexture(bitmap, FULL, bitmap.getWidth(), bitmap.getHeight(), 0.5f, anchor);
	}
}
