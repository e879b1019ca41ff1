package com.ralvivik.mobile.portal.pages.Calendar;

import android.content.DialogInterface;

import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;

/**
 * The day dialog's prayer-times button: closes the dialog and opens the day's prayer times.
 */
final class PrayTimesClickListener implements DialogInterface.OnClickListener {

	private CalendarPage2 page;
	private CalendarDate date;

	PrayTimesClickListener(CalendarPage2 page, CalendarDate date) {
		this.page = page;
		this.date = date;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.showPrayTimes(date);
	}
}
