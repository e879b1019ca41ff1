/*
 * Drives the update pages against a local PortalServer, which serves a copy of its data folder
 * made in a temporary directory, and checks the lists of new and updated services, install, the
 * kernel check, the calendar service, delete, the group refresh, the server errors and the
 * start-up notification. The @Before method starts the server, resets the AppContext singleton and
 * points its serverUrl at the server with updates enabled; @After stops the server. Server calls
 * run behind an ExirWebServiceWaitPage, so the helpers poll with waitFor until that page finishes
 * before reading results. storeService and storeGroups set up what the phone already holds.
 */
package com.ralvivik.mobile.portal.update;

import static com.ralvivik.mobile.portal.engine.ScriptHost.open;
import static com.ralvivik.mobile.portal.engine.ScriptHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.services.ServicesListPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import exir.pageManager.ExirMultiContentPage;
import exir.webserviceManager.ExirWebServiceWaitPage;
import portalserver.PortalServer;
import sama.framework.app.AppConstants;
import sama.framework.assets.BitmapLoader;

/**
 * The update menu against the portal server's stand-in (stubs/portalserver), started on 127.0.0.1
 * over a copy of its data folder: services 101 (group 1), 102 (group 2) and 103 (group 3, needs
 * kernel 99), groups 1-3.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateTest {

	/**
	 * Suffixes added to list rows for new and for updated services.
	 */
	static final String NEW = " (\u062c\u062f\u064a\u062f)";
	static final String UPDATED = " (\u0628\u0647 \u0631\u0648\u0632 \u0634\u062f\u0647)";
	/**
	 * The stored titles of services 101, 102 and 103, compared in list rows after yeh().
	 */
	static final String GUIDE = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0634\u0647\u0631";
	static final String PHONES = "\u062a\u0644\u0641\u0646 \u0647\u0627\u06cc \u0636\u0631\u0648\u0631\u06cc";
	static final String MAP = "\u0646\u0642\u0634\u0647 \u0633\u0647 \u0628\u0639\u062f\u06cc";

	/**
	 * JUnit deletes the folder after each test, so every test starts from a fresh copy of the
	 * server data.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File data;
	private PortalServer server;
	private Context app;

	@Before
	public void startServerAndApp() throws Exception {
		// The server works on this copy, so tests that add or rename server files leave the source
		// folder as it was.
		data = temp.newFolder("portal");
		copy(new File("stubs/portalserver/data").toPath(), data.toPath());
		server = PortalServer.start(data);

		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(DefaultApp.class).setup();
		// The static appContext is set after the launcher setup, so later code that reads it gets
		// this application.
		DefaultApp.appContext = app;
		BitmapLoader.assets = app.getAssets();
		DatabaseHelper.initialize(app);
		// The singleton is cleared after the database is initialized, so getInstance loads the
		// settings from this test's database.
		Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppContext settings = AppContext.getInstance();
		settings.serverUrl = server.serviceListUrl();
		settings.updateEnabled = true;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void copy(Path from, Path to) throws IOException {
		// Files.walk lists a folder before its contents, so each folder is created before files
		// are copied into it; the stream is closed by try-with-resources.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The relative part goes in as a string so it resolves inside the target folder.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
	}

	private String serverFile(String path) throws IOException {
		// Used to compare stored fields with the exact server file contents.
		return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
	}

	static void click(ListView list, int position) {
		// The position is also passed as the row id.
		list.performItemClick(null, position, position);
	}

	/** The list shows the server's titles with Persian yeh written as Arabic yeh. */
	static String yeh(String title) {
		return title.replace('\u06cc', '\u064a');
	}

	static String toastText() {
		// The latest toast's view is a TextView holding its message.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Update menu row 1 (updates) or 2 (new services): the list page and its wait page. */
	private NewOrUpdatedServicesPage openServerList(int row) throws InterruptedException {
		// A fresh update menu is built for each call.
		return openServerList(Robolectric.buildActivity(UpdateMenuPage.class).setup().get(), row);
	}

	/** The given menu's row 1 (updates) or 2 (new services): the list page and its wait page. */
	private static NewOrUpdatedServicesPage openServerList(UpdateMenuPage menu, int row) throws InterruptedException {
		click((ListView) menu.findViewById(ViewIds.list), row);
		// The row tap starts the list page and a wait page; both are taken while the request is
		// still running.
		NewOrUpdatedServicesPage page = open(NewOrUpdatedServicesPage.class);
		ExirWebServiceWaitPage wait = open(ExirWebServiceWaitPage.class);
		// The list is complete only once the wait page has finished.
		waitFor(() -> wait.isFinishing());
		return page;
	}

	private static String[] rows(NewOrUpdatedServicesPage page) throws InterruptedException {
		// The adapter is set only after the server reply is read, so the test polls for it.
		waitFor(() -> page.listView.getAdapter() != null);
		ListAdapter adapter = page.listView.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// An item's toString is the row text the user sees.
			rows[i] = adapter.getItem(i).toString();
		}
		return rows;
	}

	/** Taps the row, confirms, and waits while the service downloads and installs. */
	private static void install(NewOrUpdatedServicesPage page, int row) throws InterruptedException {
		// Called to wait until the list is filled before tapping it.
		rows(page);
		click(page.listView, row);
		// Confirms the install question, which starts the download behind a new wait page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ExirWebServiceWaitPage wait = open(ExirWebServiceWaitPage.class);
		waitFor(() -> wait.isFinishing());
	}

	/** A stored service as an earlier install left it, with an empty data file. */
	private void storeService(int id, int group, String title, String version) throws IOException {
		// The data file name follows the Database<id>.x pattern, holds four zero bytes and is
		// stored as its absolute path after a ! mark.
		File dataFile = temp.newFile("Database" + id + ".x");
		Files.write(dataFile.toPath(), new byte[4]);
		new PortalDataStore().insertService(id, group, title, "", "!" + dataFile.getAbsolutePath(),
				"<pages/>", "<workflow/>", version, "");
	}

	private static void storeGroups(int... ids) {
		Vector groups = new Vector();
		for (int id : ids) {
			// Groups get the label group N and an empty icon.
			groups.addElement(new MenuEntry(id, "group " + id, new byte[0]));
		}
		new PortalDataStore().saveGroups(groups);
	}

	@Test
	public void newServicesListShowsTheServerServicesNotInstalled() throws Exception {
		// With 102 already installed, only 101 and 103 remain new, so two rows are expected.
		storeService(102, 2, PHONES, "1.0.0");

		NewOrUpdatedServicesPage page = openServerList(2);

		String[] rows = rows(page);
		assertEquals(2, rows.length);
		assertEquals(yeh(GUIDE) + " - 1.0.0" + NEW, rows[0]);
		// a service needing a newer kernel is marked
		assertEquals("--" + yeh(MAP) + " - 1.0.0" + NEW, rows[1]);
	}

	@Test
	public void installStoresTheServiceAndItRunsFromItsCategory() throws Exception {
		storeGroups(1, 2, 3);
		NewOrUpdatedServicesPage page = openServerList(2);

		// Row 0 is service 101, GUIDE, in group 1.
		install(page, 0);

		assertTrue(page.isFinishing());
		assertEquals("\u0633\u0631\u0648\u064a\u0633 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0646\u0635\u0628 \u0634\u062f", toastText());
		ContentItem stored = new PortalDataStore().getService(101);
		// The stored title keeps its Persian yeh; only the list text is changed.
		assertEquals(GUIDE, stored.title);
		assertEquals("1.0.0", stored.version);
		// showPlace holds the service's group, here 1.
		assertEquals(1, stored.showPlace);
		// processPath and workflowPath hold the XML text of the server files, not their paths.
		assertEquals(serverFile("Systems/System101/pages.xml"), stored.processPath);
		assertEquals(serverFile("Systems/System101/workflow.xml"), stored.workflowPath);
		assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(data, "Systems/System101/icon.png").toPath())),
				stored.iconData);
		// The data file is downloaded and stored as its path after a ! mark.
		assertTrue(stored.dataPath, stored.dataPath.startsWith("!") && stored.dataPath.endsWith("Database101.x"));
		assertTrue(new File(stored.dataPath.substring(1)).isFile());

		// its category lists it alone, so it opens at once and shows its text page
		Robolectric.buildActivity(ServicesListPage.class,
				new Intent(app, ServicesListPage.class).putExtra("categoryId", 1)).setup();
		// With one service in the category, the list opens it directly and its text page is
		// started.
		ExirMultiContentPage text = open(ExirMultiContentPage.class);
		LinearLayout content = (LinearLayout) text.findViewById(com.garrinix.ViewIds.contentLayout);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("\u062d\u0631\u0645 \u0645\u0637\u0647\u0631"));
	}

	@Test
	public void newerVersionShowsAsUpdatedAndReplacesTheStoredRow() throws Exception {
		storeGroups(1, 2, 3);
		// Version 0.9.0 is older than the server's 1.0.0 while the other two match, so only 101 is
		// listed as updated.
		storeService(101, 1, GUIDE, "0.9.0");
		storeService(102, 2, PHONES, "1.0.0");
		storeService(103, 3, MAP, "1.0.0");

		NewOrUpdatedServicesPage page = openServerList(1);
		String[] rows = rows(page);
		assertEquals(1, rows.length);
		assertEquals(yeh(GUIDE) + " - 1.0.0" + UPDATED, rows[0]);

		install(page, 0);

		// Still three ids: the update replaced row 101 instead of adding a second one.
		assertEquals(3, new PortalDataStore().getServiceIds().size());
		ContentItem stored = new PortalDataStore().getService(101);
		assertEquals("1.0.0", stored.version);
		assertEquals(serverFile("Systems/System101/workflow.xml"), stored.workflowPath);
	}

	@Test
	public void serviceNeedingANewerKernelIsRefused() throws Exception {
		// Guards the premise that kernel 99 is newer than the app's kernel, or service 103 would
		// not be refused.
		assertTrue(99 > AppConstants.kernelVersion);
		NewOrUpdatedServicesPage page = openServerList(2);
		// Nothing is installed, so all three server services are listed and row 2 is service 103.
		assertEquals(3, rows(page).length);

		click(page.listView, 2);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("\u0646\u0633\u062e\u0647 \u0646\u0635\u0628 \u0634\u062f\u0647"));
		// The refusal shows a dialog and starts neither a wait page nor a download.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(new PortalDataStore().getServiceInfo(103));
	}

	@Test
	public void serviceWhoseWorkflowShowsTheCalendarBecomesTheCalendarService() throws Exception {
		// Adds a fourth server service whose state 0 runs the showCalendar command.
		File calendar = new File(data, "Systems/System104");
		assertTrue(calendar.mkdirs());
		Files.write(new File(calendar, "service.properties").toPath(),
				"description=Calendar\nversion=1.0.0\nshowPlace=1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(calendar, "pages.xml").toPath(), "<pages/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(calendar, "workflow.xml").toPath(), ("<workflow><workflowActions><action stateId=\"0\"><doCommand>"
				+ "<systemCommand commandName=\"showCalendar\"/></doCommand></action></workflowActions></workflow>").getBytes(StandardCharsets.UTF_8));
		assertTrue(new File(calendar, "data").mkdir());
		Files.write(new File(calendar, "data/Database104.x").toPath(), new byte[4]);
		storeGroups(1, 2, 3);
		NewOrUpdatedServicesPage page = openServerList(2);
		// The calendar is listed after the three others, as row 3.
		assertEquals("Calendar - 1.0.0" + NEW, rows(page)[3]);

		install(page, 3);

		// Installing a service whose workflow shows the calendar sets its id as the app id.
		assertEquals(104, AppContext.getInstance().appId);
		assertNotNull(new PortalDataStore().getService(104));
	}

	@Test
	public void deletingAnInstalledServiceRemovesIt() throws Exception {
		storeService(101, 1, GUIDE, "1.0.0");
		storeService(102, 2, PHONES, "1.0.0");
		AvailableListServicesPage page = Robolectric.buildActivity(AvailableListServicesPage.class).setup().get();
		ListView list = (ListView) page.findViewById(ViewIds.list);
		// ordered by title: PHONES, GUIDE
		assertEquals(GUIDE, list.getAdapter().getItem(1).toString());

		click(list, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work that deletes the row and refreshes the list.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(new PortalDataStore().getServiceInfo(101));
		assertNotNull(new PortalDataStore().getServiceInfo(102));
		// The list view is looked up again, as the refresh may have put a new one in place.
		list = (ListView) page.findViewById(ViewIds.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(PHONES, list.getAdapter().getItem(0).toString());
	}

	@Test
	public void unknownGroupRefreshesTheGroupsFromTheServer() throws Exception {
		FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
		// The phone's database holds no group 2 at start.
		assertFalse(new PortalDataStore().hasGroup(2));
		// Opening the default category leads to the update menu, whose row 2 is then opened.
		home.openCategory(MenuEntry.defaultId);
		NewOrUpdatedServicesPage page = openServerList(open(UpdateMenuPage.class), 2);

		// PHONES, in group 2, which the phone does not know
		install(page, 1);
		// Installing into an unknown group starts a second request that fetches the groups from
		// the server.
		ExirWebServiceWaitPage groupsWait = open(ExirWebServiceWaitPage.class);
		// Both the groups request and the list page must finish before the stored groups are read.
		waitFor(() -> groupsWait.isFinishing() && page.isFinishing());

		Vector groups = new PortalDataStore().loadGroups();
		assertEquals(3, groups.size());
		MenuEntry second = (MenuEntry) groups.elementAt(1);
		assertEquals(2, second.id);
		assertEquals(serverFile("Groups/Group2/title.txt").trim(), second.label);
		// The group icon is stored as the whole server icon file, compared by length.
		assertEquals(Files.readAllBytes(new File(data, "Groups/Group2/icon.png").toPath()).length, second.icon.length);
		// The groups in AppContext are refreshed as well as those in the database.
		assertEquals(3, AppContext.getInstance().groups.size());
		assertEquals(2, new PortalDataStore().getService(102).showPlace);
	}

	@Test
	public void serverAnsweringInvalidShowsNoAccess() throws Exception {
		// The server answers this path with an invalid reply.
		AppContext.getInstance().serverUrl = server.baseUrl() + "/closedService";

		NewOrUpdatedServicesPage page = openServerList(2);

		assertEquals("\u0639\u062f\u0645 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u0631", toastText());
		assertTrue(page.isFinishing());
	}

	@Test
	public void serverAnsweringNothingShowsServerErrorOrConnectionError() throws Exception {
		// a folder with no services answers an empty reply
		File systems = new File(data, "Systems");
		// Renaming the services folder leaves the server with nothing to list, so its reply is
		// empty.
		assertTrue(systems.renameTo(new File(data, "Hidden")));
		NewOrUpdatedServicesPage page = openServerList(2);
		assertEquals("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631", toastText());
		assertTrue(page.isFinishing());

		// no server at all
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		AppContext.getInstance().serverUrl = "http://127.0.0.1:" + closedPort + "/services";
		page = openServerList(2);
		assertEquals("\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0634\u0628\u06a9\u0647", toastText());
		assertTrue(page.isFinishing());
	}

	@Test
	public void backgroundCheckAtStartPostsANotification() throws Exception {
		// One stored service at 0.9.0 leaves two server services new and one updatable, the counts
		// the notification text reports.
		storeService(101, 1, GUIDE, "0.9.0");

		// Building the home page with updates enabled starts the update check in the background.
		Robolectric.buildActivity(FirstPage.class).setup();

		assertTrue("settings loaded", AppContext.getInstance().loaded);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The check runs off the main thread, so the test polls until a notification is posted.
		waitFor(() -> shadowOf(manager).size() > 0);
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("\u06f2 \u0645\u0627\u0698\u0648\u0644 \u062c\u062f\u06cc\u062f   \u0648 \u06f1 \u0645\u0627\u0698\u0648\u0644 \u0642\u0627\u0628\u0644 \u0628\u0647\u200c\u0631\u0648\u0632 \u0634\u062f\u0646. \u0645\u0648\u062c\u0648\u062f \u0645\u06cc\u200c\u0628\u0627\u0634\u062f",
				note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
