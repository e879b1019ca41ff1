/*
 * Shows a fixed String array as label rows with an arrow icon, reusing recycled rows through a
 * ViewHolder stored as the view tag. The last label's arrow is GONE and all others are VISIBLE.
 * The label font loads lazily on the first getView and is shared by all instances through a static
 * field.
 */
package com.ralvivik.mobile.portal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.utils.TextFormatter;

import exir.language.Language;

import sama.framework.display.SamaUtils;

public final class TextArrayAdapter extends ArrayAdapter {

    private final Activity activity;
    private final String[] labels;
    private static Typeface typeface;
    private boolean compact;

    public TextArrayAdapter(Activity activity, String[] labels) {
        super(activity, LayoutIds.labelItemLayout, labels);
        this.activity = activity;
        this.labels = labels;
		compact = Language.getInstance().isEnabled();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            // With a null root the attach flag has no effect, and the inflated row itself is
            // returned.
            view = activity.getLayoutInflater().inflate(LayoutIds.labelItemLayout, null, true);
            holder = new ViewHolder();
            
            holder.label = (TextView) view.findViewById(ViewIds.labelText);
            holder.icon = (ImageView) view.findViewById(ViewIds.labelArrow);
            // The last label's arrow is hidden. New rows decide this here; recycled rows set it
            // again for their current position.
            if (position == labels.length - 1) {
                holder.icon.setVisibility(View.GONE);
            }
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
            holder.icon.setVisibility(position == labels.length - 1 ? View.GONE : View.VISIBLE);
        }
        
        final String _text = labels[position];
        final CharSequence text = TextFormatter.format(_text);
        holder.label.setText(text);
        holder.label.setTextSize(15);
        holder.label.setTextColor(AppContext.getInstance().theme.labelColor);
        try {
            // A failed load is only printed; typeface stays null, so the label keeps its default
            // face and the next call tries again.
            if (typeface == null)
                typeface = SamaUtils.loadTypeface(activity.getAssets(), "fonts/" + AppContext.getInstance().theme.fontFile);
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.label.setTypeface(typeface);
        
        // The icon's minimum height is two thirds of the parent's current height: a 600 px list
        // gives 400, and before layout the parent height is 0, so no minimum applies.
        final int minimumHeight = parent.getHeight();
        int w = minimumHeight*2/3;
        holder.icon.setMinimumHeight(w);

        return view;
    }
}
