package com.renvinor.cache;

import com.renvinor.core.Region;

/**
 * Element layer that unloads elements that are no longer visible when loading.
 */
public final class SyncCache extends SwitchableCache {

    /**
     * Readiness flag of the layer.
     */
    private boolean ready;

    /**
     * Constructor.
     */
    protected SyncCache() {
        // Built with a null projection.
        super(null);
    }

    @Override
    public final void load(final Region mapTile, final int currentLevel) {
        // UnloadTask also unloads billboards that drop out of the visible set.
        this.post(new UnloadTask(this, mapTile, currentLevel));
    }

    /**
     * Returns the value of the readiness tracker.
     *
     * @return Readiness state
     */
    public final boolean isReady() {
        // ready starts false and this class never sets it.
        return this.ready;
    }
}
