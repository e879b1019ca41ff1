package com.renvinor.cache;

import com.renvinor.core.Region;
import com.renvinor.element.MapElement;
import com.renvinor.task.CancelableTask;

import java.util.Iterator;
import java.util.List;

/**
 * Reload task to request reloading of the corresponding layer when necessary.
 */
public final class ReloadTask implements CancelableTask {

    /**
     * Loaded map tile.
     */
    private final Region tile;

    /**
     * Loaded layer.
     */
    private BaseCache layer;

    /**
     * Loaded zoom level.
     */
    private final int level;

    /**
     * Constructor.
     *
     * @param layer
     * Loaded layer
     * @param mapTile
     * Loaded map tile
     * @param currentLevel
     * Loaded zoom level
     */
    public ReloadTask(final BaseCache layer, final Region mapTile, final int currentLevel) {
        this.layer = layer;
        this.tile = mapTile;
        this.level = currentLevel;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void run() {
        List value;

        // Only the spatial query needs the lock; zoom updates and publishing happen after it is
        // released.
        layer.lock.lock();
        try {
            value = this.layer.lruCache.query(this.tile);
        } finally {
            layer.lock.unlock();
        }

        for (final Iterator it = value.iterator(); it.hasNext();) {
            final MapElement element = (MapElement) it.next();

            // Uses the level captured at construction, which may differ from the current zoom if
            // the view moved since.
            element.updateZoom(this.level);
        }

        // Replaces the layer's visible list and notifies the controller.
        this.layer.setElements(value);
    }

}
