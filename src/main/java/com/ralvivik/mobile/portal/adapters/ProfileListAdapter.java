/*
 * Adapts DataSource rows into list rows built from named ViewItem templates held by
 * ProfileManager. For each row, getView picks a template (normal, alternate on odd positions, or
 * one named by a row column when a key starts with "#"). copyProfile copies that template so
 * "#column" texts take the row's values, and LayoutBuilder builds the views from the copy. Each
 * built row gets a PositionTouchListener that writes the touched view into selectedView. The row
 * count is cached at construction and only remove lowers it, so rows added to the DataSource
 * afterwards are not shown.
 */
package com.ralvivik.mobile.portal.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.LayoutBuilder;

import exir.data.DataSource;
import exir.data.Row;
import exir.variables.VariableScope;
import exir.language.Language;
import exir.style.ProfileManager;
import exir.style.ViewItem;
import exir.util.Logger;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import utils.Theme;

public class ProfileListAdapter extends ArrayAdapter {

    /**
     * Package-visible so PositionTouchListener can check its type and call into it.
     */
    final Portlet portlet;
    private final DataSource profile;
    private final String highlightKey;
    private final String titleKey;
    private final ListView listView;
    /**
     * Static, so the first instance loads the font and all later instances share it.
     */
    private static Typeface typeface;
    private ViewItem altTemplate;
    private ViewItem normalTemplate;
    public View selectedView;
    private VariableScope layoutSpec;
    private int count;
    private boolean compact;
    private int widthPx;
    private int heightPx;

    public ProfileListAdapter(ListView listView, Portlet portlet, String titleKey, String alternateKey, DataSource profile, VariableScope spec) {
        super(portlet, LayoutIds.listItemLayout);

        this.listView = listView;
        this.portlet = portlet;
        count = profile.getRowCount();
        this.titleKey = titleKey;
        this.highlightKey = alternateKey;
        this.profile = profile;
        layoutSpec = spec;
        // Either template is null when ProfileManager has no entry of that name; getView then uses
        // per-row lookups or a plain text fallback.
        normalTemplate = (ViewItem) ProfileManager.getInstance().findByName(titleKey);
        altTemplate = (ViewItem) ProfileManager.getInstance().findByName(alternateKey);
        if (typeface == null)
            typeface = Theme.getInstance().loadFont(portlet.getAssets());
        compact = Language.getInstance().isEnabled();

        // Screen size goes through SamaUtils.pxToDp once here and is passed to LayoutBuilder for
        // every row.
        widthPx = SamaUtils.pxToDp(portlet, AppViewer.getWidth());
        heightPx = SamaUtils.pxToDp(portlet, AppViewer.getHeight());

    }

    /**
     * Recursively fills dest from the template and always returns null. Text starting with "#" is
     * replaced by the row value of the column named by the text with every '#' removed, so
     * "#title" reads column "title".
     */
    private ViewItem copyProfile(Row row, int index, ViewItem src, ViewItem dest) {
        dest.commandId = src.commandId;
        dest.name = src.name;
        dest.style = src.style;
        dest.text = src.text;

        if (src.text != null && src.text.trim().startsWith("#")) {
            dest.text = row.getValueByName(src.text.trim().replace("#", ""));
        }

        ViewItem child;
        // Children are copied depth first; each new ViewItem is added to dest before its own
        // subtree is filled.
        if (src.children != null && src.children.size() > 0) {
            dest.children = new Vector();
            for (int i = 0; i < src.children.size(); i++) {
                child = new ViewItem();
                dest.children.addElement(child);
                copyProfile(row, index, (ViewItem) src.children.elementAt(i), child);
            }
            return null;
        }
        return null;
    }

    /**
     * TextViews receive the listener, and ViewGroups that have children receive it too, with each
     * child visited recursively; empty groups and other view types receive none.
     */
    private void attachTouchListener(View view, View.OnTouchListener touchListener) {

        if (TextView.class.isAssignableFrom(view.getClass())) {
            view.setOnTouchListener(touchListener);
        } else if (ViewGroup.class.isAssignableFrom(view.getClass())) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                view.setOnTouchListener(touchListener);
                attachTouchListener(viewGroup.getChildAt(i), touchListener);
            }
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return profile.getRow(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final Row row = profile.getRow(position);


        View rowView;
        // With no normal template and a title key not starting with "#", the row is a plain
        // TextView showing column 1, with no touch listener.
        if (normalTemplate == null && !titleKey.startsWith("#")) {

            Logger.log(">>> List profile is not set ");

            CharSequence data = row.getValue(1);
            TextView textView = new TextView(getContext());
            rowView = textView;
            textView.setText(data);
            if (AppViewer.getSmallestWidthDp() > 720)
                textView.setTextSize(28f);
        } else {

            ViewItem selected = normalTemplate;
            // Later checks override earlier ones: the alternate template on odd rows, then a
            // per-row lookup by the title column when there is no normal template, then for odd
            // rows without an alternate template a lookup by the highlight column. Example:
            // position 3, no templates, keys "#t" and "#h" end with the template named in column
            // h.
            final boolean odd = position % 2 != 0;
            if (altTemplate != null && odd)
                selected = altTemplate;


            if (normalTemplate == null) {
                String name = row.getValueByName(titleKey.replace("#", ""));
                selected = (ViewItem) ProfileManager.getInstance().findByName(name);
            }

            if (odd && altTemplate == null && highlightKey.startsWith("#")) {
                String name = row.getValueByName(highlightKey.replace("#", ""));
                selected = (ViewItem) ProfileManager.getInstance().findByName(name);
            }


            LinearLayout linearLayout = new LinearLayout(portlet);
            rowView = linearLayout;
            // When no template is found, the row stays an empty LinearLayout, but it still gets
            // the touch listener.
            if (selected != null) {
                ViewItem dest = new ViewItem();
                copyProfile(row, position, selected, dest);
                linearLayout.setGravity(Gravity.RIGHT);
                LayoutBuilder.buildItems(linearLayout, dest, widthPx, heightPx, 0, layoutSpec, portlet, position, null);
            }

            attachTouchListener(rowView, new PositionTouchListener(this, position));
        }
        return rowView;
    }

    @Override
    public void remove(Object object) {
        // Expects an Integer position rather than a row object; the position is mapped to the row
        // number that the DataSource deletes by.
        int numDeletion = (Integer) object;
        final Row row = profile.getRow(numDeletion);

        profile.setAutoSave(true);
        profile.removeRow(row.getRowNumber());
        // Keeps the cached count in step with the DataSource after the deletion.
        count--;

        // Invalidates adapter data and redraws the list so it rebuilds with the lowered count.
        notifyDataSetInvalidated();
        listView.invalidate();
    }
}
