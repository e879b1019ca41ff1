/*
 * Each constant repeats one id of the generated R.anim class in this package under a shorter name.
 */
package com.dalvilia;

/**
 * Animation resource ids of the framework pages.
 */
public final class AnimRes {

	public static final int alpha = R.anim.fade_in;
	public static final int bounceUp = R.anim.bounce_up;
	public static final int clickAnimation = R.anim.click_animation;
	public static final int flyIn = R.anim.fly_in;
	public static final int hold = R.anim.hold;
	/**
	 * Same id as clickAnimation.
	 */
	public static final int itemClick = R.anim.click_animation;
	public static final int slideInRight = R.anim.slide_in_right;
}
