/*
 * Checks that a category's stored services are listed and that a tapped or stored service of each
 * content type runs. Services are written with PortalDataStore; installFiles then changes the
 * row's content type with raw SQL so its pages and workflow fields are read as file names.
 * assertRan checks both that an ExirMultiContentPage was started and that the workflow's state 0
 * set $ran, so a service that only opens its page does not pass. The @Before method must run
 * before any store is used, as the store works on the database it initializes.
 */
package com.ralvivik.mobile.portal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.StyleFiles;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import exir.pageManager.ExirMultiContentPage;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

/**
 * A category's services listed by ServicesListPage, and a stored service of each content type run
 * by ContentItem: its state 0 opens its first page and runs that state's commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** One text page; state 0 shows it and sets $ran. */
	private static final String PAGES = "<pages><textPage id='home' caption='Home'><content>"
			+ "<textPart value='hello' alignment='right'/></content></textPage></pages>";
	/**
	 * $ran starts as no, and only state 0's doCommand turns it into yes.
	 */
	private static final String WORKFLOW = "<workflow><globalVars><var name='$ran' value='no'/></globalVars>"
			+ "<workflowActions><showPage stateId='0' pageId='home'><doCommand><set variable='$ran' value='yes'/>"
			+ "</doCommand></showPage></workflowActions></workflow>";

	private PortalDataStore store;

	/** What the launcher does first: the database, and the settings, which import the shipped services. */
	@Before
	public void startApp() {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
		store = new PortalDataStore();
	}

	/** A service installed from the server (content type 1: the row holds the texts). */
	private void install(int id, int category, String title) {
		// Empty strings go in for two unused text fields and for the icon.
		store.insertService(id, category, title, "", "", PAGES, WORKFLOW, "1.0.0", "");
	}

	/** A row whose page definitions and workflow are the files at these paths. */
	private void installFiles(int id, int contentType, String pages, String workflow) {
		// The row first goes in as content type 1, with file names where the texts would be, and
		// its type is then changed below.
		store.insertService(id, 900, "Files", "", "", pages, workflow, "1.0.0", "");
		// The path is databaseDir and databaseName joined with no separator added, so databaseDir
		// must already end with one.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.databaseDir + DatabaseHelper.databaseName, null,
				SQLiteDatabase.OPEN_READWRITE);
		// Rows are keyed by serverId, the id passed to insertService.
		db.execSQL("UPDATE services SET contentType = " + contentType + " WHERE serverId = " + id);
		db.close();
	}

	private static void download(String path, byte[] bytes) throws Exception {
		// resolveDownloadPath maps the service's stored file name to the file the app reads, so
		// the content is written where the service will look for it.
		FileOutputStream out = new FileOutputStream(SamaUtils.resolveDownloadPath(path));
		out.write(bytes);
		out.close();
	}

	private static ServicesListPage openCategory(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesListPage.class);
		intent.putExtra("categoryId", id);
		// The page reads the category from the categoryId extra.
		return Robolectric.buildActivity(ServicesListPage.class, intent).setup().get();
	}

	/** The service's first page was started and its state 0 ran. */
	private static void assertRan(ContentItem service) {
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(page);
		assertEquals(ExirMultiContentPage.class.getName(), page.getComponent().getClassName());
		// The value is read from the workflow loaded by the run, which is only set once the
		// service has been shown.
		assertEquals("yes", service.workflow.getResolver().getVariable("$ran").getValue());
	}

	@Test
	public void aCategoryListsItsServicesAndATapRunsOne() {
		install(901, 990, "Alpha");
		install(902, 990, "Beta");
		ListView list = (ListView) openCategory(990).findViewById(ViewIds.servicesList);
		// Only the two services in category 990 are listed, while the shipped services sit in
		// other categories.
		assertEquals(2, list.getAdapter().getCount());
		ContentItem beta = (ContentItem) list.getAdapter().getItem(1);
		assertEquals("Beta", beta.title);
		assertEquals(902, beta.serviceId);

		// performItemClick is given position 1 as both the position and the id, which selects
		// Beta.
		list.performItemClick(null, 1, 1);
		assertRan(beta);
		// The untapped item has no workflow loaded, so items load their workflow only when run.
		assertNull(((ContentItem) list.getAdapter().getItem(0)).workflow);
	}

	@Test
	public void aStoredServiceOfEachContentTypeRuns() throws Exception {
		install(904, 900, "Inline");
		// Type 1 keeps the page and workflow texts in the row itself.
		ContentItem inline = store.getService(904);
		assertEquals(1, inline.sourceType);
		inline.show();
		assertRan(inline);

		download("!p905.xml", PAGES.getBytes("UTF-8"));
		download("!w905.xml", WORKFLOW.getBytes("UTF-8"));
		installFiles(905, 2, "!p905.xml", "!w905.xml");
		// Reads row 905 through ContentItem.getChild rather than through the store, which covers
		// the second way of loading a service.
		ContentItem plain = (ContentItem) new ContentItem().getChild(905);
		assertEquals(2, plain.sourceType);
		plain.show();
		assertRan(plain);

		// Type 3 files hold StyleFiles.encode output, which the service must decode before use.
		download("!p906.x", StyleFiles.encode(PAGES));
		download("!w906.x", StyleFiles.encode(WORKFLOW));
		installFiles(906, 3, "!p906.x", "!w906.x");
		ContentItem encoded = store.getService(906);
		encoded.show();
		assertRan(encoded);
	}
}
