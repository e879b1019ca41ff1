/*
 * Builds a SelectedItemControl with no options and a selection index of -1.
 */
package sama.framework.controls.transparent;

public class DefaultSelectControl extends SelectedItemControl {

    public DefaultSelectControl(final String a_Icon, final short[] a_Label) {
        super(a_Icon, a_Label, null, -1);
    }
}
