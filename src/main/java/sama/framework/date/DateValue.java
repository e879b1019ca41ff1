package sama.framework.date;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date of the Jalali (Persian solar) calendar. Its text form is yyyy/mm/dd; the empty value
 * (year, month and day all 0) stands for "no date" and its text is empty.
 */
public class DateValue {
	public int year;
	public int month;
	public int day;

	/**
	 * Jalali years at which the 33-year pattern of leap years shifts (Borkowski's table of the
	 * astronomical calendar, exact for the years -61 to 3177).
	 */
	private static final int[] BREAKS = { -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
			1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178 };

	/**
	 * The empty value: no date.
	 */
	public DateValue() {
	}

	public DateValue(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Reads the text form yyyy/mm/dd. Parts may be unpadded or padded with spaces, as the date
	 * field's template leaves them. Empty text gives the empty value; any other text that is not
	 * three numbers separated by '/' throws.
	 */
	public DateValue(String text) {
		if (text.trim().length() == 0) {
			return;
		}
		String[] parts = text.split("/", -1);
		if (parts.length != 3) {
			throw new IllegalArgumentException(text);
		}
		year = Integer.parseInt(parts[0].trim());
		month = Integer.parseInt(parts[1].trim());
		day = Integer.parseInt(parts[2].trim());
	}

	/**
	 * Today's date in the Jalali calendar, by the device's clock and time zone.
	 */
	public static DateValue today() {
		Calendar now = new GregorianCalendar();
		return fromGregorian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The Jalali date of the given Gregorian date (months 1 to 12).
	 */
	public static DateValue fromGregorian(int year, int month, int day) {
		int dayNumber = gregorianToDay(year, month, day);
		int jalaliYear = dayToGregorian(dayNumber)[0] - 621;
		int[] start = yearStart(jalaliYear);
		// days since 1 Farvardin of jalaliYear
		int k = dayNumber - gregorianToDay(start[1], 3, start[2]);
		if (k >= 0) {
			if (k <= 185) {
				return new DateValue(jalaliYear, 1 + k / 31, k % 31 + 1);
			}
			k -= 186;
		} else {
			// the date falls in the last months of the year before
			jalaliYear--;
			k += 179;
			if (start[0] == 1) {
				k++;
			}
		}
		return new DateValue(jalaliYear, 7 + k / 30, k % 30 + 1);
	}

	/**
	 * The same day in the Gregorian calendar, as text yyyy/mm/dd. The empty value gives empty text.
	 */
	public String toGregorian() {
		if (isEmpty()) {
			return "";
		}
		int[] start = yearStart(year);
		int dayNumber = gregorianToDay(start[1], 3, start[2]) + (month - 1) * 31
				- month / 7 * (month - 7) + day - 1;
		int[] g = dayToGregorian(dayNumber);
		return format(g[0], g[1], g[2]);
	}

	/**
	 * Whether the text is a real Jalali date in the form yyyy/mm/dd: months 1 to 12, the first six
	 * with 31 days, the next five with 30, Esfand with 30 in leap years and 29 otherwise. Empty
	 * text passes: whether a date is required is the form's check.
	 */
	public static boolean isValid(String text) {
		DateValue date;
		try {
			date = new DateValue(text);
		} catch (RuntimeException e) {
			return false;
		}
		if (date.isEmpty()) {
			return true;
		}
		return date.year > 0 && date.month >= 1 && date.month <= 12 && date.day >= 1
				&& date.day <= monthLength(date.year, date.month);
	}

	/** Days in a Jalali month (1 to 12). */
	public static int monthLength(int year, int month) {
		return month <= 6 ? 31 : month <= 11 ? 30 : isLeapYear(year) ? 30 : 29;
	}

	private static boolean isLeapYear(int year) {
		return yearStart(year)[0] == 0;
	}

	public boolean isEmpty() {
		return year == 0 && month == 0 && day == 0;
	}

	/**
	 * The text form yyyy/mm/dd, e.g. "1403/01/05"; empty for the empty value.
	 */
	@Override
	public String toString() {
		return isEmpty() ? "" : format(year, month, day);
	}

	private static String format(int year, int month, int day) {
		StringBuffer text = new StringBuffer();
		text.append(year);
		while (text.length() < 4) {
			text.insert(0, '0');
		}
		text.append(month < 10 ? "/0" : "/").append(month);
		text.append(day < 10 ? "/0" : "/").append(day);
		return text.toString();
	}

	/**
	 * For a Jalali year: {place in the leap cycle (0 in a leap year), Gregorian year in which it
	 * starts, day of March of its 1 Farvardin}.
	 */
	private static int[] yearStart(int year) {
		int gregorianYear = year + 621;
		int leapCount = -14;
		int breakYear = BREAKS[0];
		int jump = 0;
		for (int i = 1; i < BREAKS.length; i++) {
			jump = BREAKS[i] - breakYear;
			if (year < BREAKS[i]) {
				break;
			}
			leapCount += jump / 33 * 8 + jump % 33 / 4;
			breakYear = BREAKS[i];
		}
		int n = year - breakYear;
		leapCount += n / 33 * 8 + (n % 33 + 3) / 4;
		if (jump % 33 == 4 && jump - n == 4) {
			leapCount++;
		}
		int gregorianLeapCount = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
		int march = 20 + leapCount - gregorianLeapCount;
		if (jump - n < 6) {
			n = n - jump + (jump + 4) / 33 * 33;
		}
		int leap = ((n + 1) % 33 - 1) % 4;
		if (leap == -1) {
			leap = 4;
		}
		return new int[] { leap, gregorianYear, march };
	}

	/**
	 * The Julian day number of a Gregorian date.
	 */
	private static int gregorianToDay(int year, int month, int day) {
		int d = (year + (month - 8) / 6 + 100100) * 1461 / 4 + (153 * ((month + 9) % 12) + 2) / 5
				+ day - 34840408;
		return d - (year + 100100 + (month - 8) / 6) / 100 * 3 / 4 + 752;
	}

	/**
	 * The Gregorian date {year, month, day} of a Julian day number.
	 */
	private static int[] dayToGregorian(int dayNumber) {
		int j = 4 * dayNumber + 139361631;
		j = j + (4 * dayNumber + 183187720) / 146097 * 3 / 4 * 4 - 3908;
		int i = j % 1461 / 4 * 5 + 308;
		int day = i % 153 / 5 + 1;
		int month = i / 153 % 12 + 1;
		int year = j / 1461 - 100100 + (8 - month) / 6;
		return new int[] { year, month, day };
	}
}
