/*
 * Robolectric tests that show a one-page workflow whose list page reads a temporary fruits table,
 * then check what the page builds and what its gestures run. Each test first calls show with the
 * page's command XML and the state's command answers; show writes the table, assembles the page,
 * variable and state texts, and returns the running service. The test then takes the shown page
 * with open, drives it through slide, touch or the list's own listener, finds views with rowText
 * and find, and reads the workflow's variables back through service.value. show must run before
 * open, since open returns the page that show displayed.
 */
package com.ralvivik.mobile.portal.handlers;

import static com.ralvivik.mobile.portal.handlers.HandlerService.set;
import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.dataVar;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.select;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrinix.ViewIds;
import com.mobeta.android.dslv.DragSortListView;
import com.ralvivik.mobile.portal.adapters.ProfileListAdapter;
import com.ralvivik.mobile.portal.pages.FirstPage;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import exir.data.TableFileWriter;
import exir.pageManager.ExirListviewPage;
import exir.pageManager.PageService;

import sama.framework.app.AppViewer;

/**
 * A list page of a small service gets the ListScreen handler: its header and rows are built from
 * the shipped profiles and styles, a row swiped sideways sends the page's next or previous
 * command, a row slid off a removable list is removed, and a long click opens the page's popup
 * whose choice runs its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

	/**
	 * A fresh folder per test, so the fixed name d1.x never already exists;
	 * TemporaryFolder.newFile throws if it does.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs before every test, ahead of the show call each test makes.
	 */
	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	/**
	 * One table, "fruits", with an int code and a string title; position 1 is Banana with code 5,
	 * which the remove and long-click tests tell apart.
	 */
	private File fruits() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("fruits").column("System.Int32", "code").column("System.String", "title")
				.row(3, "Apple").row(5, "Banana").row(7, "Cherry");
		// Called once per show, and show once per test, so newFile never meets an existing file.
		File file = folder.newFile("d1.x");
		writer.writeTables(file);
		return file;
	}

	/** The fruits list with the given page commands, its state running the given commands. */
	private HandlerService show(String generic, String onCommands) throws Exception {
		// The header uses the header profile; rows use row and rowAlter, which StyleFiles.PROFILES
		// defines with the #title column. The test's page commands go inside the listview element.
		String pages = "<listview id='list' caption='Fruits' datasource='$fruits' displayField='title'"
				+ " valueField='code' headerProfile='header' textProfile='row' textProfileAlter='rowAlter'>"
				+ generic + "</listview>";
		// $header fills the header profile's text, $done starts as "none" so a changed value shows
		// a command ran, and $index has no value until a page command stores one.
		String globals = dataVar("$fruits") + var("$header", "Fruit basket") + var("$done", "none")
				+ var("$index");
		// State 0 selects the table into $fruits before showing the page, and answers page
		// commands with the given onCommands.
		String states = "<showPage stateId='0' pageId='list'><doCommand>" + select("fruits", "$fruits")
				+ "</doCommand><onCommands>" + onCommands + "</onCommands></showPage>";
		return new HandlerService(pages, workflow(globals, states), fruits()).show();
	}

	/**
	 * Expects the row view to wrap the profile's layout as its first child, with the text view
	 * first inside it; another nesting throws ClassCastException.
	 */
	private static TextView rowText(View row) {
		return (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Down and event time are the same moment with meta state 0; the event is recycled after
	 * dispatch, so it must not be kept.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger down on the row, moved sideways by dx and lifted. */
	private static void slide(ListView list, int row, float dx) {
		// getChildAt counts laid-out children, not adapter positions; the two match here because
		// the list is not scrolled.
		View rowView = list.getChildAt(row);
		// The row's vertical middle keeps every event on the same row.
		float y = rowView.getTop() + rowView.getHeight() / 2f;
		// The finger moves in two steps, e.g. dx 200 gives x 10, 110, 210, and lifts at 210.
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_MOVE, 10 + dx / 2, y);
		touch(list, MotionEvent.ACTION_MOVE, 10 + dx, y);
		touch(list, MotionEvent.ACTION_UP, 10 + dx, y);
	}

	@Test
	public void listPageShowsTheStyledHeaderAndTheRowsOfItsDataSource() throws Exception {
		// Empty strings: no page commands and no answers.
		show("", "");
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
		assertTrue(page.viewHandler instanceof ListScreen);

		// the header profile shows the service's $header in the header style
		ViewGroup header = (ViewGroup) page.findViewById(com.ralvivik.mobile.portal.ViewIds.headerContainer);
		TextView headerText = find(header, "Fruit basket");
		assertNotNull(headerText);
		// Opaque white, from the header style's textColor #FFFFFF.
		assertEquals(0xFFFFFFFF, headerText.getCurrentTextColor());

		ListView list = (ListView) page.findViewById(ViewIds.list);
		ProfileListAdapter rows = (ProfileListAdapter) list.getAdapter();
		assertEquals(3, rows.getCount());
		// A null convertView makes a fresh row; both row and rowAlter styles set #222222, so the
		// colour does not show which profile the row used.
		TextView second = rowText(rows.getView(1, null, list));
		assertEquals("Banana", second.getText().toString());
		assertEquals(0xFF222222, second.getCurrentTextColor());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theHeaderSpansTheScreenOnADenseScreen() throws Exception {
		// AppViewer's width is read through a static call, so it is saved here and restored in
		// finally so that later tests see the old value.
		int before = AppViewer.getScreenWidth();
		try {
			// the home page, which records the screen width in pixels at start
			Robolectric.buildActivity(FirstPage.class).setup();
			show("", "");
			ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
			ViewGroup header = (ViewGroup) page.findViewById(com.ralvivik.mobile.portal.ViewIds.headerContainer);
			// the header profile's layout has no style, so it takes the full width
			View layout = (View) find(header, "Fruit basket").getParent();
			// The int arguments widen to assertEquals(double, double, delta), allowing 2 pixels of
			// rounding.
			assertEquals(AppViewer.getScreenWidth(), layout.getLayoutParams().width, 2);
		} finally {
			AppViewer.setWidth(before);
		}
	}

	@Test
	public void aRowSwipedRightSendsTheNextCommandAndSwipedLeftThePreviousOne() throws Exception {
		// Command 21 is the next command and 22 the previous one; their answers write different
		// values to $done.
		final HandlerService service = show("<generic><commands nextCommandId='21' previousCommandId='22'>"
				+ "<command id='21' caption='Next' position='right'/><command id='22' caption='Previous' position='right'/>"
				+ "</commands></generic>", command(21, set("$done", "next")) + command(22, set("$done", "previous")));
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
		ListView list = (ListView) page.findViewById(ViewIds.list);

		slide(list, 0, 200);
		// Lets work the swipe posted to the main looper, delayed up to a second, run before $done
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("next", service.value("$done"));

		// $done now holds "next", so this assertion only passes if the left swipe overwrote it.
		slide(list, 1, -200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("previous", service.value("$done"));
	}

	@Test
	public void aRowSlidOffARemovableListIsRemoved() throws Exception {
		// Command 9 stores the slid row's position in $index and then removes that position.
		final HandlerService service = show("<generic><commands removeCommandId='9'/></generic>",
				command(9, pageCommand("listviewGetSelectedIndex", param("selectedIndex", "$index"))
						+ pageCommand("listviewRemoveIndex", param("selectedIndex", "$index"))));
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
		ListView list = (ListView) page.findViewById(ViewIds.list);
		assertTrue(list instanceof DragSortListView);

		// Row 1 (Banana) slid 250 to the right; $index becomes the position "1", and Cherry moves
		// up into position 1.
		slide(list, 1, 250);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", service.value("$index"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Cherry", rowText(list.getAdapter().getView(1, null, list)).getText().toString());
	}

	@Test
	public void aLongClickOpensThePopupAndItsChoiceRunsTheCommand() throws Exception {
		// Only the popup item 32 has an answer: it sets $done and stores the selected row's id in
		// $index.
		final HandlerService service = show("<generic><commands>"
				+ "<command id='30' caption='Actions' activateOn='pageLongClick' position='left'>"
				+ "<command id='31' caption='Share'/><command id='32' caption='Delete'/></command>"
				+ "</commands></generic>",
				command(32, set("$done", "deleted") + pageCommand("listviewGetSelectedId", param("selectedId", "$index"))));
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
		ListView list = (ListView) page.findViewById(ViewIds.list);

		// what the list calls on a long press of the second row
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// Polls until the latest popup window exists and is showing, since it may appear after the
		// long-click returns.
		PageService.waitFor(new PageService.Check() {
			public boolean done() {
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup != null && popup.isShowing();
			}
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		View delete = find(popup.getContentView(), "Delete");
		assertNotNull(find(popup.getContentView(), "Share"));
		// Items are found by caption, as Share is checked too.
		delete.performClick();

		assertFalse(popup.isShowing());
		assertEquals("deleted", service.value("$done"));
		// the long-pressed row (Banana, code 5) is the selected one
		assertEquals("5", service.value("$index"));
	}

	/** The text view showing this text, anywhere under view. */
	static TextView find(View view, String text) {
		// Depth-first: the view itself is checked before its children, children in order, and the
		// first exact text match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// No text view under this view shows the text.
		return null;
	}
}
