package com.ralvivik.mobile.portal.utils.calendar;

/**
 * One calendar entry: the day of the month it falls on, its text, whether the day is a holiday,
 * its priority (smaller comes first) and whether it is switched off. Event files give the fields
 * in this order; entries built in code pass -1 as the day.
 */
public final class CalendarEvent {
	public int day;
	public StringBuffer text;
	public boolean holiday;
	public int priority;
	public boolean disabled;

	public CalendarEvent(int day, StringBuffer text, boolean holiday, int priority, boolean disabled) {
		this.day = day;
		this.text = text;
		this.holiday = holiday;
		this.priority = priority;
		this.disabled = disabled;
	}
}
