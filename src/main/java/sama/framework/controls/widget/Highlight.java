package sama.framework.controls.widget;

import sama.framework.display.SamaUtils;

/**
 * One marked character range of a text: a coloured highlight, or an annotation (checked false,
 * empty range, no colour) that a list row shows as its annotation icon.
 */
public final class Highlight {
	// the row (ControlSpec.id) the range belongs to
	public int parentId;
	public int id;
	public int start;
	public int end;
	// "#RRGGBB" or "#AARRGGBB"; 0 when empty or unreadable
	public int color;
	// true for a highlight, false for an annotation
	public boolean checked;
	// the colour paints the letters instead of the background behind them
	public boolean foreground;

	public Highlight(int parentId, int id, int start, int end, String color,
			boolean checked, boolean foreground) {
		this.parentId = parentId;
		this.id = id;
		this.start = start;
		this.end = end;
		this.color = SamaUtils.parseColor(color);
		this.checked = checked;
		this.foreground = foreground;
	}
}
