package com.renvinor.cache;

import com.renvinor.core.Region;
import com.renvinor.element.Symbol;
import com.renvinor.task.CancelableTask;

import java.util.Iterator;
import java.util.List;

/**
 * Load task to be submitted for asynchronous loading of the tile
 */
public final class LoadTask implements CancelableTask {

    /**
     * Loaded map tile
     */
    private final Region tile;

    /**
     * Loaded layer
     */
    private DeferredCache owner;

    /**
     * Loaded zoom level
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
    public LoadTask(final DeferredCache layer, final Region mapTile, final int currentLevel) {
        this.owner = layer;
        this.tile = mapTile;
        this.level = currentLevel;
    }

    /**
     * Nothing to cancel; once started, the task runs to completion.
     */
    @Override
    public final void cancel() {
    }

    @Override
    public final void run() {
        List value;

        // The query and the marker append share one lock hold, so flush or addAll cannot change
        // the cache or the pending set between them.
        owner.lock.lock();
        try {
            value = this.owner.lruCache.query(this.tile);

            // Markers join the tile result whatever their bounds.
            value.addAll(this.owner.pending);
        } finally {
            owner.lock.unlock();
        }

        // Zoom is applied after the lock is released, to the level captured when the task was
        // made.
        for (Iterator it = value.iterator(); it.hasNext(); ((Symbol) it.next())
                .updateZoom(this.level));

        this.owner.setElements(value);
    }

}
