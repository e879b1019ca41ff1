/*
 * On a long press of a list row, marks that row as selected on the screen's portlet when the
 * portlet is one of the two list page types. It then hands over to
 * DragSortController.onPageLongClick, whose result decides whether the press is consumed.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.widget.AdapterView;

import exir.pageManager.ExirListviewPage;
import exir.pageManager.ExirMultiLanguageListPage;
import sama.framework.app.Portlet;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private DragSortController owner;

	ItemLongClickListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView av, View v, int pos,
																			 long id) {
		Portlet portlet = owner.screen.portlet;
		if (ExirListviewPage.class.isAssignableFrom(portlet.getClass())) {
			ExirListviewPage exirListviewPage = (ExirListviewPage) portlet;
			exirListviewPage.selectItem(pos);
		}
		// This is checked separately rather than as an else-if, so a portlet matching both types
		// gets selectItem twice.
		if (ExirMultiLanguageListPage.class.isAssignableFrom(portlet.getClass())) {
			ExirMultiLanguageListPage exirListviewPage = (ExirMultiLanguageListPage) portlet;
			exirListviewPage.selectItem(pos);
		}
		return DragSortController.onPageLongClick(owner, owner.listView);
	}
}
