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
		if (owner.host.commands == null)
			return false;
		MenuItem conf = owner.host.commands.findByName("pageLongClickHighlightSelect");
		// A non-empty page gets no highlight; every path returns false.
		if (((ExirMultiLanguageListPage) owner.host.page).isEmpty() == false)
			return false;
		if (conf != null && conf.children != null) {
			DragSortController.applyHighlight(owner, conf);
		}
		return false;
	}

}
