package com.ralvivik.mobile.portal.utils.calendar;

import sama.framework.date.DateValue;

/**
 * A day as year, month (1 to 12) and day numbers. The same class holds Jalali, Hijri and
 * Gregorian days; which calendar a value belongs to is the caller's knowledge.
 */
public class CalendarDate {
	public int year;
	public int month;
	public int day;

	public CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CalendarDate(CalendarDate date) {
		this(date.year, date.month, date.day);
	}

	/**
	 * Orders by year, then month, then day: 0 for the same day, negative when this day comes
	 * first.
	 */
	public int compareTo(CalendarDate other) {
		if (year != other.year) {
			return year - other.year;
		}
		if (month != other.month) {
			return month - other.month;
		}
		return day - other.day;
	}

	/** The year in Latin digits, e.g. "1403". */
	public String getYear() {
		return String.valueOf(year);
	}

	/** The month in Latin digits without padding, e.g. "1". */
	public String getMonth() {
		return String.valueOf(month);
	}

	/** The day in Latin digits without padding, e.g. "5". */
	public String getDay() {
		return String.valueOf(day);
	}

	/**
	 * The text form yyyy/mm/dd, e.g. "1403/01/05", as the framework's date values write it.
	 */
	@Override
	public String toString() {
		return new DateValue(year, month, day).toString();
	}
}
