package com.ralvivik.mobile.portal.pages.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.pages.PrayTimesPage;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;

import sama.framework.assets.BitmapLoader;
import utils.registry.ObjectRegistry;

@RunWith(RobolectricTestRunner.class)
public class CalendarPage2Test {

	/** A fresh start: the settings are loaded again from this test's copy of the database. */
	private static void startApp() throws Exception {
		java.lang.reflect.Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
	}

	private static final int HOLIDAY = Color.parseColor("#E7690E");

	/** Opens the month page as the app does, with the date handed over through ObjectRegistry. */
	private static CalendarPage2 open(CalendarDate date) throws Exception {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPage2.class);
		if (date != null) {
			intent.putExtra("date", ObjectRegistry.getInstance().store(date));
		}
		return Robolectric.buildActivity(CalendarPage2.class, intent).setup().get();
	}

	private static TextView cell(CalendarPage2 page, int position) {
		return (TextView) page.dayGrid.getAdapter().getView(position, null, page.dayGrid).findViewById(ViewIds.dayText);
	}

	private static int background(TextView view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Farvardin 1403 starts on a Wednesday: the first row reads, from Friday on the left, 3 2 1
	 * and four blanks. The shipped event files make 1-4 Farvardin (Nowruz) holidays with events.
	 */
	@Test
	public void opensOnTheGivenMonthWithFirstWeekdayAndMarks() throws Exception {
		CalendarPage2 page = open(new CalendarDate(1403, 1, 15));

		assertEquals("\u0641\u0631\u0648\u0631\u062f\u06cc\u0646 1403", page.monthTitle.getText().toString());
		assertEquals("\u062c", page.headerGrid.getAdapter().getItem(0));
		assertEquals("\u0634", page.headerGrid.getAdapter().getItem(6));
		String[] firstRow = { "3", "2", "1", "", "", "", "" };
		for (int i = 0; i < 7; i++) {
			assertEquals(firstRow[i], page.cells[i]);
		}
		assertEquals("4", page.cells[13]);
		assertEquals(35, page.cells.length);

		TextView first = cell(page, 2);
		assertEquals(HOLIDAY, first.getCurrentTextColor());
		assertEquals(DrawableIds.dayEvent, background(first));
		// 10 Farvardin 1403 is a Friday (column 0) without an event
		TextView friday = cell(page, 7);
		assertEquals("10", friday.getText().toString());
		assertEquals(HOLIDAY, friday.getCurrentTextColor());
	}

	/** A day cell view reused by the grid for a day without events shows no event background. */
	@Test
	public void reusedCellLosesTheEventBackground() throws Exception {
		CalendarPage2 page = open(new CalendarDate(1403, 1, 15));
		View eventCell = page.dayGrid.getAdapter().getView(2, null, page.dayGrid);
		TextView friday = (TextView) page.dayGrid.getAdapter().getView(7, eventCell, page.dayGrid).findViewById(ViewIds.dayText);
		assertEquals("10", friday.getText().toString());
		assertNull(friday.getBackground());
	}

	@Test
	public void withoutDateOpensTheCurrentMonthWithTodayMarked() throws Exception {
		CalendarPage2 page = open(null);
		CalendarDate today = CalendarDayUtils.today();
		int position = java.util.Arrays.asList(page.cells).indexOf(String.valueOf(today.day));

		TextView cell = cell(page, position);
		assertEquals(DrawableIds.dayToday, background(cell));
		assertEquals(Color.BLACK, cell.getCurrentTextColor());
	}

	@Test
	public void arrowsMoveByMonth() throws Exception {
		CalendarPage2 page = open(new CalendarDate(1403, 1, 1));
		page.nextButton.performClick();
		// 1 Ordibehesht 1403 is a Saturday: the right-most column, and the first week is full
		assertEquals("1", page.cells[6]);
		assertEquals("7", page.cells[0]);
		assertEquals(2, CalendarPage2.getDisplayedDate().month);

		page.previousButton.performClick();
		page.previousButton.performClick();
		// 1 Esfand 1402 is a Tuesday
		assertEquals(12, CalendarPage2.getDisplayedDate().month);
		assertEquals(1402, CalendarPage2.getDisplayedDate().year);
		assertEquals("1", page.cells[3]);
	}

	/** A tap shows the day's events; the prayer-times button opens PrayTimesPage for that day. */
	@Test
	public void tapShowsEventsAndPrayTimes() throws Exception {
		CalendarPage2 page = open(new CalendarDate(1403, 1, 1));
		page.dayGrid.performItemClick(null, 2, 0);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\u0639\u06cc\u062f \u0646\u0648\u0631\u0648\u0632"));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PrayTimesPage.class.getName(), started.getComponent().getClassName());
		CalendarDate handed = (CalendarDate) ObjectRegistry.getInstance().take(started.getIntExtra("date", 0));
		assertEquals("1403/01/01", handed.toString());
	}
}
