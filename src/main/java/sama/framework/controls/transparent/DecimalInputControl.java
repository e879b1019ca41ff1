/*
 * A form text field for dates: attach adds a date text watcher and a datetime keyboard, and
 * getValue parses the current text into a DateValue.
 */
package sama.framework.controls.transparent;

import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.date.DateValue;
import bitmap.drawable.SafeBitmapDrawable;

public class DecimalInputControl extends EditableControl {
	public static int instanceCount;

	@Override
	public final void attach(final TransparentFormPortlet portlet, LinearLayout container) {
		super.attach(portlet, container);
		input.addTextChangedListener(new DateTextWatcher(this));
		input.setInputType(InputType.TYPE_CLASS_DATETIME);
		input.setGravity(Gravity.LEFT);
	};

	@Override
	public final DateValue getValue() {
		DateValue value = null;
		try {
			// Any exception thrown while parsing is swallowed and null is returned, so callers
			// must check for null.
			value = new DateValue(super.getText().toString());
		} catch (Exception e) {}
		
		return value;
	}

	public DecimalInputControl(String title, short[] encodedTitle,
			DateValue value, SafeBitmapDrawable image) {
		// A null date starts the field empty; otherwise it shows value.toString().
		super(title, encodedTitle, new StringBuffer(value != null ? value.toString() : ""), image, (byte) 0);
	}

}
