/*
 * Defines a one-page service whose text part reads "a book and a notebook" and whose command 1
 * runs startTextSearch. That command names the searchForm profile along with its edit, cancel, ok
 * and next elements. The test opens the page, sends the command, then drives the form through the
 * ProfileManager elements, whose data fields hold the built Android views, and reads the marks
 * back as background-colour spans.
 */
package com.ralvivik.mobile.portal.handlers;

import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinix.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import exir.pageManager.ExirMultiContentPage;
import exir.style.Element;
import exir.style.ProfileManager;

/**
 * Find on a service's multi-content page: the page's command opens the search form of the shipped
 * profile; Find Next marks each match in turn and keeps the form open, Find marks and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFindTest {

	/**
	 * Loads the settings, profiles and styles afresh, so searchForm comes from the shipped
	 * profile.
	 */
	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	/** Types the text into the search form's field and taps the button. */
	private static void search(String text, String button) {
		// The form is looked up on each call; each element's data is the view built for it, cast
		// here to EditText or View.
		Element form = ProfileManager.getInstance().findByName("searchForm");
		((EditText) form.findByName("searchText").data).setText(text);
		((View) form.findByName(button).data).performClick();
	}

	/** The one marked word of the view. */
	private static String marked(TextView view) {
		Spanned text = (Spanned) view.getText();
		BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		// Exactly one span is expected, so moving to the next match must remove the mark on the
		// previous one.
		assertEquals(1, spans.length);
		// The span's text is trimmed before comparing. The second Next is expected to mark the
		// whole word "notebook", not only its "book" part.
		return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim();
	}

	@Test
	public void findNextMarksEachMatchAndFindClosesTheForm() {
		String pages = "<multiContentPage id='text' caption='Reading'><content>"
				+ "<textPart value='a book and a notebook' alignment='right'/></content></multiContentPage>";
		String states = "<showPage stateId='0' pageId='text'><onCommands>"
				+ command(1, pageCommand("startTextSearch", param("profile", "searchForm")
						+ param("editElement", "searchText") + param("cancelElement", "cancel")
						+ param("okElement", "find") + param("nextElement", "next")))
				+ "</onCommands></showPage>";
		new HandlerService(pages, workflow("", states), null).show();
		ExirMultiContentPage page = (ExirMultiContentPage) open(ExirMultiContentPage.class);
		// The first child of the content layout is the view of the only text part.
		TextView text = (TextView) ((LinearLayout) page.findViewById(ViewIds.contentLayout)).getChildAt(0);

		page.getPage().sendCommand(1);
		// Command 1 shows the search form as a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		search("book", "next");
		assertEquals("book", marked(text));
		search("book", "next");
		assertEquals("notebook", marked(text));
		// Find Next leaves the dialog open; Find closes it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		search("book", "find");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
