/*
 * Drives the Nahj book's menu, index pages, original and translation pages and both searchers
 * under Robolectric, against text files that BookFiles writes for each test. As the tests name
 * them, na/<part>.i is an index whose entries are split at '+', and na/<kind>-<part>-<entry>.c is
 * a page, kind 1 being the original and kind 2 the translation. A hit carries a snippet in
 * coloredText, and the page that opens from it colours where that snippet lies in its text, which
 * highlightStart reads back. Files are written before a test and deleted after it.
 */
package com.ralvivik.mobile.portal.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralvivik.mobile.portal.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NahjBookTest {

	private final BookFiles files = new BookFiles();

	@Before
	public void startApp() {
		BookFiles.startApp();
	}

	@After
	public void removeFiles() {
		files.removeAll();
	}

	/** Start of the highlight in a page's text view. */
	private static int highlightStart(TextView view) {
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Exactly one coloured span is expected, so a page that marked more than the hit fails
		// here.
		assertEquals(1, spans.length);
		return text.getSpanStart(spans[0]);
	}

	@Test
	public void menuOpensEachSectionIndexAndTheSearches() throws Exception {
		// Sections 0 to 3 are the index files of parts 1, 3, 4 and 2.
		String[] parts = { "1", "3", "4", "2" };
		// Each index file holds two entries split at '+', named after their section so a wrong
		// section-to-part mapping shows in the entry text.
		for (int s = 0; s < 4; s++) {
			files.text("na/" + parts[s] + ".i", "first " + s + "+second " + s);
		}
		NahjBook book = Robolectric.buildActivity(NahjBook.class).setup().get();
		ListView menu = (ListView) book.findViewById(ViewIds.nahjList);
		// The menu has five items; only the first four are opened as sections here.
		assertEquals(5, menu.getAdapter().getCount());
		for (int s = 0; s < 4; s++) {
			menu.performItemClick(null, s, s);
			Intent intent = shadowOf(book).getNextStartedActivity();
			// The index extra is the menu position, not the part number; the index page turns it
			// into the part, as the parts array shows.
			assertEquals(s, intent.getIntExtra("index", -1));
			NahjIndexPage index = Robolectric.buildActivity(NahjIndexPage.class, intent).setup().get();
			ListView entries = (ListView) index.findViewById(ViewIds.indexList);
			assertEquals(2, entries.getAdapter().getCount());
			// Entries are numbered from 1 and prefixed to their titles.
			assertEquals("2- second " + s, entries.getAdapter().getItem(1).toString());
		}

		// Context items 1 and 2 open the text search and the translation search.
		book.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(NahjContentSearcher.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		book.onContextItemSelected(new RoboMenuItem(2));
		assertEquals(NahjTranslateSearcher.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void indexEntryOpensTranslationWithOriginalOneMenuAway() throws Exception {
		// Index 0 reads part 1, and its second entry is entry 2, so the pages come from 1-1-2 and
		// 2-1-2.
		files.text("na/1.i", "title one+title two");
		files.text("na/1-1-2.c", "<text> two");
		files.text("na/2-1-2.c", "translation two");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NahjIndexPage.class)
				.putExtra("index", 0).putExtra("title", "sermons");
		NahjIndexPage index = Robolectric.buildActivity(NahjIndexPage.class, start).setup().get();
		((ListView) index.findViewById(ViewIds.indexList)).performItemClick(null, 1, 1);

		Intent intent = shadowOf(index).getNextStartedActivity();
		NahjTranslatePage translation = Robolectric.buildActivity(NahjTranslatePage.class, intent).setup().get();
		// The title passed on keeps the entry's number as shown in the index list.
		assertEquals("2- title two", intent.getStringExtra("title"));
		assertEquals("translation two", ((TextView) translation.findViewById(ViewIds.translateText)).getText().toString());

		// The options menu is built first so item 1 exists to select; it opens the original of the
		// same entry.
		RoboMenu options = new RoboMenu(translation);
		translation.onCreateOptionsMenu(options);
		translation.onOptionsItemSelected(options.findItem(1));
		NahjContentPage original = Robolectric.buildActivity(NahjContentPage.class,
				shadowOf(translation).getNextStartedActivity()).setup().get();
		// Angle brackets of the Arabic text are shown as guillemets.
		assertEquals("\u00bbtext\u00ab two", ((TextView) original.findViewById(ViewIds.contentText)).getText().toString());
	}

	@Test
	public void textSearchListsHitsThatOpenHighlighted() throws Exception {
		files.text("na/1.i", "sermon one+sermon two");
		// The word carries diacritics in the text and none in the query.
		files.text("na/1-1-1.c", "\u0628\u062f\u0627\u064a\u0629 \u0627\u0644\u0646\u0635 \u062b\u0645 "
				+ "\u0627\u0644\u0643\u064e\u0644\u0650\u0645\u064e\u0629\u064f \u0647\u0646\u0627");
		// With diacritics removed the word starts at index 14, after words of 5, 4 and 2 letters
		// and their spaces, so the snippet starts at 4 and runs to the end of the text.
		NahjContentSearcher page = Robolectric.buildActivity(NahjContentSearcher.class).setup().get();
		((EditText) page.findViewById(ViewIds.searchText)).setText("\u0627\u0644\u0643\u0644\u0645\u0629");
		page.findViewById(ViewIds.searchButton).performClick();
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());

		ListView list = (ListView) page.findViewById(ViewIds.resultList);
		assertEquals(1, list.getAdapter().getCount());
		// The hit lies in part 1, entry 1, so the title is that entry of the part 1 index.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("1- sermon one", intent.getStringExtra("title"));
		// The snippet starts 10 characters before the hit, in the text without diacritics.
		assertEquals("\u0629 \u0627\u0644\u0646\u0635 \u062b\u0645 \u0627\u0644\u0643\u0644\u0645\u0629 \u0647\u0646\u0627",
				intent.getStringExtra("coloredText"));
		NahjContentPage content = Robolectric.buildActivity(NahjContentPage.class, intent).setup().get();
		// The opened page colours from index 4, where the snippet begins in its text.
		assertEquals(4, highlightStart((TextView) content.findViewById(ViewIds.contentText)));
	}

	@Test
	public void textHighlightCoversTheWholeMatchWithItsDiacritics() {
		// Opened as a search result, with the word marked in content and bare in coloredText.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NahjContentPage.class)
				.putExtra("title", "sermon one").putExtra("isSearch", true)
				.putExtra("content", "\u062b\u0645 \u0627\u0644\u0643\u064e\u0644\u0650\u0645\u064e\u0629\u064f \u0647\u0646\u0627")
				.putExtra("coloredText", "\u0627\u0644\u0643\u0644\u0645\u0629");
		TextView view = (TextView) Robolectric.buildActivity(NahjContentPage.class, intent).setup().get()
				.findViewById(ViewIds.contentText);
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		// The word follows two letters and a space, so it starts at 3; its six letters and four
		// marks span ten characters, so the span ends at 13, after the final mark.
		assertEquals(3, text.getSpanStart(span));
		assertEquals(13, text.getSpanEnd(span));
	}

	@Test
	public void translationSearchListsHitsThatOpenHighlighted() throws Exception {
		// Part 3, entry 2: the original holds only <text>, the translation holds the searched
		// word.
		files.text("na/3.i", "letter one+letter two");
		files.text("na/1-3-2.c", "<text>");
		files.text("na/2-3-2.c", "\u0645\u062a\u0646 \u062a\u0631\u062c\u0645\u0647 \u0628\u0627 \u0648\u0627\u0698\u0647 "
				+ "\u06a9\u0645\u06cc\u0627\u0628 \u062f\u0631 \u0645\u06cc\u0627\u0646");
		NahjTranslateSearcher page = Robolectric.buildActivity(NahjTranslateSearcher.class).setup().get();
		((EditText) page.findViewById(ViewIds.searchText)).setText("\u06a9\u0645\u06cc\u0627\u0628");
		page.findViewById(ViewIds.searchButton).performClick();
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());

		// The hit starts at index 18 of the translation, after words of 3, 5, 2 and 4 letters and
		// their spaces, so the snippet and the highlight start at 8.
		ListView list = (ListView) page.findViewById(ViewIds.resultList);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		// Entry 2 of the part 3 index.
		assertEquals("2- letter two", intent.getStringExtra("title"));
		// The original goes along with its angle brackets already turned into guillemets.
		assertEquals("\u00bbtext\u00ab", intent.getStringExtra("content"));
		NahjTranslatePage translation = Robolectric.buildActivity(NahjTranslatePage.class, intent).setup().get();
		// The snippet is the translation's own text from 10 characters before the hit.
		assertEquals(8, highlightStart((TextView) translation.findViewById(ViewIds.translateText)));
	}

	@Test
	public void translationSearchShortQueryAndNoHitShowTheirMessages() throws Exception {
		NahjTranslateSearcher page = Robolectric.buildActivity(NahjTranslateSearcher.class).setup().get();
		EditText input = (EditText) page.findViewById(ViewIds.searchText);
		// One character gets the short-query message; only the start of the message is compared.
		input.setText("x");
		page.findViewById(ViewIds.searchButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f"));

		// A query with no hit shows the no-hit message once the search has ended.
		input.setText("nowhere");
		page.findViewById(ViewIds.searchButton).performClick();
		BookFiles.waitUntil(() -> !page.progressDialog.isShowing());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.", shadowOf(dialog).getMessage().toString());
	}
}
