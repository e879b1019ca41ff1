/*
 * Builds the main menu rows, each an inflated list row with a right-aligned label taken from
 * MenuEntry and coloured from the session. The font is loaded from Theme on the first construction
 * and kept in a static field shared by every instance.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import utils.Theme;

/**
 * Row count is MenuEntry.count() plus the update and exit entries; the backing array holds only
 * nulls, and each row's label is read from MenuEntry.itemAt(position) instead.
 */
public final class MenuItemAdapter extends ArrayAdapter {
	private static Typeface typeface;
	private final Activity activity;

	public MenuItemAdapter(Activity activity) {
		super(activity, LayoutIds.listRow, new String[MenuEntry.count() + 2]);
		this.activity = activity;
		// The typeface is static, so it is loaded only by the first adapter constructed and reused
		// by every later one.
		if (typeface == null) {
			Theme t = Theme.getInstance();
			typeface = t.loadFont(activity.getAssets());
		}
	}

	@Override
	public final View getView(int position, View ignored, ViewGroup parent) {
		// The recycled view is ignored, so every call inflates a new row.
		View v = activity.getLayoutInflater().inflate(LayoutIds.listRow, null);
		TextView textLabel = (TextView) (v.findViewById(ViewIds.itemTitle));
		textLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textLabel.setTypeface(typeface);
		AppContext ctx = AppContext.getInstance();
		textLabel.setTextColor(ctx.session.labelColor);
		textLabel.setText(MenuEntry.itemAt(position).label);
		ImageView imageIcon = (ImageView) (v.findViewById(ViewIds.itemIcon));
		Bitmap img = null;
		// Passing a null bitmap leaves the icon slot empty on every menu row.
		imageIcon.setImageBitmap(img);
		v.setBackgroundColor(ctx.session.backgroundColor);
		return v;
	}

}
