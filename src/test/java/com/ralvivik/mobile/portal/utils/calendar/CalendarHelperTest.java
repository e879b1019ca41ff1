package com.ralvivik.mobile.portal.utils.calendar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

	private static void near(String almanac, String computed) {
		String[] a = almanac.split(":");
		String[] c = computed.split(":");
		int seconds = Integer.parseInt(a[0]) * 3600 + Integer.parseInt(a[1]) * 60 + Integer.parseInt(a[2]);
		int minutes = Integer.parseInt(c[0]) * 60 + Integer.parseInt(c[1]);
		assertTrue(almanac + " vs " + computed, Math.abs(minutes * 60 - seconds) <= 120);
	}

	/**
	 * Mashhad's official times (Institute of Geophysics, University of Tehran) as Shahrara News
	 * printed them for Sunday 26 Esfand 1403 and Wednesday 15 Esfand 1403.
	 */
	@Test
	public void mashhadTimesMatchTheAlmanac() {
		CalendarHelper helper = CalendarHelper.getInstance();
		helper.setLocation(36.32479, 59.53992, "Asia/Tehran");

		PrayTimes t = helper.getTimes(new CalendarDate(1403, 12, 26));
		near("04:16:57", t.fajr);
		near("05:41:03", t.sunrise);
		near("11:40:08", t.dhuhr);
		near("17:39:48", t.sunset);
		near("17:58:01", t.maghrib);
		near("22:57:37", t.midnight);

		t = helper.getTimes(new CalendarDate(1403, 12, 15));
		near("04:32:47", t.fajr);
		near("05:56:36", t.sunrise);
		near("11:43:00", t.dhuhr);
		near("17:29:57", t.sunset);
		near("17:48:14", t.maghrib);
		near("23:00:41", t.midnight);
	}
}
