package com.ralvivik.mobile.portal.utils.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

import sama.framework.date.DateValue;

/**
 * Jalali day helpers: today, the weekday and month lengths.
 */
public final class CalendarDayUtils {

	/**
	 * Today in the Jalali calendar, by the device's clock and time zone.
	 */
	public static CalendarDate today() {
		DateValue today = DateValue.today();
		return new CalendarDate(today.year, today.month, today.day);
	}

	public static CalendarDate getToday() {
		return today();
	}

	/**
	 * The weekday of a Jalali day: 0 for Saturday, the first day of the Persian week, through 6
	 * for Friday.
	 */
	public static int getDayOfWeek(CalendarDate jalali) {
		CalendarDate g = GregorianConverter.toGregorian(jalali);
		// Calendar counts Sunday 1 .. Saturday 7, so Saturday becomes 0 and the rest keep their
		// number.
		return new GregorianCalendar(g.year, g.month - 1, g.day).get(Calendar.DAY_OF_WEEK) % 7;
	}

	/**
	 * Days in a Jalali month: 31 for the first six months, 30 for the next five, and 30 for
	 * Esfand in a leap year, 29 otherwise.
	 */
	public static int getMonthLength(int year, int month) {
		return DateValue.monthLength(year, month);
	}

	/**
	 * Carries a day number past the end of its month into the following months and years, e.g.
	 * 1402/12/35 becomes 1403/01/06, Esfand 1402 having 29 days.
	 */
	public static void normalize(CalendarDate date) {
		int length = getMonthLength(date.year, date.month);
		while (date.day > length) {
			date.day -= length;
			date.month++;
			if (date.month > 12) {
				date.month = 1;
				date.year++;
			}
			length = getMonthLength(date.year, date.month);
		}
	}
}
