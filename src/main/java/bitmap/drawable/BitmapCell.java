/*
 * Plain mutable record: a SafeBitmapDrawable, a selected flag that starts false, and index, row
 * and column numbers.
 */
package bitmap.drawable;

public final class BitmapCell {
	public SafeBitmapDrawable bitmap;
	public boolean selected=false;
	public int index;
	public int row;
	public int column;
}
