package com.ralvivik.mobile.portal.pages.Calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.fonts.FontCache;
import com.ralvivik.mobile.portal.pages.PrayTimesPage;
import com.ralvivik.mobile.portal.utils.adapters.CalendarDayAdapter;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;
import com.ralvivik.mobile.portal.utils.calendar.CalendarEvents;
import com.ralvivik.mobile.portal.utils.calendar.CalendarNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sama.framework.app.Portlet;
import utils.registry.ObjectRegistry;

/**
 * The month page: a grid of the days of one Jalali month under a row of weekday initials, with
 * holidays and Fridays coloured, event days and today marked. Tapping a day shows its events,
 * with a button to that day's prayer times; the arrows move a month forward or back. The int
 * extra "date" is the ObjectRegistry key of a CalendarDate whose month is shown first; without
 * it the page opens on the current month.
 */
public class CalendarPage2 extends Portlet implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** The days of the shown month that have events, as CalendarItems; CalendarDayAdapter marks them. */
	public static List calendarItems = new ArrayList();

	/** The shown month; CalendarDayAdapter writes each cell's day into it. */
	private static CalendarDate displayedDate;

	/**
	 * Weekday initials in column order: Friday in column 0 through Saturday in column 6, so that
	 * the week reads from right to left.
	 */
	private static final String[] WEEK_HEADER = { "\u062c", "\u067e", "\u0686", "\u0633", "\u062f", "\u06cc", "\u0634" };

	TextView monthTitle;
	Button nextButton;
	Button previousButton;
	GridView headerGrid;
	GridView dayGrid;
	/** The day grid's cells: day numbers, and the empty literal for blank cells. */
	String[] cells;

	public static CalendarDate getDisplayedDate() {
		return displayedDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The later month lies to the left in a right-to-left calendar.
		nextButton = new Button(this);
		nextButton.setText("<");
		nextButton.setOnClickListener(this);
		monthTitle = new TextView(this);
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTypeface(FontCache.getKoodakFont(this));
		monthTitle.setTextSize(22);
		previousButton = new Button(this);
		previousButton.setText(">");
		previousButton.setOnClickListener(this);
		bar.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		bar.addView(monthTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(previousButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		page.addView(bar);

		headerGrid = new GridView(this);
		headerGrid.setNumColumns(7);
		headerGrid.setGravity(Gravity.CENTER);
		page.addView(headerGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dayGrid = new GridView(this);
		dayGrid.setNumColumns(7);
		dayGrid.setGravity(Gravity.CENTER);
		dayGrid.setOnItemClickListener(this);
		page.addView(dayGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(page);

		CalendarDate date = (CalendarDate) ObjectRegistry.getInstance().take(getIntent().getIntExtra("date", 0));
		if (date == null) {
			date = CalendarDayUtils.today();
		}
		showMonth(date.year, date.month);
	}

	/**
	 * Fills the grids for a Jalali month. The header adapter is made while calendarItems is still
	 * empty, because CalendarDayAdapter reads the cells of event days as numbers.
	 */
	final void showMonth(int year, int month) {
		displayedDate = new CalendarDate(year, month, 1);
		calendarItems.clear();
		headerGrid.setAdapter(new CalendarDayAdapter(this, WEEK_HEADER, new String[0], 0, 0));

		String title = CalendarNames.jalaliMonths[month - 1] + " " + year;
		monthTitle.setText(title);
		setTitleText(title);

		// Days counted from the Saturday that starts the first week; each row is filled from its
		// right end.
		int firstWeekDay = CalendarDayUtils.getDayOfWeek(displayedDate);
		int length = CalendarDayUtils.getMonthLength(year, month);
		cells = new String[(firstWeekDay + length + 6) / 7 * 7];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = "";
		}
		Vector holidays = new Vector();
		CalendarEvents events = CalendarEvents.getInstance();
		for (int day = 1; day <= length; day++) {
			int k = firstWeekDay + day - 1;
			cells[k / 7 * 7 + 6 - k % 7] = String.valueOf(day);
			CalendarDate date = new CalendarDate(year, month, day);
			if (events.isHoliday(date)) {
				holidays.addElement(String.valueOf(day));
			}
			StringBuffer description = events.getDescription(date);
			if (description.length() > 0) {
				calendarItems.add(new CalendarItem(this, description.toString(), date));
			}
		}
		String[] holidayDays = new String[holidays.size()];
		holidays.copyInto(holidayDays);
		dayGrid.setAdapter(new CalendarDayAdapter(this, cells, holidayDays, year, month));
	}

	@Override
	public void onClick(View v) {
		int year = displayedDate.year;
		int month = displayedDate.month + (v == nextButton ? 1 : -1);
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		showMonth(year, month);
	}

	/**
	 * A day cell shows that day's events, one per line, with a button to its prayer times.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (cells[position].length() == 0) {
			return;
		}
		CalendarDate date = new CalendarDate(displayedDate.year, displayedDate.month, Integer.parseInt(cells[position]));
		String description = CalendarEvents.getInstance().getDescription(date).toString().replace('\r', '\n');
		new AlertDialog.Builder(this)
				.setTitle(CalendarNames.weekDays[CalendarDayUtils.getDayOfWeek(date)] + " " + date.toString())
				.setMessage(description)
				.setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", new CalendarDismissListener(this))
				.setNeutralButton("\u0627\u0648\u0642\u0627\u062a \u0634\u0631\u0639\u06cc", new PrayTimesClickListener(this, date))
				.show();
	}

	/**
	 * Opens PrayTimesPage for the day, handing the date over through ObjectRegistry.
	 */
	final void showPrayTimes(CalendarDate date) {
		Intent intent = new Intent(this, PrayTimesPage.class);
		intent.putExtra("date", ObjectRegistry.getInstance().store(new CalendarDate(date)));
		startActivity(intent);
	}
}
