package sama.framework.controls.widget;

import java.util.Vector;

/**
 * ControlSpec : Control Panel details
 */
public final class ControlSpec {

	public String format;
	public int rank;
	public String prefix = "";
	public String suffix = "";
	public boolean optional, required;
	public String unit;
	public Vector options;
	public Vector items;
	public String description;
	public String name;

	// a row of a two-text (main and translation) list: row id, texts, colours ("#RRGGBB"),
	// right-to-left flags and the Highlight vectors of each text
	public int id;
	public String mainText, translateText;
	public String mainBackground, translateBackground, itemBackground, alternativeBackground;
	public boolean mainRtl, translateRtl;
	public Vector mainHighlights, translateHighlights;

	/**
	 * Returns true once any element is unchecked. A null or empty vector gives false. Every
	 * element must be a Highlight, or the cast fails.
	 */
	public static boolean anyUnchecked(Vector items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (!((Highlight) items.elementAt(i)).checked) {
					return true;
				}
			}
		}
		return false;
	}
}
