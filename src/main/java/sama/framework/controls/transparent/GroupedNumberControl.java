/*
 * Numeric form field: attach gives the input a phone-style keypad and a GroupingTextWatcher, which
 * reads the public flags here to strip, check and optionally group digits as they are typed.
 */
package sama.framework.controls.transparent;

import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import bitmap.drawable.SafeBitmapDrawable;

public class GroupedNumberControl extends EditableControl {
	/**
	 * Read by the watcher: when false, text starting with 0 is cleared.
	 */
	public boolean allowLeadingZero;
	public long minimum;
	public long maximum;
	public boolean grouped = false;
	
	public GroupedNumberControl(String title, short[] encodedTitle, StringBuffer content, SafeBitmapDrawable image, boolean grouped) {
		super(title, encodedTitle, content, image, (byte) 0);
		this.grouped = grouped;
	}
	
	@Override
	public final void attach(final TransparentFormPortlet portlet, LinearLayout container) {
		super.attach(portlet, container);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.addTextChangedListener(new GroupingTextWatcher(this));
		input.setGravity(Gravity.LEFT);
	};

}
