/*
 * Turns a Vector of items into text rows, inflating a new row on every call and showing each
 * item's toString passed through TextFormatter in the theme text color. Every row gets the same
 * background, the theme background with 0x22 ORed into its alpha byte. The typeface is static and
 * loaded by the first instance. The compact flag fixed at construction decides whether the arrow
 * is pinned right with the text left-aligned beside it.
 */
package com.ralvivik.mobile.portal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.utils.TextFormatter;

import exir.language.Language;

import java.util.Vector;

import sama.framework.app.AppViewer;
import utils.Theme;

public final class TextItemAdapter extends ArrayAdapter {

    private final Activity activity;
    private final Vector items;
    private static Typeface typeface;
    private boolean compact;

    public TextItemAdapter(Activity activity, Vector items) {
        super(activity, LayoutIds.textItemLayout, items);
        this.activity = activity;
        this.items = items;
        if (typeface == null)
            typeface = Theme.getInstance().loadFont(activity.getAssets());
		compact = Language.getInstance().isEnabled();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        // The recycled view argument is ignored, so a new row is inflated each time.
        view = activity.getLayoutInflater().inflate(LayoutIds.textItemLayout, null);

        final TextView text = (TextView) view.findViewById(ViewIds.itemText);
        text.setTypeface(typeface);
        final int textColor = AppContext.getInstance().theme.textColor;
        text.setTextColor(textColor);
        final String _text = items.elementAt(position).toString();
        final CharSequence value = TextFormatter.format(_text);
        text.setText(value);

        // Size 28 applies only when AppViewer.getSmallestWidthDp() exceeds 720.
        if (AppViewer.getSmallestWidthDp() > 720)
            text.setTextSize(28f);

        final int bgColor = AppContext.getInstance().theme.backgroundColor;
        // Example: 0x00336699 becomes 0x22336699; an opaque background is unchanged.
        view.setBackgroundColor(bgColor | 0x22000000);

        // When not compact, the arrow is pinned to the right and the text fills the space to its
        // left, left-aligned; the arrow's visibility is left as the layout defines it.
        if (!compact) {
		    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parms.addRule(RelativeLayout.CENTER_VERTICAL);
            parms.leftMargin = 2;
            parms.rightMargin = 20;
            ImageView arrow = (ImageView) view.findViewById(ViewIds.itemIcon);
            arrow.setLayoutParams(parms);

            parms = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            parms.addRule(RelativeLayout.LEFT_OF, ViewIds.itemIcon);
            text.setLayoutParams(parms);
            text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return view;
    }
}
