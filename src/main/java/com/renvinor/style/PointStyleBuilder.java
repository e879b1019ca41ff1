/*
 * Configures a PointStyle: the main bitmap, a dot bitmap for the silhouette, an anchor defaulting
 * to 0.5 and an optional scale. New builders use layer -1.
 */
package com.renvinor.style;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class PointStyleBuilder extends StyleParams {

    private static final byte[] EMPTY_BYTES = new byte[] {};
    private static final Bitmap EMPTY_BITMAP = BitmapFactory.decodeByteArray(
    		EMPTY_BYTES, 0, EMPTY_BYTES.length);
    private static final Bitmap DOT_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    
    static {
    	// The default dot is one opaque white pixel, so its silhouette is one opaque pixel too.
    	DOT_BITMAP.setPixel(0, 0, 0xffffffff);
    }

    protected Bitmap bitmap = EMPTY_BITMAP;
    protected Bitmap dotBitmap = DOT_BITMAP;
    protected float anchor = 0.5f;
    /**
     * Null means the silhouette texture uses the anchor value instead.
     */
    protected Float scale = null;

    public PointStyleBuilder() {
    	this.layer = -1;
    }

    /**
     * Lowers the anchor from 0.5 to 0.26.
     */
    public final PointStyleBuilder compact() {
    	this.anchor = 0.26f;
    	return this;
    }
    
    public final PointStyleBuilder setBitmap(Bitmap bitmap) {
    	this.bitmap = bitmap;
    	return this;
    }

    public final PointStyle build() {
        return new PointStyle(this);
    }
}
