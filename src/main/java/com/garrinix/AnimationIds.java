package com.garrinix;

/**
 * Animation resource ids of the exir pages and portal handlers.
 */
public final class AnimationIds {

	public static final int fadeOut = R.anim.fade_out;
	public static final int itemReveal = R.anim.item_reveal;
	public static final int slideInLeft = R.anim.slide_in_left;
	public static final int slideInRight = R.anim.slide_in_right;
	public static final int swipeLeft = R.anim.swipe_left;
	public static final int swipeRight = R.anim.swipe_right;
}
