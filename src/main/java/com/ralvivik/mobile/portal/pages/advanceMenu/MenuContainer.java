/*
 * A LinearLayout that keeps the CycleMenu owner and the fixed index given at construction; its
 * drawing is LinearLayout's own, unchanged.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

final class MenuContainer extends LinearLayout {

	private CycleMenu owner;
	private final int index;
	
	public MenuContainer(CycleMenu owner, Context context, int index) {
		super(context);
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
}
