package com.renvinor.logo;

/**
 * A watermark that the renderer draws over the map; the licence check picks which one
 * (ConfigStore.setListener). The stand-in renderer draws no watermark.
 */
public abstract class BitmapOverlay {
}
