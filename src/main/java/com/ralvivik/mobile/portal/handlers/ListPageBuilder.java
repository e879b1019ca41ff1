/*
 * Builds list screens on top of BaseScreen. createAdapter chooses between a profile-driven adapter
 * over a DataSource and a plain text adapter over the items, and init styles the list before the
 * base initialization runs.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.adapters.ProfileListAdapter;
import com.ralvivik.mobile.portal.adapters.TextItemAdapter;
import exir.data.DataSource;
import exir.variables.VariableScope;

public final class ListPageBuilder extends BaseScreen {

    @Override
    public final ArrayAdapter createAdapter(ListView lstView, Vector items, String profile,
                                            String cellProfile, Object data, Object vars, int screenWidth, int screenHeight,
                                            int containerWidth, int containerHeight) {
        ArrayAdapter adapter;

        // The profile adapter needs a non-empty profile and non-null data; data and vars are then
        // cast to DataSource and VariableScope.
        if (profile != null && profile.length() > 0 && data != null) {
            adapter = new ProfileListAdapter(lstView, portlet, profile, cellProfile,
                    (DataSource) data,
                    (VariableScope) vars);
        } else {
            adapter = new TextItemAdapter(portlet, items);
        }
        return adapter;
    }

    @Override
    public final void init() {
        // Expects the root's first child to be a group whose first child is the ListView; the
        // divider is removed and the app's selector drawable is set.
        final ViewGroup vg = ((ViewGroup) root.getChildAt(0));
        final ListView lv = ((ListView) vg.getChildAt(0));
        lv.setDivider(null);
        lv.setSelector(DrawableIds.listSelector);

        super.init();
    }

}
