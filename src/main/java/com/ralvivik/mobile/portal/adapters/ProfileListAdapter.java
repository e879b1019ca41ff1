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

/**
 * Builds each row from a ViewItem profile template filled with values from the matching DataSource
 * row.
 */
public class ProfileListAdapter extends ArrayAdapter {

    final Portlet portlet;
    private final DataSource profile;
    private final String highlightKey;
    private final String titleKey;
    private final ListView listView;
    private static Typeface typeface;
    private ViewItem altTemplate;
    private ViewItem normalTemplate;
    public View selectedView;
    private VariableScope layoutSpec;
    private int count;
    private boolean compact;
    private int widthPx;
    private int heightPx;

    public ProfileListAdapter(ListView listView1, Portlet portlet1, String titleKey, String alternateKey, DataSource profile1, VariableScope spec) {
        super(portlet1, LayoutIds.listItemLayout);

        listView = listView1;
        portlet = portlet1;
        // The count is read once here and changed only by remove(), so rows added to the source
        // later are not counted.
        count = profile1.getRowCount();
        this.titleKey = titleKey;
        this.highlightKey = alternateKey;
        profile = profile1;
        layoutSpec = spec;
        // These lookups may return null. getView then falls back to a plain TextView or looks up
        // templates per row.
        normalTemplate = (ViewItem) ProfileManager.getInstance().findByName(titleKey);
        altTemplate = (ViewItem) ProfileManager.getInstance().findByName(alternateKey);
        if (typeface == null)
            typeface = Theme.getInstance().loadFont(portlet.getAssets());
        compact = Language.getInstance().isEnabled();

        // Both fields hold screen sizes converted by pxToDp.
        widthPx = SamaUtils.pxToDp(portlet, AppViewer.getWidth());
        heightPx = SamaUtils.pxToDp(portlet, AppViewer.getHeight());

    }

    /**
     * Recursively fills dest1 from the template and always returns null. Text starting with "#" is
     * replaced by the row value of the column named by the text with every '#' removed, so
     * "#title" reads column "title".
     */
    private ViewItem copyProfile(Row row, int index, ViewItem src1, ViewItem dest1) {
        dest1.commandId = src1.commandId;
        dest1.name = src1.name;
        dest1.style = src1.style;
        dest1.text = src1.text;

        if (src1.text != null && src1.text.trim().startsWith("#")) {
            dest1.text = row.getValueByName(src1.text.trim().replace("#", ""));
        }

        ViewItem dest2;
        if (src1.children != null && src1.children.size() > 0) {
            dest1.children = new Vector();
            for (int i = 0; i < src1.children.size(); i++) {
                dest2 = new ViewItem();
                dest1.children.addElement(dest2);
                copyProfile(row, index, (ViewItem) src1.children.elementAt(i), dest2);
            }
            return null;
        }
        return null;
    }

    /**
     * Groups receive the listener once per child and recurse into it, and TextView leaves receive
     * it directly. An empty group and other leaf views get none.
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


        View view1;
        // With no template and a titleKey that is not a "#" column reference, the row shows column
        // 1 as plain text.
        if (normalTemplate == null && !titleKey.startsWith("#")) {

            Logger.log(">>> List profile is not set ");

            CharSequence data = row.getValue(1);
            TextView textView = new TextView(getContext());
            view1 = textView;
            textView.setText(data);
            if (AppViewer.getSmallestWidthDp() > 720)
                textView.setTextSize(28f);
        } else {

            ViewItem selected = normalTemplate;
            // Odd rows use the alternate template when one was found.
            final boolean odd = position % 2 != 0;
            if (altTemplate != null && odd)
                selected = altTemplate;


            // A "#col" titleKey makes each row name its own template in that column.
            if (normalTemplate == null) {
                String name = row.getValueByName(titleKey.replace("#", ""));
                selected = (ViewItem) ProfileManager.getInstance().findByName(name);
            }

            // With no alternate template, a "#col" highlight key lets odd rows name their own
            // template.
            if (odd && altTemplate == null && highlightKey.startsWith("#")) {
                String name = row.getValueByName(highlightKey.replace("#", ""));
                selected = (ViewItem) ProfileManager.getInstance().findByName(name);
            }


            LinearLayout linearLayout = new LinearLayout(portlet);
            view1 = linearLayout;
            if (selected != null) {
                ViewItem dest = new ViewItem();
                copyProfile(row, position, selected, dest);
                linearLayout.setGravity(Gravity.RIGHT);
                LayoutBuilder.buildItems(linearLayout, dest, widthPx, heightPx, 0, layoutSpec, portlet, position, null);
            }

            attachTouchListener(view1, new PositionTouchListener(this, position));
        }
        return view1;
    }

    @Override
    public void remove(Object object) {
        // The argument must be an Integer row position, otherwise the cast throws
        // ClassCastException. Removal then uses that row's own row number.
        int numDeletion = (Integer) object;
        final Row row = profile.getRow(numDeletion);

        profile.setAutoSave(true);
        profile.removeRow(row.getRowNumber());
        // Keeps getCount in step with the removed row.
        count--;

        notifyDataSetInvalidated();
        listView.invalidate();
    }
}
