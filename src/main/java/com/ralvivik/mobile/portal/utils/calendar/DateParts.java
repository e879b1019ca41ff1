package com.ralvivik.mobile.portal.utils.calendar;

/**
 * The parts of a Jalali day as shown in the menu headers: day number, Persian month name, year
 * and Persian weekday name.
 */
public final class DateParts {
	public String day;
	public String month;
	public String year;
	public String weekDay;
}
