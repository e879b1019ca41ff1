/*
 * When an animation ends, it looks up the service for the page id given at construction in a new
 * PortalDataStore and shows it. The page therefore opens only after the animation has played; the
 * start and repeat callbacks do nothing.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.animation.Animation;

import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.services.ContentItem;

final class MenuItemAnimationListener implements Animation.AnimationListener
{
	private SubMenuClickListener owner;
	private final int pageId;
	
	MenuItemAnimationListener(SubMenuClickListener owner, int pageId) {
		this.owner = owner;
		this.pageId = pageId;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		ContentItem itm = new PortalDataStore().getService(pageId);
		itm.show();
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		
	}
}
