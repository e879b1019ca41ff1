package com.renvinor.rasterlayers;

import java.nio.FloatBuffer;

/**
 * One quad to draw for a raster layer: its rectangle in internal coordinates, the key of the tile
 * texture and the texture coordinates of the part of that texture to use.
 */
public final class TileDrawData {
	public final float minX;
	public final float minY;
	public final float maxX;
	public final float maxY;
	public final long textureKey;
	public final FloatBuffer texCoords;

	public TileDrawData(float minX, float minY, float maxX, float maxY, long textureKey, FloatBuffer texCoords) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.textureKey = textureKey;
		this.texCoords = texCoords;
	}
}
