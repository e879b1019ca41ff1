/*
 * When the drag-sort list reports a removal, logs and sends the command at the page holder's
 * pendingIndex.
 */
package com.ralvivik.mobile.portal.handlers;

import com.mobeta.android.dslv.DragSortListView;

import exir.pageManager.ExirListviewPage;
import exir.pageManager.ListviewPage;
import exir.util.Logger;

final class ItemRemoveListener implements DragSortListView.RemoveListener {
	private DragSortController owner;
	private final ExirListviewPage page;

	ItemRemoveListener(DragSortController owner, ExirListviewPage page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public final void remove(int array_index) {
		ListviewPage holder = page.getHolder2();
		Logger.log("DO remove command : " + holder.pendingIndex);
		holder.sendCommand(holder.pendingIndex);
	}
}
