/*
 * Renders one month as a grid of day cells, one cell per entry of the days array. The constructor
 * takes a snapshot of today's date, the dates of every item in CalendarPage2.calendarItems, and
 * the displayed date. getView then styles each cell in order: base look first, then the accent
 * colour for holidays and the first column, then an event background, then the today highlight, so
 * each later step overrides the ones before it.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.fonts.FontCache;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarItem;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDayUtils;

import java.util.LinkedList;

public final class CalendarDayAdapter extends ArrayAdapter {
	private final Activity activity;
	private final String[] days;
	private final String[] holidays;
	private final int year;
	private final int month;
	private CalendarDate today;
	private LinkedList entries;
	private CalendarDate selected;

	@SuppressWarnings("unchecked")
	public CalendarDayAdapter(Activity activity, String[] days, String[] holidays, int year, int month) {
		super(activity, LayoutIds.textItem, days);
		this.activity = activity;
		this.days = days;
		this.holidays = holidays;
		this.year = year;
		this.month = month;
		today = CalendarDayUtils.getToday();
		entries = new LinkedList();
		// Only each item's date is copied, and only once, so calendar items added after this
		// adapter is built are not marked until a new adapter is made.
		for (int i=0;i<CalendarPage2.calendarItems.size();i++) {
			CalendarItem item = (CalendarItem) CalendarPage2.calendarItems.get(i);
			entries.add(item.date);
		}
		selected = CalendarPage2.getDisplayedDate();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return (days[position] != "");
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CalendarDayHolder holder;
		View v = convertView;
		// This is the view-holder pattern: a fresh row is inflated and its TextView stored as the
		// tag, and a recycled row reuses the stored TextView so findViewById is not called again.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			v = inflater.inflate(LayoutIds.calendarDay, null, true);
			holder = new CalendarDayHolder();
			holder.textView = (TextView) (v.findViewById(ViewIds.dayText));
			v.setTag(holder);
		}
		else {
			holder = (CalendarDayHolder)v.getTag();
		}
		Typeface f = FontCache.getKoodakFont(activity);
		holder.textView.setTypeface(f);
		holder.textView.setText(days[position]);
		holder.textView.setTextColor(AppContext.getInstance().session.textColor);
		// Recycled rows still carry the previous cell's drawable, so the background is cleared
		// before any event or today drawable is applied.
		holder.textView.setBackgroundResource(0);
		
		//holiday
		boolean holiday = false;
		// Each holiday string is parsed as an int and compared with the cell's parsed day number;
		// with holidays {"5","12"} the cell "12" matches on the second pass and the loop stops.
		for (int i=0;i<holidays.length;i++) {
			String s = days[position];
			if (s != "")
				if ( Integer.parseInt(holidays[i]) == Integer.parseInt(s) ) {
					holiday = true;
					break;
				}
		}
		
		// position % 7 == 0 selects the first cell of every seven-cell row (positions 0, 7, 14 and
		// so on), excluding the cell whose text equals the given literal.
		if (holiday || (position % 7 == 0 && days[position] != "\u062c")) {
			holder.textView.setTextColor(Color.parseColor("#E7690E"));
		}
			
		if (days[position] != "" && entries.size() != 0) {
			// The day field of the stored displayed date is set to this cell's number, so its year
			// and month plus this day form the date that is compared field by field with each
			// entry.
			selected.day = Integer.parseInt(days[position]);
			CalendarDate b = selected;
			boolean found = false;
			for (int i=0;i<entries.size();i++) {
				CalendarDate a = (CalendarDate) entries.get(i);
				if (a.year==b.year && a.month==b.month && a.day==b.day) {
					found=true;
					break;
				}
			}
			if (found) {
				holder.textView.setBackgroundResource(DrawableIds.dayEvent);
			}
		}
		
		// This check runs last, so today's drawable and black text replace any event background or
		// accent colour set above.
		if (days[position]!="") {
			if (today.year==year && today.month==month && today.day==Integer.parseInt(days[position])) {
				holder.textView.setBackgroundResource(DrawableIds.dayToday);
				holder.textView.setTextColor(Color.BLACK);
			}
		}
		
		holder.textView.setTextSize(20);
		return v;
	}
	
}
