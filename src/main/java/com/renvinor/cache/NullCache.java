package com.renvinor.cache;

/**
 * Element layer without a projection.
 */
public final class NullCache extends BaseCache {

    /**
     * Default constructor.
     */
    protected NullCache() {
        // The class is final, so only code in this package can construct it.
        super(null);
    }
}
