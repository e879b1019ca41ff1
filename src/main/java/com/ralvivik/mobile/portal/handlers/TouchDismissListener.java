/*
 * Touch handler that clears the owner's selection when a finger lifts without a drag. It reuses
 * the same DragSortController gesture fields as the page touch handler and never consumes the
 * event.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.MotionEvent;
import android.view.View;

import sama.framework.display.Point;

final class TouchDismissListener implements View.OnTouchListener {
	private DragSortController owner;

	TouchDismissListener(DragSortController owner) {
		this.owner = owner;
	}

	// handle dismiss a highlight or unselect an item in a list
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		int MOVING_TOLERANCE = 20;

		int action = event.getAction() & 255;
		this.owner.currentPoint = new Point((int)event.getRawX(), (int)event.getRawY());

		if(action == MotionEvent.ACTION_DOWN) {
			this.owner.downPoint = this.owner.currentPoint;
		}

		if(action == MotionEvent.ACTION_MOVE) {
			this.owner.moved = true;
		}

		// After movement, an up more than 20 pixels from the down point on either axis counts as a
		// drag and leaves the selection untouched.
		if(action == MotionEvent.ACTION_UP && this.owner.moved && this.owner.downPoint != null) {
			int dx = Math.abs(this.owner.downPoint.x - this.owner.currentPoint.x);
			int dy = Math.abs(this.owner.downPoint.y - this.owner.currentPoint.y);
			this.owner.moved = false;
			this.owner.downPoint = null;
			if(dx > MOVING_TOLERANCE || dy > MOVING_TOLERANCE) {
				return false;
			}
		}

		if(action == MotionEvent.ACTION_UP && !this.owner.longPressed) {
			this.owner.longPressed = false;

			DragSortController.resetSelection(this.owner);
		}
		else {
			// Down, move, and an up after a long press all land here and only clear longPressed.
			this.owner.longPressed = false;
		}

		return handled;
	}

}
