/*
 * Each constant repeats one id of the generated R.id class in this package, and every line writes
 * it with the package-qualified R. Field names follow the resource names, except the one-letter
 * fields B, h, j, k, n, R and S, whose values are the playback ids.
 */
package com.dalvilia;

/**
 * View ids that the framework screens and controls look up in their layouts.
 */
public final class SamaViewIds {

	/**
	 * The one-letter fields take their values from the ids whose names begin with playback.
	 */
	public static final int B = com.dalvilia.R.id.playbackBar;
	public static final int backgroundLayout = com.dalvilia.R.id.backgroundLayout;
	public static final int cancel_button = com.dalvilia.R.id.cancel_button;
	public static final int captchaImage = com.dalvilia.R.id.captchaImage;
	public static final int captchaInput = com.dalvilia.R.id.captchaInput;
	public static final int captchaLabel = com.dalvilia.R.id.captchaLabel;
	public static final int confirm_button = com.dalvilia.R.id.confirm_button;
	/**
	 * The day, month and year fields form three groups of down button, input and up button, nine
	 * ids in all.
	 */
	public static final int day_down_button = com.dalvilia.R.id.day_down_button;
	public static final int day_input = com.dalvilia.R.id.day_input;
	public static final int day_up_button = com.dalvilia.R.id.day_up_button;
	public static final int dialog_container = com.dalvilia.R.id.dialog_container;
	public static final int firstRow = com.dalvilia.R.id.firstRow;
	public static final int form_container = com.dalvilia.R.id.form_container;
	/**
	 * gallery_grid and galleryGrid are separate ids in R.id, so a lookup must use whichever one
	 * the layout declares.
	 */
	public static final int gallery_grid = com.dalvilia.R.id.gallery_grid;
	public static final int galleryCurrentLayout = com.dalvilia.R.id.galleryCurrentLayout;
	public static final int galleryGrid = com.dalvilia.R.id.galleryGrid;
	public static final int galleryUpLayout = com.dalvilia.R.id.galleryUpLayout;
	public static final int h = com.dalvilia.R.id.playbackNext;
	public static final int item_icon = com.dalvilia.R.id.item_icon;
	public static final int item_title = com.dalvilia.R.id.item_title;
	public static final int j = com.dalvilia.R.id.playbackPlay;
	public static final int k = com.dalvilia.R.id.playbackPrev;
	public static final int language_list = com.dalvilia.R.id.language_list;
	public static final int list_view = com.dalvilia.R.id.list_view;
	public static final int loginBox = com.dalvilia.R.id.loginBox;
	public static final int loginButton = com.dalvilia.R.id.loginButton;
	public static final int loginLabel = com.dalvilia.R.id.loginLabel;
	public static final int map_view = com.dalvilia.R.id.map_view;
	public static final int menuIcon = com.dalvilia.R.id.menuIcon;
	public static final int menuText = com.dalvilia.R.id.menuText;
	public static final int month_down_button = com.dalvilia.R.id.month_down_button;
	public static final int month_input = com.dalvilia.R.id.month_input;
	public static final int month_up_button = com.dalvilia.R.id.month_up_button;
	/**
	 * n is also a field of ResourceIds, where it holds a layout id; here it is a view id, and no
	 * other field name is shared by the two classes.
	 */
	public static final int n = com.dalvilia.R.id.playbackSound;
	public static final int passwordInput = com.dalvilia.R.id.passwordInput;
	public static final int passwordLabel = com.dalvilia.R.id.passwordLabel;
	public static final int queryInput = com.dalvilia.R.id.queryInput;
	/**
	 * Because this int field is named R, Java's obscuring rule makes a bare R in any expression of
	 * this class mean this field rather than the generated class, so R.id would not compile; every
	 * line therefore names com.dalvilia.R, and dropping that qualifier anywhere breaks the build.
	 */
	public static final int R = com.dalvilia.R.id.playbackSeek;
	/**
	 * radioChoiceRoot and seekBarRoot are view ids; ResourceIds holds the radioChoiceDialog and
	 * seekBarDialog layouts under similar names.
	 */
	public static final int radioChoiceRoot = com.dalvilia.R.id.radioChoiceRoot;
	public static final int reloadButton = com.dalvilia.R.id.reloadButton;
	public static final int resultsContainer = com.dalvilia.R.id.resultsContainer;
	public static final int resultsList = com.dalvilia.R.id.resultsList;
	public static final int S = com.dalvilia.R.id.playbackVolume;
	public static final int searchBoxLayout = com.dalvilia.R.id.searchBoxLayout;
	public static final int searchButton = com.dalvilia.R.id.searchButton;
	public static final int secondRow = com.dalvilia.R.id.secondRow;
	public static final int seekBarRoot = com.dalvilia.R.id.seekBarRoot;
	public static final int spacerBottom = com.dalvilia.R.id.spacerBottom;
	public static final int spacerMiddle = com.dalvilia.R.id.spacerMiddle;
	public static final int spacerTop = com.dalvilia.R.id.spacerTop;
	public static final int splashImage = com.dalvilia.R.id.splashImage;
	public static final int usernameInput = com.dalvilia.R.id.usernameInput;
	public static final int usernameLabel = com.dalvilia.R.id.usernameLabel;
	public static final int year_down_button = com.dalvilia.R.id.year_down_button;
	public static final int year_input = com.dalvilia.R.id.year_input;
	public static final int year_up_button = com.dalvilia.R.id.year_up_button;
}
