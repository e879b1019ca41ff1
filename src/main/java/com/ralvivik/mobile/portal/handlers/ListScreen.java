/*
 * Shows a list page. createAdapter picks a profile-driven adapter when a command id and data
 * source are given, and a highlight adapter otherwise. It keeps the ListView so that removeItem
 * can later drop a row from whichever adapter is behind it.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.adapters.HighlightAdapter;
import com.ralvivik.mobile.portal.adapters.ProfileListAdapter;

import exir.data.DataSource;
import exir.variables.VariableScope;

import java.util.Vector;

public final class ListScreen extends BaseScreen {

  /**
   * Set by createAdapter; until then, removeItem does nothing.
   */
  private ListView listView;

  @Override
  public final ArrayAdapter createAdapter(ListView listView, Vector items, String commandId, String style, Object dataSource, Object scope, int readedColor, int icon, int marginSize, int fixedWidth) {
    this.listView = listView;
    // The profile adapter needs both a non-empty commandId and a dataSource; scope is then cast to
    // VariableScope.
    if (commandId != null && commandId.length() > 0 && dataSource != null) {
      return new ProfileListAdapter(listView, portlet,
              commandId, style, (DataSource) dataSource, (VariableScope) scope);
    } else {
      return new HighlightAdapter(portlet, items, readedColor, icon, marginSize, fixedWidth);
    }
  }

  @Override
  public final void init() {
    // Expects root's first child to be a ViewGroup whose first child is the ListView.
    final ViewGroup rootLayout = (ViewGroup) root.getChildAt(0);
    final ListView listView = (ListView) rootLayout.getChildAt(0);
    listView.setDivider(null);
    listView.setSelector(DrawableIds.listSelector);
    // The base init runs last, once the list is set up, and creates the DragSortController on
    // root.
    super.init();
  }

  @Override
  public final void removeItem(int index) {
    if (listView != null) {
      ListAdapter adapter = listView.getAdapter();
      // The exact class is checked, so a subclass of ProfileListAdapter falls through to the next
      // branch.
      if (adapter.getClass() == ProfileListAdapter.class) {
        ((ProfileListAdapter) adapter).remove(index);
      } else if (DragSortListView.class.isAssignableFrom(listView.getClass())) {
        // A DragSortListView returns a wrapping adapter from getAdapter; getInputAdapter gives the
        // one that was set. ArrayAdapter.remove drops the first element equal to the item at
        // index.
        adapter = ((DragSortListView) listView).getInputAdapter();
        if (adapter instanceof ProfileListAdapter) {
          ((ProfileListAdapter) adapter).remove(index);
        } else if (adapter instanceof ArrayAdapter) {
          ((ArrayAdapter) adapter).remove(adapter.getItem(index));
        }
      }
    }
  }

}
