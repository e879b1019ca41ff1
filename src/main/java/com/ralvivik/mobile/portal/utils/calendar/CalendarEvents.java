/*
 * Collects the events shown for one date and merges them into a single list ordered by priority.
 * The events come from three month caches and from a set of fixed events computed in code. The
 * three caches are queried with, in turn, the date as given, its Hijri conversion and its
 * Gregorian conversion. getDescription renders the merged list as text, and isHoliday reports
 * whether any of the gathered events has its holiday flag set. One lazily created instance holds
 * the caches, so months already loaded are reused across calls.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import java.util.Vector;

public class CalendarEvents {
    /**
     * The char picks the resource file prefix and the int is the number of months kept loaded: one
     * here, two for each of the other caches.
     */
    private EventCache dayEventCache = new EventCache('j', 1);
    private EventCache lunarEventCache = new EventCache('i', 2);
    private EventCache hijriEventCache = new EventCache('g', 2);
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CalendarEvents instance = null;

    public static CalendarEvents getInstance() {
        if (instance == null) {
            instance = new CalendarEvents();
        }
        return instance;
    }

    /**
     * Builds the fixed events that are derived from calendar arithmetic rather than loaded from
     * resources. date is the local date, g and h its Gregorian and Hijri conversions, and
     * dayOfWeek comes from CalendarDayUtils. The result may be empty.
     */
    private static Vector buildHolidays(CalendarDate date, CalendarDate g, CalendarDate h, int dayOfWeek) {
        Vector vector = new Vector();
        // Fires for exactly one date, because compareTo must return equality with 1391/1/1.
        if (date.compareTo(new CalendarDate(1391, 1, 1)) == 0) {
            vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0644\u062d\u0638\u0647 \u0633\u0627\u0644 \u062a\u062d\u0648\u064a\u0644 8 \u0648 44 \u062f\u0642\u064a\u0642\u0647 \u0648 27 \u062b\u0627\u0646\u064a\u0647"), false, 4, true));
        }
        // Fires on the first day of each Gregorian year; the year number is built into the text.
        if (g.day == 1 && g.month == 1) {
            vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0622\u063a\u0627\u0632 \u0633\u0627\u0644 " + g.year + " \u0645\u064a\u0644\u0627\u062f\u064a"), false, 4, true));
        }
        // Gates only the Hijri month switch below; the Hijri new-year check right after it runs
        // whatever this returns.
        boolean hijriEventDay = CalendarConverter.isHijriEventDay(date, h);
        if (h.month == 1 && h.day == 1) {
            vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0622\u063a\u0627\u0632 \u0633\u0627\u0644 " + h.year + " \u0647\u062c\u0631\u064a \u0642\u0645\u0631\u064a"), false, 4, true));
        }
        if (hijriEventDay) {
            switch (h.month) {
                case 2: {
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0634\u0647\u0627\u062f\u062a \u062d\u0636\u0631\u062a \u0627\u0645\u0627\u0645 \u0631\u0636\u0627 \u0639\u0644\u064a\u0647 \u0627\u0644\u0633\u0651\u0644\u0627\u0645 (703 \u0647 \u0642)"), true, 1, true));
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u062a\u0648\u0637\u0626\u0647 \u0633\u0631\u0627\u0646 \u0642\u0631\u064a\u0634 \u0628\u0631\u0627\u064a \u0643\u0634\u062a\u0646 \u067e\u064a\u0627\u0645\u0628\u0631 \u0635\u0644\u0651\u064a \u0627\u0644\u0644\u0651\u0647 \u0639\u0644\u064a\u0647 \u0648 \u0622\u0644\u0647 (1 \u0647\u0640 \u0642)"), false, 4, true));
                    break;
                }
                case 4: {
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0645\u0631\u06af \u062e\u0627\u0644\u062f \u0628\u0646 \u0648\u0644\u064a\u062f"), false, 6, true));
                    break;
                }
                case 7: {
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0645\u0631\u06af \u0627\u0628\u0648\u062d\u0646\u064a\u0641\u0647 (150 \u0647\u0640 \u0642)"), false, 6, true));
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0645\u0631\u06af \u0634\u0627\u0641\u0639\u064a (204 \u0647\u0640 \u0642)"), false, 6, true));
                    break;
                }
                case 11: {
                    vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0634\u0647\u0627\u062f\u062a \u062d\u0636\u0631\u062a \u0627\u0645\u0627\u0645 \u0645\u062d\u0645\u062f \u062a\u0642\u064a \u0639\u0644\u064a\u0647 \u0627\u0644\u0633\u0651\u0644\u0627\u0645 \u00ab\u062c\u0648\u0627\u062f\u0627\u0644\u0627\u0626\u0645\u0647\u00bb (770 \u0647\u0640 \u0642)"), false, 1, true));
                    break;
                }
            }
        }
        // Finds the last day with dayOfWeek 6 in Hijri month 9 by looking one week ahead: if that
        // later date already falls in month 10, no later such day exists in month 9.
        if (h.month == 9 && dayOfWeek == 6) {
            CalendarDate calendarDate = new CalendarDate(date);
            calendarDate.day += 7;
            // Adding 7 can push the day past the month's end, for example 28 becomes 35, so
            // normalize runs before the Hijri conversion.
            CalendarDayUtils.normalize(calendarDate);
            CalendarDate calendarDate3 = CalendarConverter.toHijri(calendarDate);
            if (calendarDate3.month == 10) {
                vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0631\u0648\u0632 \u062c\u0647\u0627\u0646\u064a \u0642\u062f\u0633"), false, 3, true));
            }
        }
        // Matches a day with dayOfWeek 5 that falls on days 1 to 6 of Hijri month 7.
        if (h.month == 7 && dayOfWeek == 5 && h.day < 7) {
            vector.addElement(new CalendarEvent(-1, new StringBuffer("\u0644\u064a\u0644\u0629 \u0627\u0644\u0631\u063a\u0627\u0626\u0628"), false, 4, true));
        }
        return vector;
    }

    /**
     * Inserts the lists in this order: lunar, holidays, day, hijri. insertSorted places an event
     * after existing events of equal priority, so this order decides ties. For example, a lunar
     * event and a day event, both priority 4, come out with the lunar event first.
     */
    private static Vector mergeEvents(Vector dayEvents, Vector lunarEvents, Vector hijriEvents, Vector holidays) {
        Vector merged = new Vector();
        for (int i = 0; i < lunarEvents.size(); ++i) {
            CalendarEvents.insertSorted(merged, (CalendarEvent)lunarEvents.elementAt(i));
        }
        for (int i = 0; i < holidays.size(); ++i) {
            CalendarEvents.insertSorted(merged, (CalendarEvent)holidays.elementAt(i));
        }
        for (int i = 0; i < dayEvents.size(); ++i) {
            CalendarEvents.insertSorted(merged, (CalendarEvent)dayEvents.elementAt(i));
        }
        for (int i = 0; i < hijriEvents.size(); ++i) {
            CalendarEvents.insertSorted(merged, (CalendarEvent)hijriEvents.elementAt(i));
        }
        return merged;
    }

    /**
     * Keeps events in ascending priority, inserting before the first element whose priority is
     * strictly greater, else appending. For priorities [1, 4, 6], a new 4 lands at index 2, after
     * the existing 4. Each insert is a linear scan.
     */
    private static void insertSorted(Vector events, CalendarEvent event) {
        for (int n = 0; n < events.size(); ++n) {
            if (((CalendarEvent)events.elementAt(n)).priority <= event.priority) continue;
            events.insertElementAt(event, n);
            return;
        }
        events.addElement(event);
    }

    /**
     * Each merged event becomes one line, "- " plus its text, ended by '\r'. A date with no events
     * yields an empty buffer. Reading the caches may load or evict months.
     */
    public final StringBuffer getDescription(CalendarDate date) {
        StringBuffer description = new StringBuffer();
        CalendarDate gregorian = GregorianConverter.toGregorian(date);
        CalendarDate hijri = CalendarConverter.toHijri(date);
        Vector dayEvents = this.dayEventCache.getEvents(date);
        Vector lunarEvents = this.lunarEventCache.getEvents(hijri);
        Vector hijriEvents = this.hijriEventCache.getEvents(gregorian);
        Vector holidays = CalendarEvents.buildHolidays(date, gregorian, hijri, CalendarDayUtils.getDayOfWeek(date));
        Vector merged = CalendarEvents.mergeEvents(dayEvents, lunarEvents, hijriEvents, holidays);
        for (int i = 0; i < merged.size(); ++i) {
            CalendarEvent event = (CalendarEvent)merged.elementAt(i);
            description.append("- ");
            description.append(event.text);
            description.append('\r');
        }
        return description;
    }

    /**
     * Checks the computed events first, so a match there returns before any cache has to load a
     * month. Then it checks the caches with the same date pairing used by getDescription. It
     * returns on the first event whose holiday flag is set; the backward scan does not change the
     * result.
     */
    public final boolean isHoliday(CalendarDate date) {
        int dayOfWeek = CalendarDayUtils.getDayOfWeek(date);
        CalendarDate gregorian = GregorianConverter.toGregorian(date);
        CalendarDate hijri = CalendarConverter.toHijri(date);
        Vector holidays = CalendarEvents.buildHolidays(date, gregorian, hijri, dayOfWeek);
        for (int n = holidays.size() - 1; n >= 0; --n) {
            if (!((CalendarEvent)holidays.elementAt(n)).holiday) continue;
            return true;
        }
        Vector vector = this.dayEventCache.getEvents(date);
        for (int n = vector.size() - 1; n >= 0; --n) {
            if (!((CalendarEvent)vector.elementAt(n)).holiday) continue;
            return true;
        }
        vector = this.lunarEventCache.getEvents(hijri);
        for (int n = vector.size() - 1; n >= 0; --n) {
            if (!((CalendarEvent)vector.elementAt(n)).holiday) continue;
            return true;
        }
        vector = this.hijriEventCache.getEvents(gregorian);
        for (int n = vector.size() - 1; n >= 0; --n) {
            if (!((CalendarEvent)vector.elementAt(n)).holiday) continue;
            return true;
        }
        return false;
    }
}
