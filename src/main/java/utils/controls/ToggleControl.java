/*
 * Exposes the framework's grouped number control here; the constructor passes label, modifiers,
 * buffer, image and flag straight through.
 */
package utils.controls;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.controls.transparent.GroupedNumberControl;

public class ToggleControl extends GroupedNumberControl {
    public ToggleControl(String label, short[] modifiers, StringBuffer b, SafeBitmapDrawable bi, boolean v) {
        super(label, modifiers, b, bi, v);
    }
}
