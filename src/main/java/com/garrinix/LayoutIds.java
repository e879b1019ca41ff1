package com.garrinix;

/**
 * Layout resource ids of the exir list and content pages.
 */
public final class LayoutIds {

	public static final int contentPage = R.layout.exir_content_page;
	public static final int listPage = R.layout.exir_list_page;
}
