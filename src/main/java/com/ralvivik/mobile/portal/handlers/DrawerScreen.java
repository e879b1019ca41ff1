/*
 * Binds drawer rows. Each bind builds a fresh copy of a named profile ViewItem tree, fills any
 * text starting with '#' from the Row stored on the tagged view, and lays the copy out in the
 * view's width minus its right padding. The profile item itself is only read, so it stays a
 * template for later rows.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import exir.data.Row;
import exir.variables.VariableScope;
import exir.style.ProfileManager;
import exir.style.ViewItem;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.controls.transparent.tagged.TaggedView;
import sama.framework.display.SamaUtils;

public final class DrawerScreen extends BaseScreen {

  /**
   * Copies commandId, name, style and text into viewItem, then recurses into a new ViewItem for
   * each child of source, so the whole tree is copied. It returns null; callers use the filled
   * viewItem.
   */
  private ViewItem copyStyle(final Row row, ViewItem source, ViewItem viewItem) {
    viewItem.commandId = source.commandId;
    viewItem.name = source.name;
    viewItem.style = source.style;
    viewItem.text = source.text;

    // a text starting with '#' names a cell of the row
    if (source.text != null && (source.text.trim()).startsWith("#")) {
      // replace drops every '#': " #title " gives "title", and "#a#b" gives "ab".
      String cellName = source.text.trim().replace("#", "");
      if (row != null) {
        viewItem.text = row.getValueByName(cellName);
      } else {
        // Without a row, a cell reference becomes empty text.
        viewItem.text = "";
      }
    }

    final Vector children = source.children;
    if (children != null && children.size() > 0) {
      viewItem.children = new Vector();
      ViewItem newItem;
      for (int i = 0; i < children.size(); i++) {
        newItem = new ViewItem();
        viewItem.children.addElement(newItem);
        copyStyle(row, (ViewItem) children.elementAt(i), newItem);
      }
      return null;
    }
    return null;
  }

  @Override
  public final void bindItem(final String itemName, final Object view, final Object dataSource, final View.OnClickListener clickListener) {
    final ProfileManager pm = ProfileManager.getInstance();
    final ViewItem viewItem = (ViewItem) pm.findByName(itemName);
    final TaggedView container = (TaggedView) view;
    final ViewItem styledItem = new ViewItem();
    // tag2 of the tagged view holds the Row for this drawer entry.
    copyStyle((Row) container.tag2, viewItem, styledItem);
    container.setGravity(Gravity.RIGHT);

    final LinearLayout l = (LinearLayout) view;
    final int px = l.getPaddingRight();
    // The right padding is subtracted before conversion: a 1080 px view width with 40 px of
    // padding bounds the items by the dp value of 1040 px.
    final int lw = SamaUtils.pxToDp(AppViewer.getInstance().getContext(), AppViewer.getViewWidth() - px);
    final int lh = SamaUtils.pxToDp(AppViewer.getInstance().getContext(), AppViewer.getViewHeight());
    final int baseLeft = 0;

    LayoutBuilder.buildItems(l, styledItem, lw, lh, baseLeft, (VariableScope) dataSource, portlet, l.getId(), clickListener);
  }

}
