/*
 * Exposes the framework's selected-item control here; the constructor forwards label, modifiers,
 * item vector and initial index unchanged.
 */
package utils.controls;

import java.util.Vector;

import sama.framework.controls.transparent.SelectedItemControl;

public class ChoiceControl extends SelectedItemControl {
    public ChoiceControl(String label, short[] modifiers, Vector pl, int si) {
        super(label, modifiers, pl, si);
    }
}
