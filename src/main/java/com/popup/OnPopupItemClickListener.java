package com.popup;

/**
 * Told which item of a popup page was clicked, by the item's id.
 */
public interface OnPopupItemClickListener {
	void onItemClick(PopupPage page, int id);
}
