/*
 * Each constant is a second name for one generated R.drawable id, so code can refer to a drawable
 * by this name. Renaming or removing a drawable resource makes the matching line here fail to
 * compile.
 */
package com.ralvivik.mobile.portal;

/**
 * Drawable resource ids of the portal pages.
 */
public final class DrawableIds {

	public static final int bottomBar = R.drawable.bottom_bar;
	public static final int cardBackground = R.drawable.card_background;
	public static final int dateBackground = R.drawable.date_background;
	public static final int dayEvent = R.drawable.day_event;
	public static final int dayToday = R.drawable.day_today;
	public static final int listItemBackground = R.drawable.list_item_background;
	public static final int listPageBackground = R.drawable.list_page_background;
	public static final int listSelector = R.drawable.list_selector;
	/**
	 * The four corner ids pair up by name, upper and lower, left and right. Each points at its own
	 * drawable, so changing one corner's resource leaves the other three as they are.
	 */
	public static final int lowerCornerLeft = R.drawable.lower_corner_left;
	public static final int lowerCornerRight = R.drawable.lower_corner_right;
	public static final int lowerFace = R.drawable.lower_face;
	public static final int pageBackground = R.drawable.page_background;
	public static final int selectionMarker = R.drawable.selection_marker;
	public static final int topBarBackground = R.drawable.top_bar_background;
	public static final int upperCornerLeft = R.drawable.upper_corner_left;
	public static final int upperCornerRight = R.drawable.upper_corner_right;
	public static final int upperFace = R.drawable.upper_face;
}
