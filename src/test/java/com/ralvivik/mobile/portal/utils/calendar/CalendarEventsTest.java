package com.ralvivik.mobile.portal.utils.calendar;

import static exir.data.TableFileWriter.writeInt;
import static exir.data.TableFileWriter.writeString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

	private File eventFile;

	/** One record as EventCache reads it: day, text (length, each char + 1), holiday, priority, disabled. */
	private static void record(ByteArrayOutputStream out, int day, String text, boolean holiday, int priority, boolean disabled) {
		writeInt(out, day);
		writeString(out, text);
		out.write(holiday ? 1 : 0);
		writeInt(out, priority);
		out.write(disabled ? 1 : 0);
	}

	/** Writes a Jalali event file for a month where the class path serves /assets/cal/, ahead of the shipped one. */
	private void writeJalaliFile(int month, byte[] data) throws Exception {
		File classes = new File(CalendarEventsTest.class.getResource("/robolectric.properties").toURI()).getParentFile();
		eventFile = new File(classes, "assets/cal/e_j_" + month + ".bin");
		eventFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(eventFile);
		out.write(data);
		out.close();
	}

	@After
	public void removeFile() {
		if (eventFile != null) {
			eventFile.delete();
		}
	}

	/** Events of 10 Mordad 1403 (25 Muharram 1446, 31 July 2024) come from the file, by priority. */
	@Test
	public void dayEventsFromFileInPriorityOrder() throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		record(file, 10, "second", false, 5, false);
		record(file, 10, "first", true, 2, false);
		record(file, 10, "dropped", true, 1, true);
		record(file, 11, "next day", false, 1, false);
		writeJalaliFile(5, file.toByteArray());

		CalendarEvents events = new CalendarEvents();
		assertEquals("- first\r- second\r", events.getDescription(new CalendarDate(1403, 5, 10)).toString());
		assertTrue(events.isHoliday(new CalendarDate(1403, 5, 10)));
		assertEquals("- next day\r", events.getDescription(new CalendarDate(1403, 5, 11)).toString());
		assertFalse(events.isHoliday(new CalendarDate(1403, 5, 11)));

		EventCache cache = new EventCache('j', 1);
		assertEquals(2, cache.getEvents(new CalendarDate(1403, 5, 10)).size());
		assertEquals(0, cache.getEvents(new CalendarDate(1403, 5, 12)).size());
	}

	/**
	 * Umm al-Qura's Safar 1446 has 30 days; its last day, 13 Shahrivar 1403, gets the built-in
	 * holiday of Imam Reza's martyrdom, and 29 Safar does not.
	 */
	@Test
	public void lastDayOfSafarIsAHoliday() {
		CalendarManager.getInstance().reset();
		CalendarEvents events = new CalendarEvents();
		CalendarDate lastDay = new CalendarDate(1403, 6, 13);
		assertEquals("1446/02/30", CalendarConverter.toHijri(lastDay).toString());
		assertTrue(events.isHoliday(lastDay));
		assertTrue(events.getDescription(lastDay).toString().startsWith(
				"- \u0634\u0647\u0627\u062f\u062a \u062d\u0636\u0631\u062a \u0627\u0645\u0627\u0645 \u0631\u0636\u0627"));
		assertFalse(events.isHoliday(new CalendarDate(1403, 6, 12)));
	}
}
