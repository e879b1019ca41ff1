/*
 * Forwards each click to DragSortController.onPageClick with the owning controller; the clicked
 * view is not passed on.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

final class DragClickListener implements View.OnClickListener {
	private DragSortController owner;

	DragClickListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		DragSortController.onPageClick(owner);
	}

}
