/*
 * Click handler for list cells, guarded by the static LayoutBuilder.enabled flag: a click while
 * the flag is set only shows a message on the current portlet. Otherwise the handler selects the
 * tagged row, through the page or through the nearest enclosing SelectableListView, and sends an
 * option whose id is the tag's width.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import exir.pageManager.ExirListviewPage;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.menu.OptionItem;
import sama.framework.controls.transparent.cotainer.SelectableListView;

final class ListItemClickListener implements View.OnClickListener {
	/**
	 * Walks up the parent chain from the clicked view and returns the first SelectableListView. It
	 * returns null if the chain ends, a parent is not a View, or getParent throws.
	 */
	private static SelectableListView findListView(View start) {
		View parent = start;
		while (parent != null
				&& !SelectableListView.class.isAssignableFrom(parent.getClass())
				&& View.class.isAssignableFrom(parent.getClass())) {
			try {
				parent = (View) parent.getParent();
			} catch (Exception ignored) {
				break;
			}
		}
		return parent != null && SelectableListView.class.isAssignableFrom(parent.getClass()) ? (SelectableListView) parent
				: null;
	}

	@Override
	public final void onClick(View v) {
		if (LayoutBuilder.enabled == false) {
			LayoutBuilder.enabled = true;
			CellInfo info = (CellInfo) v.getTag();
			OptionItem test = new OptionItem(info.width, "");

			if (ExirListviewPage.class.isAssignableFrom(info.portlet.getClass()))
				((ExirListviewPage) info.portlet).selectItem(info.index);
			else {
				SelectableListView listView = findListView(v);
				if (listView != null) {
					listView.selectItem(null, null, info.index, 0L);
				}
			}

			info.portlet.onOptionsItemSelected(test);
			LayoutBuilder.enabled = false;
		} else {
			Portlet p = AppViewer.getInstance().getCurrentPortlet();
			if (p != null) {
				p.showMessage("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u064a\u062f");
			}

		}
	}
}
