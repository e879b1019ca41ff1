package com.garrinix;

/**
 * View ids that the exir page controllers look up in their layouts.
 */
public final class ViewIds {

	public static final int contentLayout = R.id.contentLayout;
	public static final int contentRoot = R.id.contentRoot;
	public static final int list = R.id.list;
	public static final int treeScroll = R.id.treeScroll;
}
