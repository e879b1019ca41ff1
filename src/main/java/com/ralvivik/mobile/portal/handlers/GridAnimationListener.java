/*
 * Animation callback for a grid. When the grid's own animation starts, the grid is made visible.
 * When it ends, each cell's icon gets a 1900 ms reveal animation that holds its final state, and
 * so does the cell's second image if that image is already visible.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrinix.AnimationIds;
import sama.framework.controls.transparent.cotainer.PocketGridAdapter;

final class GridAnimationListener implements Animation.AnimationListener {
	private GalleryScreen owner;
	private final GridView grid;

	GridAnimationListener(GalleryScreen owner, GridView grid) {
		this.owner = owner;
		this.grid = grid;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		PocketGridAdapter adapter = (PocketGridAdapter) grid.getAdapter();

		if (adapter != null) {
			int count = adapter.getCount();

			for (int i = 0; i < count; i++) {
				RelativeLayout cell = (RelativeLayout) adapter.getView(i,
						null, null);

				View first = cell.getChildAt(0);

				// The loop stops at the first cell whose first child is not exactly ImageView;
				// subclasses also stop it. Later cells are then left unanimated.
				if (first.getClass() != ImageView.class) {
					break;
				}

				ImageView icon = (ImageView) cell.getChildAt(0);
				ImageView image = (ImageView) cell.getChildAt(1);

				Animation anim = AnimationUtils.loadAnimation(owner.portlet,
						AnimationIds.itemReveal);
				// The one animation object is shared by the icon and, only if
				// it is already visible, the second image.
				icon.setVisibility(View.VISIBLE);
				// fillAfter keeps the icon and image in the animation's end state after it
				// finishes, instead of snapping back.
				anim.setDuration(1900L);
				anim.setFillAfter(true);

				icon.startAnimation(anim);

				if (image.getVisibility() == View.VISIBLE)
					image.startAnimation(anim);

			}
		}

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		grid.setVisibility(View.VISIBLE);
	}

}
