package com.renvinor.rasterlayers;

import com.renvinor.core.TileBase;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.layer.Layer;
import com.renvinor.projection.MapProjection;

import java.util.Collections;
import java.util.List;

/**
 * Base of the raster tile layers. The culling pass asks it for the tiles it lacks (fetchTile) and
 * hands it the tiles to draw (setVisibleTiles). Each layer keys its tiles in the shared caches by
 * its own offset plus the tile id.
 */
public abstract class RasterTileLayer extends Layer {
	private static long layerCount;

	/**
	 * Tiles are fetched only for zoom levels from minZoom to maxZoom.
	 */
	protected int minZoom = 0;
	protected int maxZoom = 24;
	protected final long tileIdOffset;

	private volatile List visibleTiles = Collections.EMPTY_LIST;

	protected RasterTileLayer(MapProjection projection, String id) {
		super(projection);
		synchronized (RasterTileLayer.class) {
			tileIdOffset = layerCount++ * GeometryConstants.QUADTREE_MAX_KEY;
		}
	}

	public final long getTileIdOffset() {
		return tileIdOffset;
	}

	/**
	 * The TileDrawData list of the last culling pass.
	 */
	public final void setVisibleTiles(List tiles) {
		this.visibleTiles = tiles;
	}

	public final List getVisibleTiles() {
		return visibleTiles;
	}

	/**
	 * Starts loading one tile; the loaded bytes go to the map's compressed tile store.
	 */
	public abstract void fetchTile(TileBase tile);

	/**
	 * Runs a tile load on the calling thread, which is already a task-queue worker.
	 */
	protected final void executeFetchTask(Runnable task) {
		task.run();
	}
}
