package sama.framework.controls.transparent;

import android.graphics.Typeface;

import sama.framework.text.ResponseHandler;

/**
 * The theme's text font. PageFactory's text engines hand out this same object.
 */
public final class ThemeSettings {

	/**
	 * Static, so one font is shared by every page. It starts as the platform default typeface at
	 * size 14, the size the grid cells use.
	 */
	public static ResponseHandler font = new ResponseHandler(Typeface.DEFAULT, 14);
}
