/*
 * Shows a label and a Spinner in place of EditableControl's text field. Options may mix MenuItem2
 * entries and encoded short arrays; both become display strings for a ColoredSpinnerAdapter using
 * the shared fontSize. The initial selection index is kept in textSize and also passed up as the
 * stored text.
 */
package sama.framework.controls.transparent;

import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.Vector;

import common.TextDecoder;
import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.ColoredSpinnerAdapter;
import sama.framework.controls.widget.MenuItem2;

public class SpinnerControl extends EditableControl {

    public static Object sharedKey;
    protected Vector options;
    public Spinner spinner;
    private final AdapterView.OnItemSelectedListener itemListener;

    public SpinnerControl(final String a_Icon, final short[] a_Label, final Vector a_Options, final int a_Selected) {
        // The selection index is also stored as text, so 2 becomes "2".
        super(a_Icon, a_Label, new StringBuffer(String.valueOf(a_Selected)), null, (byte) 0);
        // textSize holds the selection index, not a font size; attach reads it back.
        textSize = a_Selected;
        options = a_Options;
        itemListener = null;
    }

    public SpinnerControl(final String a_Icon, final short[] a_Label, final Vector a_Options, final int a_Selected, final SafeBitmapDrawable image) {
        super(a_Icon, a_Label, new StringBuffer(String.valueOf(a_Selected)), image, (byte) 0);
        textSize = a_Selected;
        options = a_Options;
        itemListener = null;
    }

    @SuppressWarnings("unchecked")
    private String[] getOptionLabels() {
        final String[] t_List = new String[options.size()];
        for (int t_Index = 0; t_Index < t_List.length; t_Index++) {
            final Object t_Item = options.elementAt(t_Index);
            // An exact class comparison: a subclass of MenuItem2 is not matched and falls to the
            // short-array branch, where the cast must succeed.
            if (t_Item.getClass() == MenuItem2.class) {
                t_List[t_Index] = ((MenuItem2) t_Item).label;
            } else {
                t_List[t_Index] = TextDecoder.decode((short[]) t_Item).toString();
            }
        }
        return t_List;
    }

    @Override
    public void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
        // Overrides attach fully without calling super, so no EditText is created here and the
        // inherited input is not set.
        label = new TextView(a_Portlet);
        spinner = new Spinner(a_Portlet);
        final ColoredSpinnerAdapter t_Adapter = new ColoredSpinnerAdapter(a_Portlet, getOptionLabels(), fontSize);
        spinner.setAdapter(t_Adapter);
        // A negative index, as DefaultSelectControl passes, keeps the spinner's default first
        // item.
        if (textSize >= 0) {
            spinner.setSelection(textSize);
        }
        if (itemListener != null) {
            spinner.setOnItemSelectedListener(itemListener);
        }
        Drawable t_Drawable = null;
        // Icon handling matches EditableControl: an empty path skips loading, and a failure leaves
        // no icon.
        try {
            if (iconPath != null && iconPath.length() > 0) {
                t_Drawable = BitmapLoader.createDrawable(iconPath, a_Portlet.getAssets());
            }
        } catch (final IOException e) {
            e.printStackTrace();
            t_Drawable = null;
        }
        if (t_Drawable != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, t_Drawable, null);
            label.setCompoundDrawablePadding(5);
        }
        final StringBuffer t_LabelText = TextDecoder.decode(encodedTitle);
        label.setText(t_LabelText);
        a_Layout.addView(label);
        a_Layout.addView(spinner);
    }
}
