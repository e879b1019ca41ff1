/*
 * Exposes the framework's default select control here, with its constructor unchanged.
 */
package utils.controls;

import sama.framework.controls.transparent.DefaultSelectControl;

public class IconControl extends DefaultSelectControl {
    public IconControl(String label, short[] modifiers) {
        super(label, modifiers);
    }
}
