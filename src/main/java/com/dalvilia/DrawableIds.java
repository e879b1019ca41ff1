/*
 * Each constant repeats one id of the generated R.drawable class in this package under a
 * camel-case name.
 */
package com.dalvilia;

/**
 * Drawable resource ids of the framework screens.
 */
public final class DrawableIds {

	/**
	 * These are drawable ids, not view or layout ids.
	 */
	public static final int checkBox = R.drawable.check_box;
	public static final int headerBackground = R.drawable.header_background;
	public static final int itemBackground = R.drawable.item_background;
	public static final int listItemBackground = R.drawable.list_item_background;
	public static final int searchClose = R.drawable.search_close;
	public static final int searchFind = R.drawable.search_find;
}
