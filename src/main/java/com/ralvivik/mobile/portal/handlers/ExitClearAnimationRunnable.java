/*
 * Runnable that, when run, clears any animation attached to its view, which also drops a
 * filled-after end state.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

final class ExitClearAnimationRunnable implements Runnable {
	private SwipeTouchListener owner;
	private final View view;

	ExitClearAnimationRunnable(SwipeTouchListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.clearAnimation();
	}
}
