/*
 * An EditableControl built from a label alone, so setup never runs and icon and text stay unset.
 */
package sama.framework.controls.transparent;

public class PlainControl extends EditableControl {

    public PlainControl(final short[] a_Label) {
        super(a_Label);
    }
}
