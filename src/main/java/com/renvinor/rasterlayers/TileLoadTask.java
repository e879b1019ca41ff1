package com.renvinor.rasterlayers;

import com.renvinor.core.MapComponents;
import com.renvinor.core.TileBase;

/**
 * Base of a task that loads the encoded image of one raster tile. While it runs the tile counts as
 * being fetched; the loaded bytes go to the map's compressed store under the layer's offset plus
 * the tile id, and a culling pass is asked for so that they get decoded and drawn.
 */
public abstract class TileLoadTask implements Runnable {
	protected final TileBase tile;
	private final MapComponents components;
	private final long key;

	protected TileLoadTask(TileBase tile, MapComponents components, long tileIdOffset) {
		this.tile = tile;
		this.components = components;
		this.key = tileIdOffset + tile.id;
	}

	@Override
	public void run() {
		components.terrain.add(key);
	}

	/**
	 * Stores the loaded image; null means the source has no such tile.
	 */
	protected final void onDataLoaded(byte[] data) {
		if (data != null) {
			components.bitmapStore.put(key, data);
			components.renderer.getRenderer().requestTileUpdate();
		}
	}

	/**
	 * Ends the fetch, so that a later pass may ask for the tile again.
	 */
	protected final void onFinished() {
		components.terrain.remove(key);
	}
}
