/*
 * Lists the captions of a vector of MenuItem objects as right-aligned text rows for
 * CommandListDialog.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;

import java.util.Vector;

import sama.framework.app.MenuItem;

public final class TextItemAdapter extends ArrayAdapter
{
    private final Context context;
    private final Vector items;

    public TextItemAdapter(Context context, Vector items)
    {
        // The String array only sets the count: its elements stay null, and the text comes from
        // items in getView. The count is fixed here, so elements added to items later are not
        // shown.
        super(context, LayoutIds.commandListItem, new String[items.size()]);
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is built on every call; convertView is not reused.
        RelativeLayout layout = new RelativeLayout(context);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(params);
        // Each row shows its command's label.
        textView.setText(((MenuItem) items.elementAt(position)).caption);
        layout.addView(textView);
        return layout;
    }
}
