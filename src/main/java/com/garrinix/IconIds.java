package com.garrinix;

/**
 * Drawable resource ids exposed as constants: the first and second icon, the search page's check box
 * and column background.
 */
public final class IconIds {

	public static final int iconFirst = R.drawable.apps;

	public static final int iconSecond = R.drawable.home;

	public static final int checkBox = R.drawable.check_box;

	public static final int searchColumnBackground = R.drawable.search_column_background;
}
