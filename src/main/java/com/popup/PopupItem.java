package com.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a popup page: the id reported on a click, its title and an optional icon.
 */
public final class PopupItem {
	public final int id;
	public final String title;
	public final Drawable icon;

	public PopupItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}
}
