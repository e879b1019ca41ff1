/*
 * Shows a fixed array of strings as non-clickable rows in white text with the Zar font. Alignment
 * alternates by row, and a new row is inflated on every call.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.fonts.FontCache;

public final class StringListAdapter extends ArrayAdapter {
	private final Activity activity;
	private final String[] items;

	public StringListAdapter(Activity activity, String[] items) {
		super(activity, LayoutIds.textItem, items);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Together with isEnabled returning false for every position, this makes every row
	 * unselectable.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return false;
	}

	@Override
	public final View getView(int position, View ignored, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(LayoutIds.textItem, null, true);
		TextView textLabel = (TextView) (v.findViewById(ViewIds.listText));
		String item = items[position];
		Typeface f = FontCache.getZarFont(activity);
		textLabel.setTypeface(f);
		textLabel.setTextColor(Color.WHITE);
		// Every row gets 20 pixels of right padding. Even positions stay right-aligned and odd
		// positions are switched to left, so rows 0, 1, 2 align right, left, right.
		textLabel.setGravity(Gravity.RIGHT);
		textLabel.setPadding(0, 0, 20, 0);
		if (position % 2 != 0) {
			textLabel.setGravity(Gravity.LEFT);
		}
		textLabel.setText(item);
		return v;
	}

}
