/*
 * Adds an ImageView to the form layout when attached. The no-argument constructor sets an empty
 * source; the flag-taking one delegates to the private source constructor, which also creates a
 * Rect2 formatter.
 */
package sama.framework.controls.transparent;

import android.widget.ImageView;
import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.display.Rect2;

public final class ImageControl extends TransparentControl {

    private ImageView imageView;
    private final String source;
    private final boolean hidden;

    public ImageControl() {
        source = "";
        hidden = false;
    }

    private ImageControl(final String a_Source) {
        source = a_Source;
        hidden = false;
        formatter = new Rect2();
    }

    public ImageControl(final String a_Source, final byte a_Flag) {
        this(a_Source);
    }

    @Override
    public final void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
        imageView = new ImageView(a_Portlet);
        a_Layout.addView(imageView);
    }
}
