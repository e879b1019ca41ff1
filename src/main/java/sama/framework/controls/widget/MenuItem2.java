/*
 * Menu entry holding an id, a label, an image path with one leading slash stripped, and optional
 * raw pixels. When no pixels were given, getPixels asks the shared resource cache for pixels keyed
 * by the label on each call.
 */
package sama.framework.controls.widget;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.helpers.cache.ResourceCache;

/**
 * Menu item with an id, a label and an optional image path.
 */
public class MenuItem2 {
	private static int nextId = 1;
	public int id, iconId, order;
	public String label;
	private String path;
	private int loadedIndex = -1;
	private SafeBitmapDrawable image = null;
	private short[] pixels = null;

	private MenuItem2(int id, String imagePath, short[] pixels, String label) {
		this.pixels = pixels;
		this.label = label;
		if (imagePath != null && imagePath.startsWith("/")) {
			this.path = imagePath.substring(1, imagePath.length());
		} else {
			this.path = imagePath;
		}
		this.id = id;
		this.loadedIndex = -1;
	}

	/**
	 * The byte argument only tells this public overload apart from the private four-argument
	 * constructor it delegates to.
	 */
	public MenuItem2(int id, String imagePath, short[] pixels, String label, byte dummy) {
		this(id, imagePath, pixels, label);
	}

	/**
	 * Label-only item: path and pixels are null, so getPixels always goes to the cache.
	 */
	public MenuItem2(int id, String label) {
		this.pixels = null;
		this.label = label;
		this.path = null;
		this.id = id;
	}

	public final short[] getPixels() {
		return (this.pixels == null) ? ResourceCache.getInstance().loadPixels(this.label) : this.pixels;
	}

	public final String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return label;
	}
}
