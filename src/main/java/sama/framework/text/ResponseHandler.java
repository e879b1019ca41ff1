package sama.framework.text;

import android.graphics.Paint;
import android.graphics.Typeface;

import common.TextDecoder;
import sama.framework.text.encoding.TextEncoder;

/**
 * A text font: a typeface and a size. It encodes text and measures encoded text in pixels.
 */
public class ResponseHandler {

	public Typeface typeface;
	private final float fontSize;

	public ResponseHandler(Typeface typeface, float fontSize) {
		this.typeface = typeface;
		this.fontSize = fontSize;
	}

	public final float getFontSize() {
		return fontSize;
	}

	public final short[] encode(CharSequence text) {
		return TextEncoder.getInstance().encode(text.toString());
	}

	/**
	 * Width in pixels of the decoded chars drawn in this typeface at this size.
	 */
	public final int measureWidth(short[] chars) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		return (int) Math.ceil(paint.measureText(TextDecoder.decode(chars).toString()));
	}

	/**
	 * Measuring keeps nothing for the chars, so there is nothing to free. The callers go on using
	 * the array afterwards.
	 */
	public final void release(short[] chars) {
	}

	/**
	 * Draws nothing. The pages that call it are the non-Android branches of the wait pages; on
	 * Android those pages show the text in their views.
	 */
	public final void draw(short[] chars) {
	}
}
