package sama.framework.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateValueTest {

	/** Jalali date, then the same day in the Gregorian calendar. */
	private static final String[][] SAME_DAYS = {
			{ "1403/01/01", "2024/03/20" },
			{ "1403/12/30", "2025/03/20" },
			{ "1404/01/01", "2025/03/21" },
			{ "1402/10/11", "2024/01/01" },
			{ "1399/01/01", "2020/03/20" },
			{ "1357/11/22", "1979/02/11" },
			{ "1375/01/01", "1996/03/20" },
			{ "1300/01/01", "1921/03/21" },
			{ "1407/01/01", "2028/03/20" } };

	@Test
	public void jalaliAndGregorianConvertBothWays() {
		for (String[] days : SAME_DAYS) {
			assertEquals(days[1], new DateValue(days[0]).toGregorian());
			String[] g = days[1].split("/");
			DateValue jalali = DateValue.fromGregorian(Integer.parseInt(g[0]), Integer.parseInt(g[1]),
					Integer.parseInt(g[2]));
			assertEquals(days[0], jalali.toString());
		}
	}

	@Test
	public void textFormIsYearMonthDayAndValidationFollowsTheCalendar() {
		assertEquals("1403/01/05", new DateValue("1403/1/5").toString());
		assertEquals("1403/07/09", new DateValue("1403/07/09").toString());
		// the date field's template pads with spaces
		assertEquals("1403/01/05", new DateValue("1403/1 /5 ").toString());
		assertEquals("", new DateValue("").toString());

		assertTrue(DateValue.isValid("1404/06/31"));
		assertFalse(DateValue.isValid("1404/07/31"));
		// Esfand has 30 days only in leap years: 1403 is one, 1404 is not
		assertTrue(DateValue.isValid("1403/12/30"));
		assertFalse(DateValue.isValid("1404/12/30"));
		assertTrue(DateValue.isValid("1404/12/29"));
		assertFalse(DateValue.isValid("1404/13/01"));
		assertFalse(DateValue.isValid("1404/00/10"));
		assertFalse(DateValue.isValid("1404/01/00"));
		assertFalse(DateValue.isValid("1404/01"));
		assertFalse(DateValue.isValid("14o4/01/01"));
		// an empty date is left to the form's "required" check
		assertTrue(DateValue.isValid(""));
	}
}
