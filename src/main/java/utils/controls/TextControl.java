/*
 * Adapts the decimal input control, which holds a DateValue, so that its text is the value's
 * string form.
 */
package utils.controls;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.controls.transparent.DecimalInputControl;
import sama.framework.date.DateValue;

public class TextControl extends DecimalInputControl {

    public TextControl(String label, short[] formatter, DateValue state, SafeBitmapDrawable bi) {
        super(label, formatter, state, bi);
    }

    /**
     * Builds a new buffer from the value's toString on each call, so editing the returned buffer
     * never changes the stored value.
     */
    @Override
    public final StringBuffer getText() {
        DateValue v = super.getValue();

        return new StringBuffer(v.toString());
    }
}
