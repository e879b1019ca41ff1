package com.renvinor.tasks;

import com.renvinor.rasterlayers.RasterTileLayer;
import com.renvinor.render.Tile;

/**
 * Asks a raster layer for one tile that a culling pass found missing.
 */
public final class FetchTileTask implements Runnable {
	private final Tile tile;
	private final RasterTileLayer layer;

	public FetchTileTask(Tile tile, RasterTileLayer layer) {
		this.tile = tile;
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.fetchTile(tile);
	}
}
