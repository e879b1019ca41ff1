package sama.framework.controls.transparent;

import android.widget.LinearLayout;

import common.TextDecoder;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.date.DateValue;
import sama.framework.display.Rect2;
import sama.framework.text.ResponseHandler;
import bitmap.drawable.SafeBitmapDrawable;

/**
 * Base of the form controls. Subclasses add their views in attach, and getValue returns null
 * unless overridden.
 */
public abstract class TransparentControl {
	public Rect2 formatter;
	public short[] encodedTitle;
	public boolean required;
	protected SafeBitmapDrawable image;
	protected int textSize;
	/**
	 * Intended display order of the control
	 */
	public int order;
	
	public boolean visible; 
	/**
	 * Adds this control to the given container
	 * <br/>
	 * @param container to use
	 */
	public abstract void attach(TransparentFormPortlet portlet, LinearLayout container);
	
	public DateValue getValue() {
		return null;
	}
	
	public TransparentControl() {}
	
	/**
	 * The no-argument constructor leaves encodedTitle null until it is assigned.
	 */
	public TransparentControl(short[] encodedTitle) {
		this.encodedTitle = encodedTitle;
	}
	
	/**
	 * Shared text style used by other view controls to format their views
	 */
	public static ResponseHandler typeface;

	public final String getTitle() {
		// Decodes again on every call; nothing is cached.
		return TextDecoder.decode(encodedTitle).toString();
	}
}
