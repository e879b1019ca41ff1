/*
 * Adapts a Vector of MenuItem2 entries into list rows, inflating a fresh row from the text item
 * layout on each call and passing each entry's text through TextFormatter. Only the row at
 * highlightIndex gets a foreground color span covering spanLength characters from spanStart. Rows
 * are striped by ORing extra alpha into the theme background on odd positions. The typeface lives
 * in a static field that the first constructed instance loads, and the compact flag read at
 * construction decides whether the text stays right-aligned or sits left-aligned beside the hidden
 * icon.
 */
package com.ralvivik.mobile.portal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import sama.framework.controls.widget.MenuItem2;
import utils.Theme;

public final class HighlightAdapter extends ArrayAdapter {

    private final Activity activity;
    private final Vector items;
    /**
     * Shared by every instance; only the first constructor to find it null loads the font, and
     * later instances reuse it.
     */
    private static Typeface typeface;
    private boolean compact;
    private final int spanStart;
    private final int spanLength;
    private final int highlightIndex;
    private final int highlightColor;

    public HighlightAdapter(Activity activity, Vector items, int spanStart, int spanLength, int highlightIndex, int highlightColor) {
        super(activity, LayoutIds.listItemLayout, items);
        this.activity = activity;
        this.items = items;
        if (typeface == null)
            typeface = Theme.getInstance().loadFont(activity.getAssets());
        // Read once, so a change to Language after construction doesn't reach rows built by this
        // adapter.
        compact = Language.getInstance().isEnabled();
        this.spanStart = spanStart;
        this.spanLength = spanLength;
        this.highlightIndex = highlightIndex;
        this.highlightColor = highlightColor;
    }

    @Override
    public final Object getItem(int position) {
        // Reads the adapter's own Vector; an out-of-range position makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        return items.elementAt(position);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        // The recycled view passed in is ignored, so every call builds a new row.
        view = activity.getLayoutInflater().inflate(LayoutIds.textItemLayout, null);

        final TextView text = (TextView) view.findViewById(ViewIds.itemText);
        text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        text.setTypeface(typeface);
        final int textColor = AppContext.getInstance().theme.textColor;
        text.setTextColor(textColor);

        final MenuItem2 item = (MenuItem2) items.elementAt(position);
        final String valueString = item.toString();
        final String value = TextFormatter.format(valueString).toString();
        CharSequence shownText;
        // Highlighting needs position equal to highlightIndex and a spanStart of zero or more, so
        // a span at offset 0 is colored too.
        if (highlightIndex == position && this.spanStart >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(value);
            shownText = builder;

            ForegroundColorSpan fcs = new ForegroundColorSpan(highlightColor);
            int start = this.spanStart;
            // The range indexes the formatted value, and end is exclusive: spanStart 3 with
            // spanLength 4 colors characters 3 to 6. If end passes the value's length, setSpan
            // throws IndexOutOfBoundsException.
            int end = start + this.spanLength;
            int flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
            builder.setSpan(fcs, start, end, flags);
        } else {
            shownText = value;
        }
        text.setText(shownText);

        // Text size is raised to 28 only when AppViewer.getWidth() exceeds 720.
        if (AppViewer.getWidth() > 720)
            text.setTextSize(28f);

        final int bgColor = AppContext.getInstance().theme.backgroundColor;
        // Odd rows OR 0x11 into the alpha byte: 0x00FFFFFF becomes 0x11FFFFFF, while an already
        // opaque color is unchanged.
        if (position % 2 == 0)
            view.setBackgroundColor(bgColor);
        else
            view.setBackgroundColor(bgColor | 0x11000000);
        final ImageView arrow = (ImageView) view.findViewById(ViewIds.itemIcon);
        // INVISIBLE still reserves the icon's space, so the LEFT_OF rule below keeps an anchor.
        arrow.setVisibility(View.INVISIBLE);

        // When compact is false, the icon is pinned to the right edge, and the text fills the
        // space to its left and is left-aligned, replacing the right gravity set earlier.
        if (!compact) {
		    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parms.addRule(RelativeLayout.CENTER_VERTICAL);
            parms.leftMargin = 2;
            parms.rightMargin = 20;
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
