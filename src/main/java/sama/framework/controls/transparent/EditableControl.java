/*
 * Turns stored form data into Android widgets: attach adds a label with an optional right-hand
 * asset icon and the decoded title, then an EditText keyed by the control's order, prefilled and
 * set to password or normal text input. getText reads the live EditText, so it only works after
 * attach. The static fields are settings shared by every instance.
 */
package sama.framework.controls.transparent;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import bitmap.drawable.SafeBitmapDrawable;
import common.TextDecoder;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.assets.BitmapLoader;
import sama.framework.d.anim.Condition;

/**
 * A label and an EditText. Icon, text and image come from setup, which the label-only
 * constructor skips.
 */
public class EditableControl extends TransparentControl implements Runnable, Condition {

    public static String defaultText;
    public static int inputMode = 0;
    /**
     * Shared by all instances; SpinnerControl passes it to its adapter.
     */
    public static int fontSize = 1;
    private static boolean debugMode = false;
    public String iconPath;
    protected TextView label;
    protected EditText input;
    public int rows;
    public int columns;
    public static int fillColor = 14737389;
    private SafeBitmapDrawable placeholder = null;
    private StringBuffer buffer = new StringBuffer();
    private short[] encoded = null;
    private Object lock = new Object();
    private FieldBounds bounds = null;
    private boolean active = false;
    private Object stateLock = new Object();
    private boolean debugEnabled = false;
    private boolean running = false;
    private boolean editable = true;
    private StringBuffer text;
    private short state = -1;
    private boolean pending = false;
    private boolean password = false;

    public EditableControl(final short[] a_Label) {
        super(a_Label);
        if (debugMode) {
            debugEnabled = true;
        }
    }

    public EditableControl(final String a_Icon, final short[] a_Label, final StringBuffer a_Text, final SafeBitmapDrawable image) {
        super(a_Label);
        setup(a_Icon, a_Label, a_Text, image);
    }

    public EditableControl(final String a_Icon, final short[] a_Label, final StringBuffer a_Text, final SafeBitmapDrawable image, final byte flags) {
        super(a_Label);
        setup(a_Icon, a_Label, a_Text, image);
    }

    private void setup(final String a_Icon, final short[] a_Label, final StringBuffer a_Text, final SafeBitmapDrawable image) {
        String t_IconPath = a_Icon;
        // A null icon becomes an empty path, which attach treats as no icon.
        if (t_IconPath == null) {
            t_IconPath = "";
        }
        if (t_IconPath != null && t_IconPath.startsWith("/")) {
            // The leading slash is dropped so the path is relative to the asset root: "/img/a.png"
            // becomes "img/a.png".
            t_IconPath = t_IconPath.substring(1, t_IconPath.length());
        }
        iconPath = t_IconPath;
        text = a_Text;

        encodedTitle = a_Label;
        super.image = image;
    }

    public final void setRows(final int h) {
        rows = h;
    }

    @Override
    public void attach(final TransparentFormPortlet a_Portlet, final LinearLayout a_Layout) {
        label = new TextView(a_Portlet);
        input = new EditText(a_Portlet);
        input.setId(order);
        // text is null for controls made with the label-only constructor, and a TextView shows
        // null as empty.
        input.setText(text);
        if (password) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        }
        // Both the holder and its inner typeface may be null, in which case the label keeps the
        // default font.
        if (typeface != null && typeface.typeface != null) {
            label.setTypeface(typeface.typeface);
        }
        Drawable t_Drawable = null;
        try {
            // An empty path skips the asset lookup, and a load failure is logged and treated as no
            // icon.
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
        // The label is added before the input, so it comes first in the layout.
        a_Layout.addView(input);
    }

    @Override
    public final boolean test() {
        // Always false: as a Condition this control never reports its condition as met.
        return false;
    }

    public StringBuffer getText() {
        // Copies the EditText contents into a new buffer, so callers can change it without
        // touching the widget; input is null before attach.
        return new StringBuffer(input.getText().toString());
    }

    public final void setColumns(final int w) {
        columns = w;
    }

    @Override
    public void run() {
        // Only clears the running flag.
        running = false;
    }
}
