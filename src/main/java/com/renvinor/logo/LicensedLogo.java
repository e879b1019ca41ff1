package com.renvinor.logo;

/**
 * The watermark of a valid licence.
 */
public final class LicensedLogo extends BitmapOverlay {
}
