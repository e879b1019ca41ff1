/*
 * Each constant repeats one layout id of the generated R.layout class in this package; field names
 * keep the resource name's underscores or turn them into camel case.
 */
package com.dalvilia;

/**
 * Layout resource ids of the framework screens and controls.
 */
public final class ResourceIds {

	/**
	 * The values come from the generated class, so removing or renaming a layout resource makes
	 * this class fail to compile.
	 */
	public static final int automationLogin = R.layout.automation_login;
	public static final int date_dialog = R.layout.date_dialog;
	public static final int dialog_layout = R.layout.dialog_layout;
	public static final int form_layout = R.layout.form_layout;
	public static final int gallery_layout = R.layout.gallery_layout;
	public static final int galleryFramePage = R.layout.gallery_frame_page;
	public static final int galleryPage = R.layout.gallery_page;
	public static final int gridItemLayout = R.layout.grid_item_layout;
	public static final int list_item = R.layout.list_item;
	public static final int list_layout = R.layout.list_layout;
	public static final int map_layout = R.layout.map_layout;
	public static final int menuItemCompact = R.layout.menu_item_compact;
	public static final int menuItemRow = R.layout.menu_item_row;
	public static final int multi_language = R.layout.multi_language;
	/**
	 * n holds the playback_controls layout id.
	 */
	public static final int n = R.layout.playback_controls;
	public static final int radioChoiceDialog = R.layout.radio_choice_dialog;
	public static final int seekBarDialog = R.layout.seek_bar_dialog;
	public static final int splashLayout = R.layout.splash_layout;
	/**
	 * SabaLayouts.searchPage names a layout with the same resource name through the other
	 * package's R class.
	 */
	public static final int transparentSearch = R.layout.transparent_search;
	public static final int waitPage = R.layout.wait_page;
}
