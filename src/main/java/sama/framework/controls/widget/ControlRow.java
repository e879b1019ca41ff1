/*
 * Horizontal LinearLayout row of a control list. The constructor stores what it is given, namely
 * the selection and enabled flags, the row and column indexes, title, subtitle and tag, in public
 * fields and then sets horizontal layout. The private state fields keep their initial values.
 */
package sama.framework.controls.widget;

import android.content.Context;
import android.widget.LinearLayout;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.text.ResponseHandler;

import java.util.Vector;

public class ControlRow extends LinearLayout {
	private int orientation = LinearLayout.VERTICAL;
	private Vector children = null;
	private SafeBitmapDrawable icon = null;
	private boolean pressed = false;
	private boolean focused = false;
	private ControlRow parent = null;
	private boolean enabled = true;
	private boolean checked = false;
	private boolean dirty = false;
	private boolean locked = false;

	private ResponseHandler startStyle = null;
	private ResponseHandler endStyle = null;

	public Boolean selectedFlag;
	public int rowIndex, colIndex;
	public String title, subtitle;
	public Boolean enabledFlag;
	public String tag;

	public ControlRow(Context context,
			Boolean selected,
			int row_idx,
			int col_idx,
			String title,
			String subtitle,
			Boolean enabled,
			String tag) {
		super(context);
		selectedFlag = selected;
		rowIndex = row_idx;
		colIndex = col_idx;
		this.title = title;
		this.subtitle = subtitle;
		enabledFlag = enabled;
		this.tag = tag;
		// This is the LinearLayout call, so the children are laid out side by side; the private
		// orientation field is separate and keeps VERTICAL.
		setOrientation(LinearLayout.HORIZONTAL);
	}
}
