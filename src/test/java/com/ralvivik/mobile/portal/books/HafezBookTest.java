/*
 * Drives the Hafez book's pages under Robolectric against ghazal files that BookFiles writes for
 * each test. The list opens a ghazal's verses, the searcher finds a word across ghazals and opens
 * the hit, cancel stops a search, and short or unmatched queries show their messages. Each test
 * starts the app first and deletes its files afterwards, so ghazals written by one test never feed
 * another. Searches run on their own thread, so a test waits for the progress dialog to close
 * before it reads results.
 */
package com.ralvivik.mobile.portal.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralvivik.mobile.portal.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class HafezBookTest {

	/**
	 * Records each file this test writes, so removeFiles deletes exactly those.
	 */
	private final BookFiles files = new BookFiles();

	@Before
	public void startApp() {
		BookFiles.startApp();
	}

	/**
	 * Runs after every test, passed or failed; a file left under /assets/c/ would stay ahead of
	 * the shipped placeholders in later tests.
	 */
	@After
	public void removeFiles() {
		files.removeAll();
	}

	/**
	 * Builds a fresh searcher, types the query and presses search; the search may still be running
	 * when this returns, so callers wait on the progress dialog.
	 */
	private HafezSearcher search(String query) throws Exception {
		HafezSearcher page = Robolectric.buildActivity(HafezSearcher.class).setup().get();
		((EditText) page.findViewById(ViewIds.searchInput)).setText(query);
		page.findViewById(ViewIds.searchButton).performClick();
		return page;
	}

	@Test
	public void listOpensGhazalVerses() throws Exception {
		// Line 0 and every third line of a ghazal are not verses.
		files.ghazal(7, "head\rverse one\rverse two\r\rverse three\rverse four");
		HafezBook book = Robolectric.buildActivity(HafezBook.class).setup().get();
		ListView list = (ListView) book.findViewById(ViewIds.hafezList);
		// The list has 495 entries no matter which ghazal files the test wrote.
		assertEquals(495, list.getAdapter().getCount());

		// Item 6 opens ghazal 7: the position extra is the list position plus one, which is why
		// ghazal 7 was written.
		list.performItemClick(null, 6, 6);
		Intent intent = shadowOf(book).getNextStartedActivity();
		assertEquals(7, intent.getIntExtra("position", 0));
		HafezGhazalContent ghazal = Robolectric.buildActivity(HafezGhazalContent.class, intent).setup().get();
		ListView verses = (ListView) ghazal.findViewById(ViewIds.verseList);
		// Parts 1, 2, 4 and 5 of the record become verses 0 to 3; the head at 0 and the empty part
		// at 3 are skipped.
		assertEquals("verse one", verses.getAdapter().getItem(0));
		assertEquals("verse two", verses.getAdapter().getItem(1));
		assertEquals("verse three", verses.getAdapter().getItem(2));
		assertEquals("verse four", verses.getAdapter().getItem(3));
	}

	@Test
	public void ghazalWithOnlyAnEmptyRecordOpensWithNoVerses() throws Exception {
		files.ghazal(8, "");
		Intent intent = new Intent().putExtra("position", 8);
		HafezGhazalContent ghazal = Robolectric.buildActivity(HafezGhazalContent.class, intent).setup().get();
		assertEquals(0, ((ListView) ghazal.findViewById(ViewIds.verseList)).getAdapter().getCount());
	}

	@Test
	public void searchFindsWordAcrossGhazalsAndOpensHit() throws Exception {
		files.ghazal(3, "head\rin the emerald garden\rline\r\rend\rline");
		files.ghazal(9, "head\rline\rline\r\ran emerald sea\rline");
		HafezSearcher page = search("emerald");
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());

		ListView list = (ListView) page.findViewById(ViewIds.resultList);
		// In ghazal 3 the hit is at index 12, after "head\r" and "in the ", so the snippet starts
		// at 2 and its 30 characters end just after the second \r.
		assertEquals(2, list.getAdapter().getCount());
		// The snippet starts up to 10 characters before the hit and keeps 30.
		assertEquals("1- ad\rin the emerald garden\rline\r", list.getAdapter().getItem(0).toString());
		// The status line ends with the hit count, here 2.
		assertEquals("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : 2",
				page.statusText.getText().toString());

		// Item 1 is the second hit, in ghazal 9; here the position extra is the ghazal number
		// itself.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(HafezGhazalContent.class.getName(), intent.getComponent().getClassName());
		assertEquals(9, intent.getIntExtra("position", 0));
		assertTrue(intent.getStringExtra("coloredText").contains("emerald sea"));
	}

	@Test
	public void cancelStopsTheSearch() throws Exception {
		files.ghazal(3, "head\rin the emerald garden\rline");
		HafezSearcher page = Robolectric.buildActivity(HafezSearcher.class).setup().get();
		// Shows the progress dialog without any search, so cancel is pressed before a search
		// starts.
		page.showDialog(0);
		page.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.progressDialog.isShowing());

		// The test expects a direct search after the cancel to add no result, though ghazal 3
		// holds the word.
		page.search("emerald");
		assertEquals(0, page.results.size());
	}

	@Test
	public void shortQueryAndNoHitShowTheirMessages() throws Exception {
		// A one-character query gets the short-query message.
		HafezSearcher page = search("e");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.",
				shadowOf(dialog).getMessage().toString());

		((EditText) page.findViewById(ViewIds.searchInput)).setText("nowhere");
		// A longer query with no hit runs the search, and the no-hit message shows once the
		// progress dialog has closed.
		page.findViewById(ViewIds.searchButton).performClick();
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
	}
}
