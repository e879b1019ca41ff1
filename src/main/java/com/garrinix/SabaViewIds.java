/*
 * Each constant repeats one id of this package's generated R.id class, some under a different
 * name.
 */
package com.garrinix;

/**
 * View ids that the exir pages look up in their layouts.
 */
public final class SabaViewIds {

	public static final int gridView = R.id.galleryGrid;
	public static final int imageContainer = R.id.imageContainer;
	public static final int imageView = R.id.imageView;
	public static final int lineDownImage = R.id.lineDownImage;
	public static final int lineUpImage = R.id.lineUpImage;
	/**
	 * listView holds R.id.list, the same value as ViewIds.list; gridView likewise holds
	 * R.id.galleryGrid.
	 */
	public static final int listView = R.id.list;
	public static final int lowerLayout = R.id.lowerLayout;
	public static final int mainLayout = R.id.mainLayout;
	public static final int treeScroll = R.id.treeScroll;
}
