/*
 * Builds the textures for a point marker. The main texture comes from the builder's bitmap and
 * anchor. A silhouette texture comes from the dot bitmap, with each pixel made either opaque white
 * or fully transparent depending on its alpha.
 */
package com.renvinor.style;

import android.graphics.Bitmap;

import com.renvinor.core.SpriteTexture;

public final class PointStyle extends ScreenStyle {

	public final SpriteTexture texture;
	public final SpriteTexture silhouette;
	private float anchor;

	public PointStyle(PointStyleBuilder b) {
		super(b);
        this.texture = SpriteTexture.create(b.bitmap, b.anchor);

        // opaque/transparent silhouette of the dot bitmap, thresholded by alpha
        Bitmap d = b.dotBitmap;
        Bitmap silhouetteBitmap = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
    	int[] p = new int[silhouetteBitmap.getWidth() * silhouetteBitmap.getHeight()];
    	d.getPixels(p, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
		// Alpha above 127 becomes opaque white and anything else becomes transparent black; for
		// example, alpha 128 maps to 0xffffffff.
		for (int i = 0; i < p.length; i++) {
	    	int a = (p[i] >> 24) & 0xff;
	    	p[i] = a > 127 ? 0xffffffff : 0x0;
		}
		silhouetteBitmap.setPixels(p, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
        // The silhouette uses the builder's scale when one is set, and the anchor otherwise.
        this.silhouette = SpriteTexture.create(silhouetteBitmap, b.scale != null
        		? b.scale : b.anchor);
        
        this.anchor = b.anchor;
	}
}
