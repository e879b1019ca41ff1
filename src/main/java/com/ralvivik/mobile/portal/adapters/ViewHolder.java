package com.ralvivik.mobile.portal.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a label row's text and arrow views in the row's tag, so recycled rows skip findViewById.
 */
final class ViewHolder {
	TextView label;
	ImageView icon;
}
