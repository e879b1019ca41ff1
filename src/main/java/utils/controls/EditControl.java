package utils.controls;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.controls.transparent.EditableControl;

/**
 * Editable control. The first constructor passes its arguments straight through.
 */
public class EditControl extends EditableControl {
    private static SafeBitmapDrawable defaultFont = null;

    public EditControl(String label, short[] modifiers, StringBuffer b, SafeBitmapDrawable bi) {
        super(label, modifiers, b, bi);
    }

    public EditControl(String label, short[] modifiers, StringBuffer b, SafeBitmapDrawable bi, byte requiredLength) {
        super(label, modifiers, b, bi, (byte) 0);
    }

}
