/*
 * ImageView that can be switched to matrix scaling with a MultiTouchListener attached.
 * setFitToSize scales the bitmap to a given width and centres it vertically in a given height
 * through baseMatrix. The static spacing and angle helpers measure the first two pointers of a
 * MotionEvent, which must have at least two.
 */
package sama.framework.controls.transparent.cotainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import bitmap.drawable.SafeBitmapDrawable;

public class MultiTouchImageView extends ImageView {
	
	public MultiTouchImageView(Context context) {
		super(context);
	}
	
	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Distance between the first two touch points.
	 */
	static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance, e.g. points (0,0) and (3,4) give 5.
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Angle in degrees of the line through the first two touch points.
	 */
	static float angle(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		// atan2 of dy over dx, so results run from -180 to 180; points (0,0) and (1,1) give -135
		// because the second point is subtracted.
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
	}
	
	public final void setBitmap(SafeBitmapDrawable scaleable) {
		if (scaleable != null) {
			// A null drawable is ignored and the current image stays.
			super.setImageBitmap(scaleable.getBitmap());
		}		
	}
	
	public final void setFitToSize(boolean zoomable, int width, int height) {
		if (zoomable) {
			this.setScaleType(ImageView.ScaleType.MATRIX);
			this.setOnTouchListener(new MultiTouchListener(this));
			
			Drawable drawable = this.getDrawable();
			int bitmapWidth = 0;
			int bitmapHeight = 0;
			// Only an exact BitmapDrawable yields a size; other drawables leave width and height
			// at 0.
			if (drawable.getClass() == BitmapDrawable.class) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();
				}
			}
			
			// With no bitmap width the scale falls back to width itself; otherwise it is width /
			// bitmapWidth, e.g. 480 / 240 = 2.
			float scale = width;
			if (bitmapWidth != 0) {
				scale = width /(float) bitmapWidth;
			}
			
			// postScale adds onto baseMatrix, which lives across calls, so each zoomable call
			// multiplies the earlier scale rather than replacing it.
			baseMatrix.postScale(scale, scale, 0, 0);
	
			if (height > 0) {
				// Centres vertically: height 800, scale 2 and bitmap height 300 give (800 - 600) /
				// 2 = 100.
				baseMatrix.postTranslate(0, (height - scale * bitmapHeight) / 2);
			}
			
			this.setImageMatrix(baseMatrix);
		} else {
			// Turning zoom off removes the touch listener but leaves scale type and matrix as they
			// were.
			this.setOnTouchListener(null);
		}
	}
	
	Matrix baseMatrix = new Matrix();
	int mode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 0f;
	float scale = 1.0f;
	float rotation = 0f;
	float[] matrixValues = null;
	Matrix savedMatrix = new Matrix();
}
