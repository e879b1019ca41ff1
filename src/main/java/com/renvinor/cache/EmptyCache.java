package com.renvinor.cache;

/**
 * Element layer without a projection.
 */
public final class EmptyCache extends BaseCache {

    /**
     * Default constructor.
     */
    protected EmptyCache() {
        // The class is final, so only code in this package can construct it.
        super(null);
    }
}
