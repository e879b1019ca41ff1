/*
 * Touch handler for list-page items that shares gesture state with the owning DragSortController.
 * Down records the start point and clears the long-press flag, move sets moved, and up chooses the
 * action. After a tap it selects the tagged row and opens a configured menu page; after a long
 * press it selects the row and opens pageLongClickTextSelect.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.MotionEvent;
import android.view.View;

import exir.pageManager.ExirListviewPage;
import exir.pageManager.ExirMultiLanguageListPage;
import sama.framework.app.MenuItem;
import sama.framework.display.Point;

final class PageTouchListener implements View.OnTouchListener {
	private DragSortController owner;

	PageTouchListener(DragSortController owner) {
		this.owner = owner;
	}

	// handle long clicks on the items and recognizes the highlight management instructions
	// this snippet of code is extremely complicated so handle with care
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean handled;
		int MOVING_TOLERANCE = 20;

		// Masking with 255 keeps only the action code and drops the pointer-index bits.
		// Multi-pointer actions therefore fall into the final branch.
		int action = event.getAction() & 255;
		this.owner.currentPoint = new Point((int) event.getRawX(),
				(int) event.getRawY());

		if (action == MotionEvent.ACTION_DOWN) {
			this.owner.longPressed = false;
			this.owner.downPoint = this.owner.currentPoint;
			handled = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			this.owner.moved = true;
			handled = false;
		} else {
			MenuItem conf;
			if (action == MotionEvent.ACTION_UP && this.owner.moved
					&& this.owner.downPoint != null) {
				// For example, down at (100, 200) and up at (115, 230) after a move gives dx 15
				// and dy 30. dy exceeds 20, so the gesture counts as a drag and nothing is
				// selected.
				int dx = Math.abs(this.owner.downPoint.x
						- this.owner.currentPoint.x);
				int dy = Math.abs(this.owner.downPoint.y
						- this.owner.currentPoint.y);
				this.owner.moved = false;
				this.owner.downPoint = null;
				if (dx > MOVING_TOLERANCE
						|| dy > MOVING_TOLERANCE) {
					return false;
				}
			}
			if (action == MotionEvent.ACTION_UP && !this.owner.longPressed) {
				this.owner.longPressed = false;
				// The view's tag must be an int array whose element 1 is the row index passed to
				// the page.
				int[] itemTag = (int[]) view.getTag();
				ExirMultiLanguageListPage page = ((ExirMultiLanguageListPage) this.owner.screen.portlet);

				// When there are changes, the row is selected and pageClickTextSelect is opened.
				// An empty page opens pageClickHighlightSelect. A non-empty page without changes
				// falls through to the generic pageClick menu below.
				if(page.hasChanges()||!page.isEmpty()) {
					if (page.hasChanges()) {
						page.onItemClick(null, null, itemTag[1], 0L);
						if(this.owner.screen.menuHelper == null)
							return false;
						conf = this.owner.screen.menuHelper.getItemByName("pageClickTextSelect");
						if(conf == null || conf.children == null)
							return false;
						DragSortController.showMenuPage(this.owner, conf);
						return true;
					}
				}
                else {
					page.onItemClick(null, null, itemTag[1], 0L);
					if (this.owner.screen.menuHelper == null)
						return false;
					conf = this.owner.screen.menuHelper.getItemByName("pageClickHighlightSelect");
					if (conf != null && conf.children != null) {
						DragSortController.showMenuPage(this.owner, conf);
						return true;
					} else
						return false;
				}

				if (this.owner.screen.menuHelper == null)
					return false;
				conf = this.owner.screen.menuHelper.getItemByName("pageClick");
				if(conf == null || conf.children == null)
					return false;

				page.onItemClick(null, null, itemTag[1], 0L);
				DragSortController.showMenuPage(this.owner, conf);
				return false;
			} else if (action == MotionEvent.ACTION_UP && this.owner.longPressed) {
				if (this.owner.screen.menuHelper == null)
					return false;
				conf = this.owner.screen.menuHelper.getItemByName("pageLongClickTextSelect");
				int[] tag = (int[]) view.getTag();
				if (ExirListviewPage.class.isAssignableFrom(this.owner.screen.portlet
						.getClass()))
					((ExirListviewPage) (this.owner.screen.portlet)).selectItem(tag[1]);
				if (conf != null && conf.children != null)
					DragSortController.showMenuPage(this.owner, conf);
			}
			// Reached after a long-press up and for cancel or pointer actions, so every gesture
			// that ends here starts the next one without the long-press flag.
			this.owner.longPressed = false;
			handled = false;
		}

		return handled;
	}
}
