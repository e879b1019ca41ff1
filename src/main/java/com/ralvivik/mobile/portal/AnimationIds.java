package com.ralvivik.mobile.portal;

/**
 * Animation resource ids of the portal pages.
 */
public final class AnimationIds {

	public static final int pageEnter = R.anim.slide_in_right;
	public static final int pageExit = R.anim.swipe_left;
	public static final int press = R.anim.click_animation;
	public static final int rightToLeft = R.anim.slide_in_right;
}
