package com.ralvivik.mobile.portal.utils.calendar;

import sama.framework.date.DateValue;

/**
 * Gives the Gregorian form of a Jalali day through the framework's Jalali converter.
 */
public final class GregorianConverter {

	public static CalendarDate toGregorian(CalendarDate jalali) {
		DateValue gregorian = new DateValue(new DateValue(jalali.year, jalali.month, jalali.day).toGregorian());
		return new CalendarDate(gregorian.year, gregorian.month, gregorian.day);
	}
}
