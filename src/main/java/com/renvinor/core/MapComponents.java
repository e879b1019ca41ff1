package com.renvinor.core;

import com.renvinor.cache.CompressedCache;
import com.renvinor.cache.TextureCache;
import com.renvinor.layer.LayerManager;
import com.renvinor.render.RendererSelector;
import com.renvinor.tasks.TaskQueue;
import com.renvinor.touch.MapTouchHandler;

/**
 * The parts of one map that outlive its view: layers, options, renderer, touch handler, task queue
 * and tile caches. An activity hands it to its next instance on a configuration change
 * (MapView.getMap / setMap).
 */
public final class MapComponents {
	public final LayerManager layers;
	public final ViewOptions viewport;
	public final MapOptions options;
	public final TaskQueue taskQueue;
	public final TextureCache cache;
	public final CompressedCache bitmapStore;
	public final TerrainData terrain;
	public final RendererSelector renderer;
	public final MapTouchHandler input;

	public MapComponents() {
		layers = new LayerManager(this);
		viewport = new ViewOptions();
		options = new MapOptions();
		taskQueue = new TaskQueue(2);
		cache = new TextureCache(64);
		bitmapStore = new CompressedCache(8 * 1024 * 1024);
		terrain = new TerrainData();
		renderer = new RendererSelector(this);
		input = new MapTouchHandler(renderer.getRenderer(), this);
	}
}
