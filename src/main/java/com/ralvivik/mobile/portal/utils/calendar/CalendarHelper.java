package com.ralvivik.mobile.portal.utils.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gives the display parts of a Jalali day and its prayer times, computed from the sun's position
 * for the location set here (by default Mashhad) by the Tehran Institute of Geophysics
 * convention: fajr at 17.7 degrees below the horizon, sunrise and sunset at 0.833 degrees
 * (refraction and the sun's radius), dhuhr at the sun's transit, maghrib at 4.5 degrees, and
 * midnight halfway from sunset to the next fajr.
 */
public final class CalendarHelper {
	private static final double FAJR_ANGLE = 17.7;
	private static final double HORIZON_ANGLE = 0.833;
	private static final double MAGHRIB_ANGLE = 4.5;

	private static CalendarHelper instance = null;

	/** The prayer-times location in degrees (north, east) and its time zone id. */
	public double latitude = 36.32479;
	public double longitude = 59.53992;
	public String timeZone = "Asia/Tehran";

	/** The last day asked for and its times; the pages ask for one day several times over. */
	private CalendarDate timesDate;
	private PrayTimes times;
	private double timesLatitude;
	private double timesLongitude;
	private String timesZone;

	public static CalendarHelper getInstance() {
		if (instance == null) {
			instance = new CalendarHelper();
		}
		return instance;
	}

	public DateParts getParts(CalendarDate jalali) {
		DateParts parts = new DateParts();
		parts.day = jalali.getDay();
		parts.month = CalendarNames.jalaliMonths[jalali.month - 1];
		parts.year = jalali.getYear();
		parts.weekDay = CalendarNames.weekDays[CalendarDayUtils.getDayOfWeek(jalali)];
		return parts;
	}

	public DateParts format(CalendarDate jalali) {
		return getParts(jalali);
	}

	public PrayTimes getTimes(CalendarDate jalali) {
		if (timesDate != null && timesDate.compareTo(jalali) == 0 && timesLatitude == latitude
				&& timesLongitude == longitude && timesZone.equals(timeZone)) {
			return times;
		}
		CalendarDate g = GregorianConverter.toGregorian(jalali);
		// The zone offset of that day at noon, so past daylight-saving rules are kept.
		TimeZone zone = TimeZone.getTimeZone(timeZone);
		Calendar noon = new GregorianCalendar(zone);
		noon.clear();
		noon.set(g.year, g.month - 1, g.day, 12, 0);
		double offset = zone.getOffset(noon.getTimeInMillis()) / 3600000.0 - longitude / 15;
		// Julian day of the local midnight
		double jd = julianDay(g.year, g.month, g.day) - longitude / (15 * 24);

		PrayTimes result = new PrayTimes();
		double fajr = sunAngleTime(jd, FAJR_ANGLE, 5, true);
		double sunset = sunAngleTime(jd, HORIZON_ANGLE, 18, false);
		double nextFajr = sunAngleTime(jd + 1, FAJR_ANGLE, 5, true) + 24;
		result.fajr = clock(fajr + offset);
		result.sunrise = clock(sunAngleTime(jd, HORIZON_ANGLE, 6, true) + offset);
		result.dhuhr = clock(midDay(jd, 12) + offset);
		result.sunset = clock(sunset + offset);
		result.maghrib = clock(sunAngleTime(jd, MAGHRIB_ANGLE, 18, false) + offset);
		result.midnight = clock((sunset + nextFajr) / 2 + offset);
		timesDate = new CalendarDate(jalali);
		times = result;
		timesLatitude = latitude;
		timesLongitude = longitude;
		timesZone = timeZone;
		return result;
	}

	/**
	 * The hour (local mean solar time) at which the sun stands the given angle below the
	 * horizon, before noon (rising) or after it. The estimate is refined once with the sun's
	 * position at the first result.
	 */
	private double sunAngleTime(double jd, double angle, double hour, boolean rising) {
		for (int i = 0; i < 2; i++) {
			double decl = sunPosition(jd + hour / 24)[0];
			double lat = Math.toRadians(latitude);
			double t = Math.toDegrees(Math.acos((-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(lat))
					/ (Math.cos(decl) * Math.cos(lat)))) / 15;
			double noon = midDay(jd, hour);
			hour = rising ? noon - t : noon + t;
		}
		return hour;
	}

	/** The hour (local mean solar time) of the sun's transit. */
	private static double midDay(double jd, double hour) {
		return fixHour(12 - sunPosition(jd + hour / 24)[1]);
	}

	/**
	 * {declination in radians, equation of time in hours} of the sun at a Julian day, by the
	 * low-precision formulas of the Astronomical Almanac.
	 */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = Math.toRadians(fixAngle(357.529 + 0.98560028 * d));
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = Math.toRadians(fixAngle(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g)));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double equation = q / 15 - fixHour(ra);
		return new double[] { Math.asin(Math.sin(e) * Math.sin(l)), equation };
	}

	private static double julianDay(int year, int month, int day) {
		if (month <= 2) {
			year--;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	private static double fixAngle(double a) {
		a -= 360 * Math.floor(a / 360);
		return a;
	}

	private static double fixHour(double h) {
		h -= 24 * Math.floor(h / 24);
		return h;
	}

	/** "HH:MM" of an hour of the day, rounded to the nearest minute. */
	private static String clock(double hour) {
		int minutes = (int) Math.floor(fixHour(hour) * 60 + 0.5) % (24 * 60);
		int h = minutes / 60;
		int m = minutes % 60;
		return (h < 10 ? "0" : "") + h + (m < 10 ? ":0" : ":") + m;
	}
}
