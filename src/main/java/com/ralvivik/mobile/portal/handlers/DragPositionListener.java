/*
 * Records where a drag touch goes down by writing x and y into the owner's existing touchPoint, so
 * that field must already be non-null.
 */
package com.ralvivik.mobile.portal.handlers;

import com.mobeta.android.dslv.OnPositionListener;

final class DragPositionListener implements OnPositionListener {
	private DragSortController owner;

	DragPositionListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final void pointDown(int x, int y) {
		owner.touchPoint.x = x;
		owner.touchPoint.y = y;
	}
}
