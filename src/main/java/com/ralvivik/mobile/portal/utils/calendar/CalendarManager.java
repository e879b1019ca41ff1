package com.ralvivik.mobile.portal.utils.calendar;

/**
 * Holds the Hijri month lengths that the calendar service supplies for one Hijri year. Within
 * that year CalendarConverter counts Hijri days by these lengths instead of the Umm al-Qura
 * table, so the service can follow the months as they are announced. reset() drops the table
 * before the service is run again.
 */
public final class CalendarManager {
	private static CalendarManager instance = null;

	/** The Hijri year the table describes; 0 when there is no table. */
	int year;
	/** The lengths of months 1 to 12 of that year, or null. */
	int[] monthLengths;

	public static CalendarManager getInstance() {
		if (instance == null) {
			instance = new CalendarManager();
		}
		return instance;
	}

	public void reset() {
		year = 0;
		monthLengths = null;
	}

	/**
	 * Takes the service's text of twelve month lengths ("30،29،..." or "30,29,...", the months
	 * argument of its systemCommand setHijriMonths) as the table of the current Hijri year, the
	 * year that today falls in by the Umm al-Qura reckoning.
	 */
	public void setHijriMonths(String text) {
		setHijriMonths(CalendarConverter.baseHijri(CalendarConverter.epochDay(CalendarDayUtils.today())).year,
				HijriDataParser.parseHijriMonths(text));
	}

	/**
	 * Takes twelve month lengths as the table of the given Hijri year. Its 1 Muharram stays the
	 * Umm al-Qura one.
	 */
	public void setHijriMonths(int year, int[] monthLengths) {
		this.year = year;
		this.monthLengths = monthLengths;
	}
}
