package com.renvinor.cache;

import com.renvinor.core.MapState;
import com.renvinor.core.Region;

public final class TileRequest {
    /**
     * Requested tile
     */
    public final Region tile;

    /**
     * Requested zoom level
     */
    public final int level;

    /**
     * State the request was made for
     */
    private MapState state;

    public TileRequest(final Region mapTile, final MapState render) {
        this.tile = mapTile;
        // The 0.001 bias makes a zoom of 4.9999 give level 5, not 4.
        this.level = (int) (render.zoom + 0.001f);
        this.state = render;
    }
}
