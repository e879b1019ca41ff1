/*
 * Drives the Sahife searcher under Robolectric, against prayer files that BookFiles writes as
 * sa/<n>.c or, in the last test, against the prayers that ship. The exact-match check box switches
 * between whole-word hits and hits anywhere in a word, a query that carries a diacritic finds the
 * word written with it, and short or unmatched queries bring up their messages. Results are
 * numbered by prayer file and show the prayer's text. Searches run on their own thread, so each
 * test waits for the progress dialog to close.
 */
package com.ralvivik.mobile.portal.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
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
import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.engine.ScriptHost;

@RunWith(RobolectricTestRunner.class)
public class SahifeSearcherTest {

	private final BookFiles files = new BookFiles();

	@Before
	public void startApp() {
		BookFiles.startApp();
	}

	@After
	public void removeFiles() {
		files.removeAll();
	}

	/**
	 * Types the query and presses search on an existing page; the search may still be running
	 * afterwards, so callers wait on the progress dialog.
	 */
	private static void search(SahifeSearcher page, String query) throws Exception {
		((EditText) page.findViewById(ViewIds.searchText)).setText(query);
		page.findViewById(ViewIds.searchButton).performClick();
	}

	@Test
	public void checkBoxChoosesWholeWordsOrAnyPart() throws Exception {
		files.text("sa/1.c", "in the book it is said");
		files.text("sa/2.c", "the bookshelf is tall");
		SahifeSearcher page = Robolectric.buildActivity(SahifeSearcher.class).setup().get();
		ListView list = (ListView) page.findViewById(ViewIds.resultList);

		// With the box clear, "book" also matches inside "bookshelf", so both prayers are listed
		// in file order.
		search(page, "book");
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2- the bookshelf is tall", list.getAdapter().getItem(1).toString());

		((CheckBox) page.findViewById(ViewIds.exactMatchBox)).setChecked(true);
		// With the box checked only the standalone word counts, leaving prayer 1.
		search(page, "book");
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		// The page's exactMatch flag follows the check box.
		assertTrue(page.exactMatch);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1- in the book it is said", list.getAdapter().getItem(0).toString());
	}

	/** A query that carries its own mark finds the word written with that mark. */
	@Test
	public void queryWithADiacriticFindsTheMarkedWord() throws Exception {
		files.text("sa/1.c", "\u0628\u064e\u064a\u062a \u0643\u0628\u064a\u0631");
		SahifeSearcher page = Robolectric.buildActivity(SahifeSearcher.class).setup().get();
		ListView list = (ListView) page.findViewById(ViewIds.resultList);

		// The query keeps the mark on its first letter, as the text does.
		search(page, "\u0628\u064e\u064a\u062a");
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		// The result shows the prayer's text with its mark kept.
		assertEquals("1- \u0628\u064e\u064a\u062a \u0643\u0628\u064a\u0631", list.getAdapter().getItem(0).toString());
	}

	/** Opened by a service's command, over the prayers that ship. */
	@Test
	public void shortQueryAndNoHitShowTheirMessages() throws Exception {
		// Opens the searcher as a service's script does, then takes the page that it opened.
		new ScriptHost("", "<systemCommand commandName='showSahifeSearch'/>", "").run(PortalEngine.getInstance());
		SahifeSearcher page = ScriptHost.open(SahifeSearcher.class);
		// A single character brings the short-query message.
		search(page, "b");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f"));

		// A query found in none of the shipped prayers gives the no-hit message.
		search(page, "nowhere");
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.", shadowOf(dialog).getMessage().toString());
	}
}
