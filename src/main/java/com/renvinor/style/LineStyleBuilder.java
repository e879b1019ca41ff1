/*
 * Configures a LineStyle. It defaults to a shared 16x1 white gradient whose alpha fades towards
 * both ends, a width of 0.1 and layer -1.
 */
package com.renvinor.style;

import android.graphics.Bitmap;

public final class LineStyleBuilder extends BaseParams {

    private static Bitmap GRADIENT_BITMAP = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888);

    static {
        for (int x = 0; x < 16; x++) {
        	// tx maps pixel centres onto [-1,1] (x=0 gives -0.9375). Alpha is the clamp of 1.5 -
        	// 1.75*tx², so the centre is fully opaque and the outermost pixels come out at 0.
        	float tx = 2 * (x + 0.5f) / 16 - 1;
            GRADIENT_BITMAP.setPixel(x, 0,
                    (((int) (255 * Math.max(0, Math.min(1, 1.5f - Math.abs(tx * tx) * 1.75f)))) & 0xff) << 24
                    | 0xff0000 | 0xff00 | 0xff);
        }
    }

    protected BitmapStyle style;
    protected Bitmap bitmap = GRADIENT_BITMAP;
    protected float width = 0.1f;
    protected Float size = null;
    protected float aspect = 1f;
    protected int priority = 1;

    public LineStyleBuilder() {
    	// New line styles default to layer -1.
    	this.layer = -1;
    }

    /**
     * Halves the default width to 0.05.
     */
    public final LineStyleBuilder thin() {
    	this.width = 0.05f;
    	return this;
    }

    public final LineStyle build() {
        return new LineStyle(this);
    }
}
