/*
 * Mutable data holder for one calendar entry: the constructor sets label and date, and subtitle
 * stays null until a caller fills it.
 */
package com.ralvivik.mobile.portal.pages.Calendar;

import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;

public final class CalendarItem {
    public String label;
    public String subtitle;
    public CalendarDate date;

    private CalendarPage2 page;

    public CalendarItem(CalendarPage2 page, String label, CalendarDate date) {
        this.page = page;
        this.label = label;
        this.date = date;
    }
}
