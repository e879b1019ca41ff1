/*
 * Holds the day-cell TextView so recycled calendar rows skip the lookup.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.widget.TextView;

final class CalendarDayHolder {
	public TextView textView;
}
