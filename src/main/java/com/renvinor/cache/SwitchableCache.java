package com.renvinor.cache;

import com.renvinor.projection.MapProjection;

/**
 * Toggleable element layer to handle element lists.
 */
public class SwitchableCache extends BaseCache {

    /**
     * Enabled state of this layer.
     */
    private boolean enabled = true;

    /**
     * Default constructor.
     * @param mapProjection Projection to use.
     */
    protected SwitchableCache(final MapProjection mapProjection) {
        super(mapProjection);
    }

    /**
     * Check enabled state of this layer.
     *
     * @return Layer enabled state
     */
    public final boolean isEnabled() {
        // The flag starts true and this class offers no way to change it.
        return enabled;
    }

}
