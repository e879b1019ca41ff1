package com.garrinix;

/**
 * Drawable resource ids exposed as constants for the first and second icon.
 */
public final class IconIds {

	public static final int iconFirst = R.drawable.apps;

	public static final int iconSecond = R.drawable.home;
}
