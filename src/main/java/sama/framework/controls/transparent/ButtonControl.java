/*
 * Builds a right-aligned button whose id is the control's order, with an asset icon on its right
 * and a decoded label. Clicks go to ButtonClickListener, which uses that id to select this control
 * in the portlet's adapter and submit it.
 */
package sama.framework.controls.transparent;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

import common.TextDecoder;
import sama.framework.app.PageSource;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.assets.BitmapLoader;

public class ButtonControl extends TransparentControl {

    private Button button;
    private String path;
    private PageSource handler;

    public ButtonControl(final int a_Mode, final String a_Icon, final short[] a_Label, final PageSource a_Handler) {
        super(a_Label);
        // The mode doubles as the order, which attach sets as the button's view id for the click
        // listener to look up.
        order = a_Mode;
        path = a_Icon != null ? a_Icon : "";
        // Asset paths are relative, so a leading slash is dropped: "/icons/ok.png" becomes
        // "icons/ok.png".
        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        handler = a_Handler;
    }

    @Override
    public final void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
        button = new Button(a_Portlet);
        button.setId(order);
        button.setGravity(Gravity.RIGHT);
        Drawable t_Drawable;
        try {
            t_Drawable = BitmapLoader.createDrawable(path, a_Portlet.getAssets());
        } catch (final IOException e) {
            e.printStackTrace();
            t_Drawable = null;
        }
        button.setPadding(3, 1, 3, 1);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, t_Drawable, null);
        button.setCompoundDrawablePadding(5);
        button.setOnClickListener(new ButtonClickListener(this, a_Portlet));
        final StringBuffer t_ButtonText = TextDecoder.decode(encodedTitle);
        button.setText(t_ButtonText);
        a_Layout.addView(button);
    }
}
