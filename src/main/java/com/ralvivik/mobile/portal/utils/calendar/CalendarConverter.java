package com.ralvivik.mobile.portal.utils.calendar;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

/**
 * Converts Jalali days to the Hijri (lunar) calendar. The reckoning is the Umm al-Qura table of
 * the platform's HijrahDate; within the year for which CalendarManager holds the calendar
 * service's month lengths, days are counted by those lengths from 1 Muharram instead.
 */
public final class CalendarConverter {

	public static CalendarDate toHijri(CalendarDate jalali) {
		long day = epochDay(jalali);
		CalendarManager table = CalendarManager.getInstance();
		if (table.monthLengths != null) {
			long offset = day - HijrahDate.of(table.year, 1, 1).toEpochDay();
			int month = 0;
			while (month < 12 && offset >= table.monthLengths[month]) {
				offset -= table.monthLengths[month];
				month++;
			}
			// A day outside the table's year keeps the Umm al-Qura reckoning.
			if (offset >= 0 && month < 12) {
				return new CalendarDate(table.year, month + 1, (int) offset + 1);
			}
		}
		return baseHijri(day);
	}

	public static CalendarDate convert(CalendarDate jalali) {
		return toHijri(jalali);
	}

	/**
	 * Whether hijri, the Hijri form of jalali, is the last day of its month: the next day starts
	 * a new month. Months have 29 or 30 days, so earlier days are not looked at further.
	 */
	public static boolean isHijriEventDay(CalendarDate jalali, CalendarDate hijri) {
		if (hijri.day < 29) {
			return false;
		}
		CalendarDate next = new CalendarDate(jalali);
		next.day++;
		CalendarDayUtils.normalize(next);
		return toHijri(next).day == 1;
	}

	/** Days since 1970-01-01 of a Jalali day. */
	static long epochDay(CalendarDate jalali) {
		CalendarDate g = GregorianConverter.toGregorian(jalali);
		return LocalDate.of(g.year, g.month, g.day).toEpochDay();
	}

	/** The Umm al-Qura date of a day given as days since 1970-01-01. */
	static CalendarDate baseHijri(long epochDay) {
		HijrahDate h = HijrahDate.from(LocalDate.ofEpochDay(epochDay));
		return new CalendarDate(h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR),
				h.get(ChronoField.DAY_OF_MONTH));
	}
}
