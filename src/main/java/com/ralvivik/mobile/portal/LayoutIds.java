/*
 * Each constant copies one generated R.layout id, so inflating by LayoutIds.x gives the same
 * layout as the R.layout id it names. All names but list_page and listPage are the camel-case form
 * of their resource name.
 */
package com.ralvivik.mobile.portal;

/**
 * Layout resource ids of the portal pages.
 */
public final class LayoutIds {

	public static final int advanceMenu = R.layout.advance_menu;
	public static final int advanceMenuListPage = R.layout.advance_menu_list_page;
	public static final int advanceMenuPage = R.layout.advance_menu_page;
	public static final int baseScreen = R.layout.base_screen;
	public static final int calendarDay = R.layout.calendar_day;
	public static final int commandListDialog = R.layout.command_list_dialog;
	public static final int commandListItem = R.layout.command_list_item;
	public static final int contentPage = R.layout.content_page;
	public static final int cycleMenuPage = R.layout.cycle_menu_page;
	public static final int deviceListItem = R.layout.device_list_item;
	public static final int deviceListScreen = R.layout.device_list_screen;
	public static final int firstPageType0 = R.layout.first_page_type0;
	public static final int firstPageType1 = R.layout.first_page_type1;
	public static final int firstPageType2 = R.layout.first_page_type2;
	public static final int firstPageType3 = R.layout.first_page_type3;
	public static final int hafezBook = R.layout.hafez_book;
	public static final int hafezGhazalContent = R.layout.hafez_ghazal_content;
	public static final int hafezSearcher = R.layout.hafez_searcher;
	public static final int labelItemLayout = R.layout.label_item_layout;
	/**
	 * This constant keeps the resource's own snake-case name. It is the only way here to reach the
	 * list_page layout, because listPage below points elsewhere.
	 */
	public static final int list_page = R.layout.list_page;
	public static final int listItemLayout = R.layout.list_item_layout;
	/**
	 * listPage maps to city_list_page, not to list_page. Code that means the plain list layout
	 * must use list_page above.
	 */
	public static final int listPage = R.layout.city_list_page;
	public static final int listRow = R.layout.list_row;
	public static final int mainWidget = R.layout.main_widget;
	public static final int membership = R.layout.membership;
	public static final int membership2 = R.layout.membership2;
	public static final int nahjBook = R.layout.nahj_book;
	public static final int nahjContentPage = R.layout.nahj_content_page;
	public static final int nahjIndex = R.layout.nahj_index;
	/**
	 * NahjTranslateSearcher sets this as its content view and then looks up searchText,
	 * searchButton, resultList and statusText in it. Those view ids must stay in this layout, or
	 * the lookups return null.
	 */
	public static final int nahjSearch = R.layout.nahj_search;
	public static final int numberWheelItem = R.layout.number_wheel_item;
	public static final int prayTimesPage = R.layout.pray_times_page;
	/**
	 * SahifeSearcher sets this as its content view. Besides the search box, button, result list
	 * and status text, it also looks up an exactMatchBox check box here.
	 */
	public static final int sahifeSearch = R.layout.sahife_search;
	public static final int searchPage = R.layout.search_page;
	public static final int serviceItem = R.layout.service_item;
	public static final int servicesListPage = R.layout.services_list_page;
	public static final int soundPage = R.layout.sound_page;
	public static final int soundPlayer = R.layout.sound_player;
	public static final int splashPage = R.layout.splash_page;
	public static final int textItem = R.layout.text_item;
	public static final int textItemLayout = R.layout.text_item_layout;
	public static final int translatePage = R.layout.translate_page;
	public static final int valueWheelItem = R.layout.value_wheel_item;
	public static final int videoPage = R.layout.video_page;
	public static final int wheelPickerContent = R.layout.wheel_picker_content;
	public static final int wheelPickerDialog = R.layout.wheel_picker_dialog;
}
