/*
 * Replaces the owner's touchPoint with the raw screen position of every touch event, with y
 * reduced by the list view's top edge.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.MotionEvent;
import android.view.View;

import sama.framework.display.Point;

final class DragTouchListener implements View.OnTouchListener {
	private DragSortController owner;

	DragTouchListener(DragSortController owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		owner.touchPoint = new Point((int) event.getRawX(), (int) event.getRawY() - owner.listView.getTop());

		// Returning true consumes every event, so the view's own touch handling does not run after
		// this.
		return true;

			
	}
}
