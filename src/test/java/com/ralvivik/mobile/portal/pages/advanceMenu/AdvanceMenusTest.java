/*
 * Runs FirstPage once for each advanced menu type and checks what its taps open. start() sets
 * session.menuType on the shared AppContext before the page is built, and installTwoInGroup2 adds
 * two runnable services named Alpha and Beta to group 2 so that a group tap has services to list.
 * Taps that start an activity through a press animation are followed by idle(), which advances the
 * looper clock; nextStarted() then takes the next started intent off the application's queue.
 * assertUpdateAndExitOpen checks the two fixed entries shared by types 4 and 7.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.ralvivik.mobile.portal.update.UpdateMenuPage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import exir.pageManager.ExirMultiContentPage;
import sama.framework.assets.BitmapLoader;

/**
 * FirstPage with each advanced menu type (session.menuType 4 to 7) over the shipped settings, whose
 * menu groups have the ids 1, 2 and 3. Type 5 opens the tapped category's service list; types 4, 6
 * and 7 list the tapped group's services on the page, and a tap on one runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceMenusTest {

	/** A service whose state 0 shows one text page. */
	private static final String PAGES = "<pages><textPage id='home' caption='Home'><content>"
			+ "<textPart value='hello' alignment='right'/></content></textPage></pages>";
	/**
	 * State 0 shows the page with id home from PAGES, so running either installed service starts a
	 * content page.
	 */
	private static final String WORKFLOW = "<workflow><workflowActions><showPage stateId='0' pageId='home'/>"
			+ "</workflowActions></workflow>";

	private Application app;

	/** What the launcher does before the home page: the framework, the database and the settings. */
	@Before
	public void startApp() {
		// The launcher activity is set up before the static asset manager and database are filled
		// in, and AppContext is loaded last from that database.
		Robolectric.buildActivity(DefaultApp.class).setup();
		app = RuntimeEnvironment.getApplication();
		BitmapLoader.assets = app.getAssets();
		DatabaseHelper.initialize(app);
		AppContext.getInstance();
	}

	private static FirstPage start(int menuType) {
		// The menu type must be set before the page is built, as the page reads it while it
		// creates its views.
		AppContext.getInstance().session.menuType = menuType;
		return Robolectric.buildActivity(FirstPage.class).setup().get();
	}

	/** Two services with an icon in group 2. */
	private void installTwoInGroup2(int firstId) throws Exception {
		// Copies the icon asset into memory; the loop stops once read returns 0 or -1.
		InputStream in = app.getAssets().open("mba/i2.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			png.write(buffer, 0, n);
		in.close();
		// insertService takes the icon as Base64 text rather than raw bytes.
		String icon = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
		PortalDataStore store = new PortalDataStore();
		// With a base of 951 this stores Alpha as 951 and Beta as 952, both in group 2; each test
		// passes its own base.
		store.insertService(firstId, 2, "Alpha", "", "", PAGES, WORKFLOW, "1.0.0", icon);
		store.insertService(firstId + 1, 2, "Beta", "", "", PAGES, WORKFLOW, "1.0.0", icon);
	}

	private static Vector groups() {
		Vector groups = AppContext.getInstance().groups;
		// Every index used in these tests assumes the three shipped groups, so a change in the
		// settings fails here first.
		assertEquals(3, groups.size());
		return groups;
	}

	private static String label(int index) {
		return ((MenuEntry) groups().elementAt(index)).label;
	}

	/** Lets the press animations end. */
	private static void idle() {
		// Two seconds of looper time let tasks delayed by the press animations run, and the
		// activity they start is queued before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private Intent nextStarted() {
		// Each call takes one intent off the queue, so a second call sees the next activity
		// started, not the same one again.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	@Test
	public void type4ShowsTheGroupsAndATapShowsThatGroupsServiceCards() throws Exception {
		installTwoInGroup2(951);
		FirstPage page = start(4);
		ViewGroup thumbnails = (ViewGroup) page.findViewById(ViewIds.thumbnailLayout);
		// Children 0 to 2 are the groups tagged with their ids, child 3 is the update entry and
		// child 4 is the exit entry.
		assertEquals(5, thumbnails.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(((MenuEntry) groups().elementAt(i)).id, thumbnails.getChildAt(i).getTag());
		assertEquals(MenuEntry.exitId, thumbnails.getChildAt(4).getTag());
		TextView placeTitle = (TextView) page.findViewById(ViewIds.placeTitle);
		// Before any tap, the place title shows the first group.
		assertEquals(label(0), placeTitle.getText().toString());

		thumbnails.getChildAt(1).performClick();
		assertEquals(label(1), placeTitle.getText().toString());
		// The service list wraps its cards in one child layout; group 2 holds the two installed
		// services.
		ViewGroup cards = (ViewGroup) ((ViewGroup) page.findViewById(ViewIds.serviceList)).getChildAt(0);
		assertEquals(2, cards.getChildCount());

		// Card 1 is Beta, the second service stored.
		cards.getChildAt(1).performClick();
		idle();
		assertEquals(ExirMultiContentPage.class.getName(), nextStarted().getComponent().getClassName());

		// Children 3 and 4 are the update and exit entries.
		assertUpdateAndExitOpen(thumbnails.getChildAt(3), thumbnails.getChildAt(4));
	}

	/** The update entry opens the update menu and the exit entry asks before leaving. */
	private void assertUpdateAndExitOpen(View update, View exit) {
		// Both entries must show an image before they are clicked.
		assertTrue(((ImageView) update).getDrawable() != null && ((ImageView) exit).getDrawable() != null);
		update.performClick();
		assertEquals(UpdateMenuPage.class.getName(), nextStarted().getComponent().getClassName());
		exit.performClick();
		// Exit only shows a dialog; nothing is started.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void type5TilesOpenTheirCategory() {
		FirstPage page = start(5);
		ImageButton tile = (ImageButton) page.findViewById(ViewIds.menuItem2);
		// Each tile is tagged with its group id, and that id becomes the categoryId extra of the
		// list it opens.
		assertEquals(2, tile.getTag());
		assertEquals(MenuEntry.exitId, page.findViewById(ViewIds.menuItemExit).getTag());

		tile.performClick();
		idle();
		Intent started = nextStarted();
		assertEquals(ServicesListPage.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("categoryId", -1));
	}

	@Test
	public void type6ShowsTheGroupsOnTheCircleAndATapListsThatGroupsServices() throws Exception {
		installTwoInGroup2(961);
		FirstPage page = start(6);
		ViewGroup circle = (ViewGroup) page.findViewById(ViewIds.cycleMenuLayout);
		// Only the three groups sit on the circle, with no update or exit entry among them.
		assertEquals(3, circle.getChildCount());
		// Each group on the circle is a layout whose child 1 is its clickable label.
		TextView second = (TextView) ((ViewGroup) circle.getChildAt(1)).getChildAt(1);
		assertEquals(label(1), second.getText().toString());

		second.performClick();
		ViewGroup subMenu = (ViewGroup) page.findViewById(ViewIds.subMenuContainer);
		assertEquals(2, subMenu.getChildCount());
		// Each sub-menu row is tagged with its ContentItem; row 1 is Beta.
		assertEquals("Beta", ((ContentItem) subMenu.getChildAt(1).getTag()).title);

		subMenu.getChildAt(1).performClick();
		assertEquals(ExirMultiContentPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void type7ShowsTheGroupsAndATapMarksOneAndListsItsServices() throws Exception {
		installTwoInGroup2(971);
		FirstPage page = start(7);
		ViewGroup strip = (ViewGroup) page.findViewById(ViewIds.thumbnailLayout);
		assertEquals(5, strip.getChildCount());
		// Each strip child wraps a group cell, whose child 0 is the clickable icon and child 1 the
		// label.
		ViewGroup second = (ViewGroup) ((ViewGroup) strip.getChildAt(1)).getChildAt(0);
		assertEquals(label(1), ((TextView) second.getChildAt(1)).getText().toString());
		// The views whose ids equal group ids 1 and 2 mark the selected group; at start only group
		// 1's mark shows.
		assertEquals(View.VISIBLE, page.findViewById(1).getVisibility());

		second.getChildAt(0).performClick();
		// Tapping group 2 hides group 1's mark and shows its own.
		assertEquals(View.GONE, page.findViewById(1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(2).getVisibility());
		ViewGroup rows = (ViewGroup) page.findViewById(ViewIds.serviceList);
		assertEquals(2, rows.getChildCount());

		((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
		// The row tap goes through a press animation, so the looper runs before the started page
		// is read.
		idle();
		assertEquals(ExirMultiContentPage.class.getName(), nextStarted().getComponent().getClassName());

		// The update and exit icons sit two layouts deep in strip children 3 and 4.
		View update = ((ViewGroup) ((ViewGroup) strip.getChildAt(3)).getChildAt(0)).getChildAt(0);
		assertUpdateAndExitOpen(update, ((ViewGroup) ((ViewGroup) strip.getChildAt(4)).getChildAt(0)).getChildAt(0));
		// After the exit tap the exit entry carries the visible mark and the default entry's mark
		// is hidden.
		assertEquals(View.GONE, page.findViewById(MenuEntry.defaultId).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(MenuEntry.exitId).getVisibility());
	}
}
