package com.renvinor.logo;

/**
 * The watermark of an expired licence.
 */
public final class DefaultMarker extends BitmapOverlay {
}
