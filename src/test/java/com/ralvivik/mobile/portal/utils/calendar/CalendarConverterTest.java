package com.ralvivik.mobile.portal.utils.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.engine.ScriptHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarConverterTest {

	/**
	 * Month lengths of 1446 AH as the Iranian official calendar counted them, in the text form a
	 * calendar service sends: Umm al-Qura's, except Sha'ban with 30 days, so Ramadan began a day
	 * later (2 March 2025).
	 */
	private static final String IRAN_1446 = "29\u060c30\u060c30\u060c30\u060c29\u060c30\u060c30\u060c30\u060c29\u060c30\u060c29\u060c29";

	@After
	public void dropTable() {
		CalendarManager.getInstance().reset();
	}

	private static String hijri(int year, int month, int day) {
		return CalendarConverter.toHijri(new CalendarDate(year, month, day)).toString();
	}

	/**
	 * Umm al-Qura calendar (Saudi official): 1 Ramadan 1445 = 11 March 2024 and 1 Ramadan 1446 =
	 * 1 March 2025, so Nowruz 1403 is 10 Ramadan 1445 and Nowruz 1404 is 21 Ramadan 1446.
	 */
	@Test
	public void jalaliToHijriByUmmAlQura() {
		assertEquals("1445/09/10", hijri(1403, 1, 1));
		assertEquals("1446/09/21", hijri(1404, 1, 1));
		assertEquals("1446/09/21", CalendarConverter.convert(new CalendarDate(1404, 1, 1)).toString());
	}

	/**
	 * Iranian official calendar as printed in Shahrara News' daily Mashhad prayer-times pages:
	 * Wednesday 15 Esfand 1403 = 4 Ramadan 1446, Sunday 26 Esfand 1403 = 15 Ramadan 1446.
	 */
	@Test
	public void serviceMonthTableMovesTheHijriDay() {
		assertEquals("1446/09/05", hijri(1403, 12, 15));

		CalendarManager.getInstance().setHijriMonths(1446, HijriDataParser.parseHijriMonths(IRAN_1446));
		assertEquals("1446/09/04", hijri(1403, 12, 15));
		assertEquals("1446/09/15", hijri(1403, 12, 26));
		// outside the table's year the Umm al-Qura reckoning stays
		assertEquals("1445/09/10", hijri(1403, 1, 1));

		CalendarManager.getInstance().reset();
		assertEquals("1446/09/16", hijri(1403, 12, 26));
	}

	/** The calendar service hands its text by a command: the table of the year today is in. */
	@Test
	public void serviceCommandSetsTheMonthTable() {
		new ScriptHost("", "<systemCommand commandName='setHijriMonths'><outputParams><param name='months' value='"
				+ IRAN_1446 + "'/></outputParams></systemCommand>", "").run(PortalEngine.getInstance());
		CalendarManager table = CalendarManager.getInstance();
		assertEquals(CalendarConverter.baseHijri(CalendarConverter.epochDay(CalendarDayUtils.today())).year, table.year);
		assertArrayEquals(HijriDataParser.parseHijriMonths(IRAN_1446), table.monthLengths);
	}

	/**
	 * Umm al-Qura's Ramadan 1446 has 29 days (1 to 29 March 2025); the Iranian one ran from 2 to
	 * 30 March 2025 (10 Farvardin 1404).
	 */
	@Test
	public void lastDayOfTheHijriMonth() {
		CalendarDate day8 = new CalendarDate(1404, 1, 8);
		CalendarDate day9 = new CalendarDate(1404, 1, 9);
		CalendarDate day10 = new CalendarDate(1404, 1, 10);
		assertFalse(CalendarConverter.isHijriEventDay(day8, CalendarConverter.toHijri(day8)));
		assertTrue(CalendarConverter.isHijriEventDay(day9, CalendarConverter.toHijri(day9)));

		CalendarManager.getInstance().setHijriMonths(1446, HijriDataParser.parseHijriMonths(IRAN_1446));
		assertFalse(CalendarConverter.isHijriEventDay(day9, CalendarConverter.toHijri(day9)));
		assertTrue(CalendarConverter.isHijriEventDay(day10, CalendarConverter.toHijri(day10)));
		assertEquals("1446/10/01", hijri(1404, 1, 11));
	}
}
