/*
 * Forwards each long click to DragSortController.onPageLongClick with the owner and its listView,
 * and returns that result as whether the event is consumed.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

final class DragLongClickListener implements View.OnLongClickListener {

	private DragSortController owner;

	DragLongClickListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View view) {
		return DragSortController.onPageLongClick(owner, owner.listView);
	}
}
