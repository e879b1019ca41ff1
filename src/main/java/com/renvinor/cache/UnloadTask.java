package com.renvinor.cache;

import com.renvinor.core.Region;
import com.renvinor.element.Billboard;
import com.renvinor.task.CancelableTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Load task that also unloads elements that are no longer part of the loaded set.
 */
public final class UnloadTask implements CancelableTask {

    /**
     * Loaded map tile.
     */
    private final Region tile;

    /**
     * Loaded layer.
     */
    private SyncCache owner;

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
    public UnloadTask(final SyncCache layer, final Region mapTile, final int currentLevel) {
        this.owner = layer;
        this.tile = mapTile;
        this.level = currentLevel;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void run() {
        // Snapshot of the previously published list; a null list counts as empty, so nothing gets
        // unloaded.
        final Set oldSet = this.owner.getElements() == null ? new HashSet() : new HashSet(this.owner.getElements());
        List newSet;

        this.owner.lock.lock();
        try {
            newSet = this.owner.lruCache.query(this.tile);
        } finally {
            owner.lock.unlock();
        }

        for (final Iterator it = newSet.iterator(); it.hasNext();) {
            // Every cached element of this layer must be a Billboard, or this cast fails.
            final Billboard billboard = (Billboard) it.next();

            billboard.updateZoom(this.level);
        }

        // What remains was visible before but not now; elements still visible stay loaded.
        oldSet.removeAll(newSet);

        for (final Iterator it = oldSet.iterator(); it.hasNext();) {
            final Billboard billboard = (Billboard) it.next();
            billboard.unload();
        }

        // Stale billboards are unloaded before the new list is published.
        this.owner.setElements(newSet);
    }

}
