/*
 * A spinner control that reports the chosen option's own id rather than its position, by mapping
 * the spinner position to the MenuItem2 at that index in options.
 */
package sama.framework.controls.transparent;

import android.widget.LinearLayout;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.controls.widget.MenuItem2;

public class SelectedItemControl extends SpinnerControl {

    private int selectedId;

    public SelectedItemControl(final String a_Icon, final short[] a_Label, final Vector a_Options, final int a_Selected) {
        super(a_Icon, a_Label, a_Options, a_Selected);
    }

    @Override
    public final void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
        super.attach(a_Portlet, a_Layout);
    }

    public final int getSelectedId() {
        // The adapter id read here is always overwritten below.
        selectedId = (int) super.spinner.getSelectedItemId();
        final int t_Position = super.spinner.getSelectedItemPosition();
        // With no selection (position below 0) or no options the id is 0. Here options must hold
        // MenuItem2 items, unlike SpinnerControl, which also accepts encoded labels.
        if (t_Position >= 0 && super.options != null && super.options.size() > 0) {
            selectedId = ((MenuItem2) super.options.elementAt(t_Position)).id;
        } else {
            selectedId = 0;
        }
        return selectedId;
    }

}
