/*
 * Exposes the framework's spinner control here; the constructor forwards label, modifiers, item
 * vector, starting index and image unchanged.
 */
package utils.controls;

import bitmap.drawable.SafeBitmapDrawable;

import java.util.Vector;

import sama.framework.controls.transparent.SpinnerControl;

public class ListControl extends SpinnerControl {
    public ListControl(String label, short[] modifiers, Vector items, int globalIndex, SafeBitmapDrawable vibrateList) {
        super(label, modifiers, items, globalIndex, vibrateList);
    }
}
