/*
 * Checks the Jalali day helpers against fixed facts. Today must match the system clock's Gregorian
 * date once converted back. Weekday numbers count from Saturday as 0. normalize carries an
 * overflowing day into the next months by Jalali month lengths.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDayUtilsTest {

	/** The home header's Jalali today is the Jalali form of the clock's Gregorian today. */
	@Test
	public void todayIsTheJalaliFormOfTheGregorianToday() {
		Calendar now = Calendar.getInstance();
		CalendarDate today = CalendarDayUtils.today();
		// Converting back to Gregorian lets the test compare with java.util.Calendar fields, with
		// no Jalali reference of its own.
		CalendarDate gregorian = GregorianConverter.toGregorian(today);

		assertEquals(now.get(Calendar.YEAR), gregorian.year);
		// Calendar.MONTH is zero-based, hence the +1 to match CalendarDate's one-based month.
		assertEquals(now.get(Calendar.MONTH) + 1, gregorian.month);
		assertEquals(now.get(Calendar.DAY_OF_MONTH), gregorian.day);
		// getToday must agree with today(); compareTo returns 0 only for the same date.
		assertEquals(0, CalendarDayUtils.getToday().compareTo(today));
	}

	/** 1 Farvardin 1403 fell on a Wednesday, 1 Farvardin 1404 on a Friday. */
	@Test
	public void weekdayCountsFromSaturday() {
		// Counting Saturday as 0, Wednesday is 4 and Friday is 6.
		assertEquals(4, CalendarDayUtils.getDayOfWeek(new CalendarDate(1403, 1, 1)));
		assertEquals(6, CalendarDayUtils.getDayOfWeek(new CalendarDate(1404, 1, 1)));
		assertEquals("\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647",
				CalendarHelper.getInstance().getParts(new CalendarDate(1403, 1, 1)).weekDay);
		assertEquals("\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
				CalendarHelper.getInstance().format(new CalendarDate(1403, 1, 1)).month);
	}

	/** Esfand has 29 days in 1402 and 30 in the leap year 1403. */
	@Test
	public void normalizeCarriesByJalaliMonthLengths() {
		// Day 35 of a 29-day Esfand is 6 days past its end, so it becomes day 6 of month 1 of the
		// next year.
		CalendarDate date = new CalendarDate(1402, 12, 35);
		CalendarDayUtils.normalize(date);
		assertEquals("1403/01/06", date.toString());

		// In 1403 Esfand has 30 days, so day 35 overflows by 5.
		date = new CalendarDate(1403, 12, 35);
		CalendarDayUtils.normalize(date);
		assertEquals("1404/01/05", date.toString());

		// Month 6 has 31 days, so day 31 + 7 lands on day 7 of month 7.
		date = new CalendarDate(1403, 6, 31 + 7);
		CalendarDayUtils.normalize(date);
		assertEquals("1403/07/07", date.toString());
	}
}
