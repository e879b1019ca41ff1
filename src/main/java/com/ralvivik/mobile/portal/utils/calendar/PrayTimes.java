package com.ralvivik.mobile.portal.utils.calendar;

/**
 * The prayer times of one day as local clock times "HH:MM".
 */
public final class PrayTimes {
	public String fajr;
	public String sunrise;
	public String dhuhr;
	public String sunset;
	public String maghrib;
	public String midnight;
}
