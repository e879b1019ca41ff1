/*
 * Drives the city-database pages end to end under Robolectric. Each test starts a page by running
 * a one-command script through ScriptHost, with SignalRouter as the shared context. It then
 * follows the intents each page starts, building the next page from that intent and reading its
 * rows, title or content text. setUp prepares the launcher page, assets, database and app context
 * before any script runs. tearDown clears the shared context and the installed test files, so the
 * tests that read the shipped data never see what the search tests install.
 */
package com.ralvivik.mobile.portal.citydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.citydb.index.CityDbFiles;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.ScriptHost;
import com.ralvivik.mobile.portal.engine.SignalRouter;

import exir.workflow.Workflow;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.widget.MenuItem2;

@RunWith(RobolectricTestRunner.class)
public class CityDbTest {

	/** The title the engine gives the top level. */
	private static final String TOP_TITLE = "\u0627\u0645\u0627\u06a9\u0646 \u0634\u0647\u0631\u064a";

	@Before
	public void setUp() throws Exception {
		// as the launcher does before a service runs: first page, database, settings (theme)
		Robolectric.buildActivity(DefaultApp.class).setup();
		// BitmapLoader reads images through this static AssetManager, so it must be set before any
		// page that loads a bitmap is built.
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		com.ralvivik.mobile.portal.engine.AppContext.getInstance();
		// Pages reach the engine through this static field; tearDown nulls it again so one test's
		// engine never carries into the next.
		Workflow.sharedContext = SignalRouter.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		Workflow.sharedContext = null;
		// Deletes the test .bin files and drops the cached indexes, so the next test reads the
		// shipped placeholder data again.
		CityDbFiles.remove();
	}

	/** Runs a script's systemCommand through the portal engine and returns the page it starts. */
	private <T extends Activity> T script(String command, Class<T> page) {
		// Empty variable and signal parts leave a script that runs only this command, with no
		// output parameters.
		new ScriptHost("", "<systemCommand commandName=\"" + command + "\"><outputParams/></systemCommand>", "")
				.run(SignalRouter.getInstance());
		return open(DefaultApp.portlet, page);
	}

	/** Builds the page that was started last, checking its class. */
	private static <T extends Activity> T open(Activity from, Class<T> page) {
		// getNextStartedActivity consumes the intent, so each started page can be opened only
		// once; a second call sees the next start, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		// Building the page from the started intent lets it read its extras as it would on a
		// device.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String row(Activity page, int pos) {
		ListView list = (ListView) page.findViewById(ViewIds.listView);
		return ((MenuItem2) list.getAdapter().getItem(pos)).label;
	}

	private static int rows(Activity page) {
		return ((ListView) page.findViewById(ViewIds.listView)).getAdapter().getCount();
	}

	private static void click(Activity page, int pos) {
		ListView list = (ListView) page.findViewById(ViewIds.listView);
		// Calls the listener directly with a null view and the position as id, so no layout or
		// touch dispatch is needed.
		list.getOnItemClickListener().onItemClick(list, null, pos, pos);
	}

	@Test
	public void shippedCategoryOpensToItsPlaces() {
		CityDBListPage top = script("showCityDB", CityDBListPage.class);
		assertEquals(TOP_TITLE, top.getTitle().toString());
		// The shipped placeholder data gives exactly one top-level row, whose label begins with
		// "[placeholder]".
		assertEquals(1, rows(top));
		assertTrue(row(top, 0).startsWith("[placeholder]"));

		click(top, 0);
		CityDBListPage places = open(top, CityDBListPage.class);
		// A category page takes the tapped row's label as its title.
		assertEquals(row(top, 0), places.getTitle().toString());
		assertEquals(2, rows(places));

		click(places, 1);
		CityDBContentPage place = open(places, CityDBContentPage.class);
		// The place page is titled with the place name.
		assertEquals(row(places, 1), place.getTitle().toString());
		// a place without phone and address shows its name alone
		assertEquals("\u0646\u0627\u0645 : " + row(places, 1) + "\n",
				((TextView) place.findViewById(ViewIds.contentText)).getText().toString());
	}

	@Test
	public void placePageShowsItsPlaceAgainWhenRecreated() {
		CityDBListPage top = script("showCityDB", CityDBListPage.class);
		click(top, 0);
		CityDBListPage places = open(top, CityDBListPage.class);
		click(places, 0);
		// as after a screen rotation: the page is built again from the same intent
		Intent intent = shadowOf(places).getNextStartedActivity();
		// recreate() destroys and rebuilds the activity, so the title check shows the place is
		// restored from the intent rather than kept in the first instance.
		CityDBContentPage place = Robolectric.buildActivity(CityDBContentPage.class, intent).setup().recreate().get();
		assertEquals(row(places, 0), place.getTitle().toString());
	}

