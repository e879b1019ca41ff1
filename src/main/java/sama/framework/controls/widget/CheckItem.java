/*
 * Describes one entry of a check list: a label, an integer value, an image path, a bitmap decoded
 * by BitmapLoader.decodeBase64, a checked state and the path of the check-mark image. The public
 * constructors chain to private ones that set the common fields, and then override the checked
 * state and the check-mark path. When no pixels are held, getPixels asks the shared resource cache
 * for pixels keyed by the label on every call.
 */
package sama.framework.controls.widget;

import android.graphics.Bitmap;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.assets.BitmapLoader;
import sama.framework.helpers.cache.ResourceCache;

/**
 * Item used for dynamic check list.
 */
public final class CheckItem {

	private static int defaultState = 1;
	private short[] pixels = null;

	public String label;
	private String imagePath;
	private Bitmap bitmap;
	private boolean checked = true;
	public boolean checkable = true;
	private String checkImagePath = "/check.png";
	private int position = -1;
	public int value;

	// has checkbox by default
	private CheckItem(int value, String imagePath, String label, int position, String bmp) {
		this.label = label;
		// Strips a single leading slash, so "/icons/a.png" is stored as "icons/a.png"; null passes
		// through as null.
		if (imagePath != null && imagePath.startsWith("/")) {
			this.imagePath = imagePath.substring(1, imagePath.length());
		} else {
			this.imagePath = imagePath;
		}
		this.bitmap = BitmapLoader.decodeBase64(bmp);
		this.value = value;
		this.position = position;
	}

	private CheckItem(int value, String imagePath, String label, String bmp) {
		this(value, imagePath, label, -1, bmp);
	}

	public CheckItem(int value,
			String imagePath,
			String label,
			String bmp,
			Boolean checkable,
			String checkImagePath) {
		this(value, imagePath, label, 0, bmp);
		// The checkable argument sets the checked state, with null meaning false; the checkable
		// field keeps its default of true.
		this.checked = (checkable != null) ? checkable.booleanValue() : false;
		// A null or empty path falls back to "checked.png", which differs from the field's
		// "/check.png" default.
		this.checkImagePath = (checkImagePath == null || checkImagePath.length() == 0)
				? "checked.png"
				: checkImagePath;
	}

	/**
	 * Behaves like the constructor above except that the position stays -1 instead of 0; the byte
	 * argument only selects this overload.
	 */
	public CheckItem(int value,
			String imagePath,
			String label,
			String bmp,
			Boolean checkable,
			String checkImagePath,
			byte dummy) {
		this(value, imagePath, label, bmp);
		this.checked = (checkable != null) ? checkable.booleanValue() : false;
		this.checkImagePath = (checkImagePath == null || checkImagePath.length() == 0)
				? "checked.png"
				: checkImagePath;
	}

	/**
	 * Skips bitmap decoding, so bitmap stays null; value is -1 and the item keeps its defaults of
	 * checked and checkable.
	 */
	public CheckItem(String label) {
		this.label = label;
		this.imagePath = null;
		this.value = -1;
	}

	// no image by default
	public CheckItem() {
		// Decodes an empty string as the bitmap, then replaces the null label with one space and
		// turns checkability off.
		this(0, null, null, -1, "");
		this.checkable = false;
		this.label = " ";
	}

	public final short[] getPixels() {
		return (this.pixels == null) ?
				ResourceCache.getInstance().loadPixels(this.label) :
				this.pixels;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final Boolean getChecked() {
		return checked;
	}

	public final SafeBitmapDrawable getImage() {
		return BitmapLoader.loadImage(checkImagePath);
	}

	@Override
	public final String toString() {
		return label;
	}
}
