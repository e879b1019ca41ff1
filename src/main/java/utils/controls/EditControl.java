/*
 * Extends the editable text control with minimum and maximum length limits. They default to 0 and
 * Integer.MAX_VALUE, so no limit applies until a setter is called.
 */
package utils.controls;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.controls.transparent.EditableControl;

public class EditControl extends EditableControl {
    private static SafeBitmapDrawable defaultFont = null;
    // Length bounds of the text, checked by the form when it closes.
    public int minLength;
    public int maxLength = Integer.MAX_VALUE;

    public EditControl(String label, short[] modifiers, StringBuffer b, SafeBitmapDrawable bi) {
        super(label, modifiers, b, bi);
    }

    public EditControl(String label, short[] modifiers, StringBuffer b, SafeBitmapDrawable bi, byte requiredLength) {
        super(label, modifiers, b, bi, requiredLength);
    }

    /**
     * Stores the value as given; neither setter compares it with the other bound.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final void setMinLength(int minLength) {
        this.minLength = minLength;
    }

}
