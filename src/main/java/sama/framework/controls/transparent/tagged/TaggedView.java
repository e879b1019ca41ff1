/*
 * Row view built on ControlRow that also carries an extra tag object, a click listener and an
 * expanded flag.
 */
package sama.framework.controls.transparent.tagged;

import android.content.Context;
import android.view.View;

import sama.framework.controls.widget.ControlRow;

public class TaggedView extends ControlRow {
	public Object tag2;
	public View.OnClickListener clickListener;
	public boolean expanded;
	
	public TaggedView(Context context, Boolean selectable, int index,
			int leftMargin, String text, String value, Boolean selected,
			String img, Object tag2) {
		super(context, selectable, index, leftMargin, text, value, selected, img);
		this.tag2 = tag2;
	}
	
	/**
	 * Walks up from child itself through its parents to the nearest view whose class is exactly
	 * TaggedView; a subclass does not match, and such an ancestor must exist.
	 */
	public static TaggedView findAncestor(View child) {
		View parent = child;
		while (parent.getClass() != TaggedView.class) {
            parent = (View) parent.getParent();
        }
		
		return (TaggedView) parent;
	}

	private static int serialVersion = 5460819;
}