	@Test
	public void menuFirstEntryListsTheTopLevelUnderItsTitle() {
		CityDBMenuPage menu = script("showCityDBMenu", CityDBMenuPage.class);
		click(menu, 0);
		CityDBListPage top = open(menu, CityDBListPage.class);
		ListView entries = (ListView) menu.findViewById(ViewIds.listView);
		// The text of the menu's first entry becomes the top-level list page's title.
		assertEquals(entries.getAdapter().getItem(0), top.getTitle().toString());
		assertTrue(row(top, 0).startsWith("[placeholder]"));
	}

	/** The search page over the test's city database (CityDbFiles). */
	private CityDBSearchPage searchPage() throws Exception {
		// Installing before the script runs means the indexes are first read from the test files.
		CityDbFiles.install();
		return script("showCityDBSearch", CityDBSearchPage.class);
	}

	/** Types the query, chooses the search command and waits until a dialog or the result page shows. */
	private static void search(CityDBSearchPage page, String query) throws InterruptedException {
		// Remembers the dialog already showing, so the loop below can tell a new one apart.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) page.findViewById(ViewIds.queryInput)).setText(query);
		page.onOptionsItemSelected(new RoboMenuItem());
		// The search finishes off the main thread, so each try idles the main looper to deliver
		// its posts and then sleeps 10 ms. That gives at least 10 s before the test fails.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// The progress dialog alone means the search is still running. A started page or any
			// other new dialog ends the wait.
			if (shadowOf(page).peekNextStartedActivity() != null || (latest != before && latest != page.progressDialog)) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the search did not finish");
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void searchMatchesArabicAndPersianForms() throws Exception {
		CityDBSearchPage page = searchPage();
		// Persian keheh in the query; one name has Persian forms, the other Arabic kaf
		search(page, "\u06a9\u0628\u0627\u0628");
		CityDbSearchResultPage results = open(page, CityDbSearchResultPage.class);
		// KEBAB, from file 3, is listed before CHELO_KEBAB, from file 4.
		assertEquals(2, rows(results));
		assertEquals(CityDbFiles.KEBAB, row(results, 0));
		assertEquals(CityDbFiles.CHELO_KEBAB, row(results, 1));
		click(results, 1);
		CityDBContentPage place = open(results, CityDBContentPage.class);
		assertEquals(CityDbFiles.CHELO_KEBAB, place.getTitle().toString());
		// With phone and address present, the text has three labelled lines, each ending in a
		// newline, where a bare place has only the name line.
		assertEquals("\u0646\u0627\u0645 : " + CityDbFiles.CHELO_KEBAB + "\n"
				+ "\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 : " + CityDbFiles.CHELO_PHONE + "\n"
				+ "\u0622\u062f\u0631\u0633 : " + CityDbFiles.CHELO_ADDRESS + "\n",
				((TextView) place.findViewById(ViewIds.contentText)).getText().toString());
	}

	@Test
	public void tooShortAndUnknownQueriesShowTheirDialogs() throws Exception {
		CityDBSearchPage page = searchPage();
		search(page, "\u06a9");
		assertEquals("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.", latestMessage());
		// Closes the message; the next search() records this dialog as its "before", so only a
		// fresh dialog ends that wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// A query that matches no name in the test data gives a message dialog and starts no page.
		search(page, "\u0645\u0648\u0632\u0647");
		assertEquals("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.", latestMessage());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void tooManyHitsShowTheTooManyDialog() throws Exception {
		CityDBSearchPage page = searchPage();
		// PHARMACY matches all 305 items of file 5, so a dialog shows instead of a result page.
		search(page, CityDbFiles.PHARMACY);
		assertEquals("\u0644\u0637\u0641\u0627 \u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u06a9\u0627\u0645\u0644 \u062a\u0631 \u0646\u0645\u0627\u064a\u064a\u062f.", latestMessage());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void cancelStopsTheSearch() throws Exception {
		CityDBSearchPage page = searchPage();
		// Opens the progress dialog directly, without starting a search.
		page.showDialog(1);
		// the progress dialog's button
		page.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.cancelled);
		// Runs the task synchronously after the cancel. It must reset the flag to false, start no
		// page and leave the progress dialog as the latest one.
		new CityDbSearchTask(page, "\u0643\u0628\u0627\u0628").run();
		ShadowLooper.idleMainLooper();
		assertFalse(page.cancelled);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertSame(page.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
