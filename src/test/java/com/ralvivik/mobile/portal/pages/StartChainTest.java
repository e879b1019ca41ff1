/*
 * Follows the app from a cold start to the home page and checks that page's menu, header texts and
 * back key. Each test begins with the AppContext singleton cleared and DatabaseHelper.databaseDir
 * nulled, so the database counts as not yet copied. settings() loads the shared AppContext early
 * so a test can change a field before the page that reads it is built. splashRoute runs SplashPage
 * and polls for the activity it starts next.
 */
package com.ralvivik.mobile.portal.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.services.ServicesListPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import sama.framework.assets.BitmapLoader;

/**
 * The start: SplashPage on a first run copies the database and loads the shipped settings, then
 * routes to the home page (or Membership, see MembershipTest), whose menu shows the settings'
 * groups.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Before
	public void firstRun() throws Exception {
		// Clearing the singleton by reflection and nulling databaseDir makes every test a first
		// run, whatever an earlier test left in these static fields.
		Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DatabaseHelper.databaseDir = null;
	}

	/** The settings as the splash loads them first, for a test to change before the start. */
	private static AppContext settings() {
		// Because AppContext is a singleton, the instance returned here is the one later pages
		// read, so a change made to it before a page starts is seen by that page.
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		return AppContext.getInstance();
	}

	private static Intent splashRoute() throws InterruptedException {
		Robolectric.buildActivity(SplashPage.class).setup();
		// Polls at most 200 times, 50 ms apart, for about ten seconds, and returns null if the
		// splash never starts another activity.
		for (int waited = 0; waited < 10000; waited += 50) {
			// idle runs tasks already posted to the main looper, such as the route the splash
			// takes once its work is done.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// Real sleep, not looper time, so work on other threads such as the database copy can
			// move forward.
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void firstRunCopiesTheDatabaseLoadsSettingsAndOpensTheHomePage() throws Exception {
		// A zero delay lets the splash route right away instead of waiting out its display time.
		settings().splashDelay = 0;
		Intent next = splashRoute();

		assertTrue(new File(DatabaseHelper.databaseDir, DatabaseHelper.databaseName).exists());
		AppContext settings = AppContext.getInstance();
		assertTrue(settings.loaded);
		// The shipped settings hold three menu groups, and the second has id 2.
		assertEquals(3, settings.groups.size());
		assertEquals(2, ((MenuEntry) settings.groups.elementAt(1)).id);
		assertEquals(FirstPage.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void homeGridShowsTheGroupsAndATapOpensTheCategory() {
		settings().session.menuType = 1;
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		GridView grid = (GridView) home.findViewById(ViewIds.menuContainer);

		// Five cells: the three groups followed by two further entries, of which position 3 opens
		// the update menu.
		assertEquals(5, grid.getAdapter().getCount());
		// Position 2 is the third group, whose id 3 is passed on as the categoryId extra.
		grid.performItemClick(null, 2, 2);
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals(ServicesListPage.class.getName(), category.getComponent().getClassName());
		assertEquals(3, category.getIntExtra("categoryId", -1));
		grid.performItemClick(null, 3, 3);
		assertEquals(UpdateMenuPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each cell, whenever it is built, shows its own group's name under the icon. */
	@Test
	public void homeGridCellsShowTheirOwnNames() {
		settings().session.menuType = 1;
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		GridView grid = (GridView) home.findViewById(ViewIds.menuContainer);

		// Positions are asked out of order, 2 and then 0, so a cell must show its own group
		// whichever cell was built before it.
		for (int position : new int[] {2, 0}) {
			MenuEntry group = (MenuEntry) AppContext.getInstance().groups.elementAt(position);
			// A null convertView makes the adapter build a fresh cell rather than reuse one.
			ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
			assertEquals(group.id, cell.getId());
			// Child 1 of the cell is its label; the cell id is the group id.
			assertEquals(group.label, ((TextView) cell.getChildAt(1)).getText().toString());
		}
	}

	/** Each header text has room beside it, so neighbours do not run together. */
	@Test
	public void homeHeaderTextsReadApart() {
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		for (int id : new int[] {ViewIds.dayNameText, ViewIds.dateNumberText, ViewIds.monthNameText, ViewIds.yearText,
				ViewIds.titleText, ViewIds.dateText, ViewIds.hijriDateText}) {
			TextView text = (TextView) home.findViewById(id);
			// Each text view must be more than 8 pixels wider than its measured text.
			assertTrue(text.getWidth() > text.getPaint().measureText(text.getText().toString()) + 8);
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		// Back must only raise a confirmation dialog; the page stays open until the user answers.
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(!home.isFinishing());
	}
}
