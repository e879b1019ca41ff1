/*
 * Checks that PrayTimesPage shows a handed Persian calendar date and that date's six prayer times,
 * each rounded to the minute. The date object reaches the page through ObjectRegistry, which
 * returns a key that travels as the intent extra. startApp clears the AppContext singleton so the
 * settings are rebuilt from this test's database before the page is created.
 */
package com.ralvivik.mobile.portal.pages;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.utils.calendar.CalendarDate;

import sama.framework.assets.BitmapLoader;
import utils.registry.ObjectRegistry;

@RunWith(RobolectricTestRunner.class)
public class PrayTimesPageTest {

	/** A fresh start: the settings are loaded again from this test's copy of the database. */
	private static void startApp() throws Exception {
		// Setting the private static field to null makes the next AppContext.getInstance() build
		// new settings instead of reusing those from an earlier test.
		java.lang.reflect.Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * The six times of the handed date, Sunday 26 Esfand 1403 in Mashhad; the official times
	 * (Shahrara News) are 04:16:57, 05:41:03, 11:40:08, 17:39:48, 17:58:01 and 22:57:37.
	 */
	@Test
	public void showsTheSixTimesOfTheHandedDate() throws Exception {
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrayTimesPage.class);
		// store returns a key for the object, and the page reads the CalendarDate back through the
		// registry using that key.
		intent.putExtra("date", ObjectRegistry.getInstance().store(new CalendarDate(1403, 12, 26)));
		// setup() runs the page through create, start and resume, so the text is filled in before
		// the test reads it.
		PrayTimesPage page = Robolectric.buildActivity(PrayTimesPage.class, intent).setup().get();

		String text = ((TextView) page.findViewById(ViewIds.prayTimesText)).getText().toString();
		assertTrue(text, text.contains("1403/12/26"));
		// Each expected value is the listed time rounded to the nearest minute: 04:16:57 becomes
		// 04:17, 17:39:48 becomes 17:40 and 22:57:37 becomes 22:58.
		String[] times = { "04:17", "05:41", "11:40", "17:40", "17:58", "22:58" };
		String[] lines = text.split("\n");
		for (int i = 0; i < times.length; i++) {
			assertTrue(lines[i + 1], lines[i + 1].endsWith(times[i]));
		}
	}
}
