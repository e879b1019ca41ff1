/*
 * Tracks the map's base layer and an ordered list of further layers, guarding both with one
 * ReentrantLock. Mutators attach the layer to the owning map components, change the structure
 * under the lock, null the three cached views, and then call the renderer's onLayerChanged after
 * releasing the lock. Getters rebuild the cached views lazily under the same lock and return
 * unmodifiable snapshots, which later additions do not alter. The map's projection follows the
 * base layer and falls back to a shared default when no base layer is set.
 */
package com.renvinor.layer;

import com.renvinor.cache.BaseCache;
import com.renvinor.core.MapComponents;
import com.renvinor.rasterlayers.RasterTileLayer;
import com.renvinor.projection.DefaultProjection;
import com.renvinor.projection.MapProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class that keeps track of all layers and projection in the MapView.
 */
public final class LayerManager {
	/**
	 * Shared by all instances; getProjection returns it whenever no base layer is set.
	 */
	private static final MapProjection defaultProjection = new DefaultProjection();

	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Holds layers added with addLayer, in insertion order. The base layer is kept separately in
	 * baseLayer and is not put here by setBaseLayer.
	 */
	private final List layers = new LinkedList();
	private final MapComponents mapView;

	private Layer baseLayer;
	/**
	 * A null value means the view is stale. Volatile makes the reference written by rebuildCaches
	 * visible to other threads; each read in this class also happens under the lock.
	 */
	private volatile List allLayers;
	private volatile List drawables;
	private volatile List updatables;

	public LayerManager(MapComponents mapView)
	{
		this.mapView = mapView;
	}

	/**
	 * Called under the lock after each structural change, so the next getter rebuilds all three
	 * views together.
	 */
	private void invalidateCaches() {
		allLayers = null;
		drawables = null;
		updatables = null;
	}

	/**
	 * Builds all three views in one pass, with the base layer first and then the added layers in
	 * order. For example, base B plus added [L1, L2] gives allLayers [B, L1, L2]. A layer that is
	 * both a RasterTileLayer and a BaseCache lands in both drawables and updatables. The capacity
	 * is size plus one to leave room for the base layer. The caller must hold the lock.
	 */
	private void rebuildCaches() {
		final List allLayers = new ArrayList(layers.size() + 1);
		final List updatables = new ArrayList(layers.size() + 1);
		final List drawables = new ArrayList(layers.size() + 1);

		if (baseLayer != null) {
			allLayers.add(baseLayer);
			if (baseLayer instanceof RasterTileLayer) {
				drawables.add((RasterTileLayer)baseLayer);
			}
			if (baseLayer instanceof BaseCache) {
				updatables.add((BaseCache)baseLayer);
			}
		}

		for (Object layerObject : this.layers) {
			final Layer layer = (Layer) layerObject;
			allLayers.add(layer);
			if (layer instanceof RasterTileLayer) {
				drawables.add((RasterTileLayer)layer);
			}
			if (layer instanceof BaseCache) {
				updatables.add((BaseCache)layer);
			}
		}

		// A new list is built on every rebuild and wrapped read-only, so callers cannot change it
		// and snapshots already handed out stay as they were.
		this.allLayers = Collections.unmodifiableList(allLayers);
		this.drawables = Collections.unmodifiableList(drawables);
		this.updatables = Collections.unmodifiableList(updatables);
	}

	/**
	 * A method for querying the internal layer stack for the base layer of the map.
	 * 
	 * @return Base layer of this map
	 */
	public final Layer getBaseLayer()
	{
		return this.baseLayer;
	}

	/**
	 * Add a layer to this map.
	 * 
	 * @param layer Layer to be added
	 */
	public final void addLayer(Layer layer)
	{
		// The layer is attached before the lock is taken. The renderer call at the end runs after
		// unlocking, so it is never made while the lock is held.
		layer.setMapView(mapView);
		this.lock.lock();
		try
		{
			this.layers.add(layer);
			invalidateCaches();
		}
		finally
		{
			this.lock.unlock();
		}
		this.mapView.renderer.getRenderer().onLayerChanged(layer);
	}

	/**
	 * A method for querying the map for the currently used projection. The value returned is determined by the base
	 * layer of the map.
	 * 
	 * @return Map's projection
	 */
	public final MapProjection getProjection()
	{
		MapProjection projection = defaultProjection;
		this.lock.lock();
		try
		{
			if (this.baseLayer != null) {
				projection = baseLayer.getProjection();
			}
		}
		finally
		{
			this.lock.unlock();
		}
		return projection;
	}

	/**
	 * Sets a new base layer for the map.
	 * 
	 * @param layer Base layer
	 */
	public final void setBaseLayer(Layer layer)
	{
		if (layer != null) {
			layer.setMapView(mapView);
		}

		Layer baseLayer = null;
		boolean detach = false;
		this.lock.lock();
		try
		{
			baseLayer = this.baseLayer;
			this.baseLayer = layer;
			invalidateCaches();
			// The old base layer is detached only when a different layer replaced it and it is not
			// also in the added list, whose entries still need their map reference. Setting the
			// same layer again keeps it attached.
			detach = (baseLayer != null) && (this.baseLayer != baseLayer) && !this.layers.contains(baseLayer);
		}
		finally
		{
			this.lock.unlock();
		}

		if (detach) {
			baseLayer.setMapView(null);
		}
		// Receives the new layer, which is null when the base layer is cleared.
		this.mapView.renderer.getRenderer().onLayerChanged(layer);
	}

	public final List getAllLayers()
	{
		this.lock.lock();
		List layers = null;
		try
		{
			// All three views are nulled together, so one rebuild here refreshes the other two as
			// well.
			if (this.allLayers == null) {
				rebuildCaches();
			}
			layers = this.allLayers;
		}
		finally
		{
			this.lock.unlock();
		}
		return layers;
	}

	public final List getDrawableLayers()
	{
		this.lock.lock();
		List layers = null;
		try
		{
			if (this.drawables == null) {
				rebuildCaches();
			}
			layers = this.drawables;
		}
		finally
		{
			this.lock.unlock();
		}
		return layers;
	}

	public final List getUpdatableLayers()
	{
		this.lock.lock();
		List layers = null;
		try
		{
			if (this.updatables == null) {
				rebuildCaches();
			}
			layers = this.updatables;
		}
		finally
		{
			this.lock.unlock();
		}
		return layers;
	}

	public final void updateLayers()
	{
		this.lock.lock();
		try
		{
			// Rebuilds even when the views are fresh, then calls clearElements on each BaseCache
			// layer while the lock is still held, so no layer can be added partway through the
			// loop.
			rebuildCaches();
			for (Object updatableObj : this.updatables) {
				BaseCache updatable = (BaseCache)updatableObj;
				updatable.clearElements();
			}
		}
		finally
		{
			this.lock.unlock();
		}
	}

	public final void prepareUpdatables()
	{
		this.lock.lock();
		try
		{
			rebuildCaches();
			for (Object updatableObj : this.updatables) {
				// Nothing to do.
			}
		}
		finally
		{
			this.lock.unlock();
		}
	}
}
