/*
 * Mutable text settings; a new instance starts non-bold at font size 15, with other fields at Java
 * defaults.
 */
package bitmap.drawable;

public final class TextStyle {
	public String fontName;
	public boolean bold;
	public float fontSize;
	public int alignment;
	public int color;
	public int size;
	public TextStyle()
	{
		this.bold=false;
		this.fontSize=15f;
	}
}
