/*
 * Long-click handler that marks the owner as long-pressed. It opens the
 * pageLongClickHighlightSelect menu page only when a menu helper exists, the list page reports
 * empty, and the item has children. It returns false on every path, so the event is never
 * consumed.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import exir.pageManager.ExirMultiLanguageListPage;
import sama.framework.app.MenuItem;

final class PageLongClickListener implements View.OnLongClickListener {
	private DragSortController owner;

	PageLongClickListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.longPressed = true;
		if (owner.screen.menuHelper == null)
			return false;
		MenuItem conf = owner.screen.menuHelper.getItemByName("pageLongClickHighlightSelect");
		if (((ExirMultiLanguageListPage) owner.screen.portlet).isEmpty() == false)
			return false;
		if (conf != null && conf.children != null) {
			DragSortController.showMenuPage(owner, conf);
		}
		return false;
	}

}
