/*
 * Each constant repeats one layout id of this package's generated R class.
 */
package com.garrinix;

/**
 * Layout resource ids of the exir pages.
 */
public final class SabaLayouts {

	public static final int formPage = R.layout.exir_form_page;
	public static final int imagePage = R.layout.exir_image_page;
	public static final int listPage = R.layout.exir_list_page;
	public static final int loginForm = R.layout.exir_login_form;
	public static final int removableList = R.layout.exir_removable_list;
	/**
	 * transparent_search is the one layout here without the exir_ prefix.
	 */
	public static final int searchPage = R.layout.transparent_search;
	public static final int treePage = R.layout.exir_tree_page;
}
