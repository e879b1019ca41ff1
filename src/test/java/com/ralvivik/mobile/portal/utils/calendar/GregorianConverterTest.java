/*
 * Converts Jalali dates to Gregorian at both edges of a leap year: two new-year days, and the 30th
 * of Esfand 1403, which falls on the day before 1 Farvardin 1404.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GregorianConverterTest {

	/** Nowruz 1403 was 20 March 2024; Nowruz 1404 was 21 March 2025. */
	@Test
	public void jalaliNewYearsToGregorian() {
		assertEquals("2024/03/20", GregorianConverter.toGregorian(new CalendarDate(1403, 1, 1)).toString());
		assertEquals("2025/03/21", GregorianConverter.toGregorian(new CalendarDate(1404, 1, 1)).toString());
		assertEquals("2025/03/20", GregorianConverter.toGregorian(new CalendarDate(1403, 12, 30)).toString());
	}
}
