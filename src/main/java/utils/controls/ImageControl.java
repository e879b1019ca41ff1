/*
 * Exposes the framework's plain control here, built from modifiers alone.
 */
package utils.controls;

import sama.framework.controls.transparent.PlainControl;

public final class ImageControl extends PlainControl {
    public ImageControl(short[] modifiers) {
        super(modifiers);
    }
}
