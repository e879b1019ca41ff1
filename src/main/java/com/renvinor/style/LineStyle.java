/*
 * Builds a line texture from the builder's bitmap. The bitmap is padded to power-of-two size, and
 * texture coordinates are computed to cover only the image area. Widths are converted into world
 * units with a factor of 500000.
 */
package com.renvinor.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.renvinor.core.SpriteTexture;
import com.renvinor.geom.MathUtils;

public final class LineStyle extends Style {

	public final SpriteTexture texture;
	public final BitmapStyle style;
	public final float width;
	public final int priority;

	public LineStyle(LineStyleBuilder b) {
		super(b);

		Bitmap v = b.bitmap;
		float w = b.width;
		float a = b.aspect;

		int width = v.getWidth();
		int height = v.getHeight();

		// Both sides are rounded up to powers of two; ex is the share of the padded width the
		// image covers, for example 20 -> 32 gives 0.625.
		int w2 = MathUtils.nextPowerOfTwo(width);
		int h2 = MathUtils.nextPowerOfTwo(height);

		float ex = (float) width / w2;
		// ey is width/height divided by aspect; the default 16x1 gradient with aspect 1 gives 16.
		float ey = 1.0f / a * width / height;

		// Four (s,t) pairs, one for each quad corner.
		float[] c = new float[] { 0, ey, ex, ey, 0, 0, ex, 0 };

		// The image is stretched to the padded height, then drawn at the origin of a padded canvas
		// with the original density.
		v = Bitmap.createScaledBitmap(v, width, h2, true);
		Bitmap original = v;

		v = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
		v.setDensity(b.bitmap.getDensity());
		Canvas canvas = new Canvas(v);
		canvas.drawBitmap(original, 0, 0, null);

		// For the default 16x1 bitmap and width 0.1, this gives 50000 wide and 0.1*1/16*500000 =
		// 3125 high.
		this.texture = new SpriteTexture(v, c, w * 500000, w * height / width * 500000, 0, 1);
		this.style = b.style;
		// An explicit size wins; otherwise width*5 is used, so the default 0.1 gives 250000.
		this.width = (b.size != null ? b.size : b.width * 5) * 500000;
		this.priority = b.priority;
	}
}
