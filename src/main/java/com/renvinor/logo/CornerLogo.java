package com.renvinor.logo;

/**
 * The corner attribution a licence asks for with watermark "OSM".
 */
public final class CornerLogo extends BitmapOverlay {
}
