/*
 * Declares a transparent control whose attach is final and adds no view to the layout, so
 * subclasses cannot place widgets through it.
 */
package sama.framework.controls.basic;

import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.controls.transparent.TransparentControl;

public class BasicFormControl extends TransparentControl {

    public static int counter;

    public BasicFormControl() {
    }

    @Override
    public final void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
    }
}
