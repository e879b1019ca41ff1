package bookmap.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;

import bitmap.drawable.CanvasView;
import bitmap.drawable.SafeBitmapDrawable;

import bookmap.geometry.Point;

/**
 * The view the simple map draws on (MapView2, from its own thread). Tiles, icons, lines and text
 * go into an off-screen bitmap as large as the screen either way round; the view shows that bitmap
 * and is redrawn after each change.
 */
public final class MapCanvas extends CanvasView {
	private final Bitmap buffer;
	private final Canvas bufferCanvas;
	private final Paint paint = new Paint();
	private boolean stopped;

	public MapCanvas() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int side = Math.max(metrics.widthPixels, metrics.heightPixels);
		buffer = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		reset(side, side);
	}

	/**
	 * Draws the image with its top-left corner at x, y. The anchors the map passes (20, J2ME's
	 * TOP|LEFT, and 0) both mean that corner.
	 */
	@Override
	public final synchronized void drawDrawable(SafeBitmapDrawable image, int x, int y, int anchor) {
		if (!stopped) {
			bufferCanvas.drawBitmap(image.getBitmap(), x, y, null);
			postInvalidate();
		}
	}

	/**
	 * Fills the polygon (a route segment) in the colour.
	 */
	public final synchronized void fillPolygon(Point[] corners, int color) {
		if (!stopped) {
			Path path = new Path();
			path.moveTo(corners[0].x, corners[0].y);
			for (int i = 1; i < corners.length; i++) {
				path.lineTo(corners[i].x, corners[i].y);
			}
			path.close();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			bufferCanvas.drawPath(path, paint);
			postInvalidate();
		}
	}

	/**
	 * Prepares the text paint: dark text centred on the x that drawString is given.
	 */
	public final synchronized void beginText() {
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	public final synchronized void drawString(int x, int y, String text, int size) {
		if (!stopped) {
			paint.setTextSize(size);
			bufferCanvas.drawText(text, x, y, paint);
			postInvalidate();
		}
	}

	/**
	 * Clears the width x height area at the top left to white.
	 */
	public final synchronized void reset(int width, int height) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		bufferCanvas.drawRect(0, 0, width, height, paint);
	}

	/**
	 * Shows what was drawn.
	 */
	public final void commit() {
		postInvalidate();
	}

	/**
	 * After the screen turned: the view takes its new size (the bitmap already fits both ways).
	 */
	public final void updateLayout() {
		requestLayout();
	}

	/**
	 * Takes no more drawing; the map's thread may still be ending.
	 */
	public final synchronized void stop() {
		stopped = true;
	}

	/**
	 * Frees the bitmap once the page closes (after stop).
	 */
	public final synchronized void release() {
		buffer.recycle();
	}

	@Override
	protected final synchronized void onDraw(Canvas canvas) {
		if (!buffer.isRecycled()) {
			canvas.drawBitmap(buffer, 0, 0, null);
		}
	}
}
