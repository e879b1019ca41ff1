/*
 * Animation callback for the page transition that ends in the next command: it resets the view's
 * margin to 0, runs the page's next command, clears the owner's animating flag, and puts the
 * portlet back as the list's item-click listener.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import exir.pageManager.CommandPage;

final class EnterAnimationListener implements Animation.AnimationListener {
	private SwipeTouchListener owner;
	private final View view;
	private final CommandPage page;

	EnterAnimationListener(SwipeTouchListener owner, View view, CommandPage page) {
		this.owner = owner;
		this.view = view;
		this.page = page;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		SwipeTouchListener.applyMargin(0, view);
		page.runNextCommand();
		this.owner.state.animating = false;
		// The portlet must implement AdapterView.OnItemClickListener, or this cast throws.
		this.owner.listView
				.setOnItemClickListener((AdapterView.OnItemClickListener) this.owner.portlet);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
