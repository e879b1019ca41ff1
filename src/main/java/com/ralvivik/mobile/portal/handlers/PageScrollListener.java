/*
 * Scroll listener that sets the owner's moved flag on each onScroll call, so the touch handlers
 * treat the gesture as a drag; scroll-state changes are ignored.
 */
package com.ralvivik.mobile.portal.handlers;

import android.widget.AbsListView;

final class PageScrollListener implements AbsListView.OnScrollListener {
	private DragSortController owner;

	PageScrollListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		owner.moved = true;

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
