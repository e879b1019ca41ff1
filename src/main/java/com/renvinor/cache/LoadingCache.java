package com.renvinor.cache;

import com.renvinor.projection.MapProjection;

/**
 * Plain element layer with the default loading behaviour.
 */
public final class LoadingCache extends BaseCache {

    /**
     * Constructor.
     * @param mapProjection
     * Projection to use
     */
    public LoadingCache(final MapProjection mapProjection) {
        // Inherits load, which posts a ReloadTask for the requested tile.
        super(mapProjection);
    }
}
