/*
 * Exposes the framework's transparent button in this package, passing every constructor argument
 * straight to the superclass.
 */
package utils.controls;

import sama.framework.app.PageSource;

public final class ButtonControl extends sama.framework.controls.transparent.ButtonControl {
    public ButtonControl(int id, String label, short[] modifiers, PageSource on) {
        super(id, label, modifiers, on);
    }
}
