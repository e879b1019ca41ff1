/*
 * Holds a label's key, kind, hint and size. When the key is non-null, the image is loaded through
 * BitmapLoader with the key as its path. The value starts as null and the index as -1.
 */
package sama.framework.controls.widget;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.assets.BitmapLoader;

public final class LabelItem {
	private String key;
	private int kind;
	private String hint;
	private String value;
	public SafeBitmapDrawable image = null;
	private int index;
	public int width, height;

	public LabelItem(String key, int kind, String hint, int width, int height) {
		this.key = key;
		this.kind = kind;
		this.hint = hint;
		this.width = width;
		this.height = height;
		this.value = null;
		this.index = -1;
		this.image = (key != null) ? BitmapLoader.loadImage(key) : null;
	}
}
