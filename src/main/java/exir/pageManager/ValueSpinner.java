/*
 * An Android Spinner whose value is the id of the selected item rather than its position, so forms
 * can read and set it by command id; the required flag, label and description are only stored here
 * for callers.
 */
package exir.pageManager;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import java.util.Vector;
import sama.framework.controls.widget.MenuItem2;

/**
 * Spinner over a Vector of MenuItem2. Its text content is the selected item's id as a string, or
 * "-1" when nothing is selected.
 */
public class ValueSpinner extends Spinner implements ExirView {
	private boolean required;
	
	private String tag, hint, label;
	
	public boolean selected;
	
	protected final Vector items;
	
	@SuppressWarnings("rawtypes")
	public ValueSpinner(Context context, final Vector v) {
		super(context);
		
		this.items=v;
	}
	
	@Override
	public final View asView() {
		return this;
	}

	@Override
	public final void setClickAction(OnClickListener onClickListener) {
		super.setOnClickListener(onClickListener);
	}

	@Override
	public final void setLayout(android.widget.LinearLayout.LayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	public final void setTagValue(Object obj) {
		setTag(obj);
	}

	@Override
	public final void setTextContent(String text) {
		this.tag=text;
	}

	// Selects the entry whose id matches the given numeric string.
	@Override
	public final void setTextObject(Object obj) {
		// Selects the first entry with that id. No match leaves the selection unchanged, and a
		// non-numeric string throws NumberFormatException.
		String text=(String)obj;
		
		int j=Integer.valueOf(text);
		for(int i=0;i<items.size();i++) {
			MenuItem2 item= (MenuItem2) items.elementAt(i);
			if(item.id==j) {
				setSelection(i);
				break;
			}
		}
	}

	@Override
	public final void setDescription(String desc) {
		this.hint=desc;
	}

	/**
	 * Replaces the adapter id with the selected MenuItem2's id, or -1 with no selection. The
	 * adapter's items must be MenuItem2, or the cast throws ClassCastException.
	 */
	@Override
	public long getSelectedItemId() {
		MenuItem2 item= (MenuItem2) getSelectedItem();
		
		if(item!=null) {
			return item.id;
		} else {
			return -1;
		}
	}
	
	@Override
	public final String getTextContent() {
		return String.valueOf(getSelectedItemId());
	}

	@Override
	public final String getDescription() {
		return hint;
	}

	public final void markRequired() {
		required = true;
	}

	public final boolean isRequired() {
		return required;
	}

	public final void setLabel(String label) {
		this.label=label;
	}
	
	public final String getLabel() {
		return label;
	}
}
