package sama.framework.graphics.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import sama.framework.assets.BitmapLoader;

/**
 * Plays an animated GIF in a loop. The path is opened the way BitmapLoader opens images: an asset
 * name, or a "!" name of a downloaded file.
 */
public class GifView extends View {
	private Movie movie;
	private long startTime;

	public GifView(Context context, String path) {
		super(context);
		InputStream is = BitmapLoader.openStream(path, BitmapLoader.assets);
		if (is != null) {
			// The decoder reads ahead and steps back, which a file stream cannot do alone.
			movie = Movie.decodeStream(new BufferedInputStream(is));
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The view takes the GIF's own size; with nothing decoded it measures as a plain View.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(movie.width(), movie.height());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Draws the frame for the time since the first draw, wrapped at the GIF's duration, and asks
	 * for the next draw. A duration of 0 (a still GIF) always shows the first frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
