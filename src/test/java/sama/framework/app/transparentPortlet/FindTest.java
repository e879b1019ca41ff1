package sama.framework.app.transparentPortlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;

import common.ViewHandler;
import exir.style.Element;
import exir.style.ProfileRegistry;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import sama.framework.display.ThemeConfig;

/**
 * Find and Find Next of a multi-content page: the search dialog's buttons, the whole-word
 * highlight and the scroll to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTest {

	private static final int SEARCH_BACKGROUND = 0xcc87AFFD;

	/**
	 * A content page as the exir page builds it: HighlightTextViews in a column inside a
	 * ScrollView. The texts are set with setTexts before the activity is built.
	 */
	public static class ContentPage extends TransparentMultiContentPortlet {
		static String[] texts;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setViewHandler(new FormBuilder());
			super.onCreate(savedInstanceState);
			ScrollView scroll = new ScrollView(this);
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < texts.length; i++) {
				HighlightTextView view = new HighlightTextView(this);
				view.setText(texts[i]);
				contentLayout.addView(view, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			scroll.addView(contentLayout);
			setContentView(scroll);
		}

		HighlightTextView text(int i) {
			return (HighlightTextView) contentLayout.getChildAt(i);
		}

		ScrollView scrollView() {
			return (ScrollView) contentLayout.getParent();
		}
	}

	/** The shipped profile's search form: a text box and the find, next and cancel buttons. */
	static Element form() {
		return ProfileRegistry.instance.findByName("searchForm");
	}

	/** Builds the search form into the dialog, as the exir view builder does with a profile. */
	static final class FormBuilder extends ViewHandler {
		@Override
		public void bindItem(String itemName, Object view, Object dataSource,
				View.OnClickListener clickListener) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < form().children.size(); i++) {
				Element element = (Element) form().children.elementAt(i);
				View child = "textbox".equals(element.type) ? new EditText(layout.getContext())
						: new Button(layout.getContext());
				element.data = child;
				layout.addView(child);
			}
		}
	}

	/** The settings load, which loads the profiles they name. */
	@Before
	public void loadSettings() {
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		ProfileRegistry.instance = null;
		AppContext.getInstance().load();
		ThemeConfig.getInstance().searchResultTextFontBackground = null;
	}

	private static String lines(String word, int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append(word).append(" line ").append(i).append("\n ");
		}
		return text.toString();
	}

	private static ContentPage open(String... texts) {
		ContentPage.texts = texts;
		ContentPage page = Robolectric.buildActivity(ContentPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		page.showSearchDialog("searchForm", "searchText", "cancel", "find", "next", null);
		return page;
	}

	private static void search(String query, String button) {
		((EditText) form().findByName("searchText").data).setText(query);
		((View) form().findByName(button).data).performClick();
	}

	private static BackgroundColorSpan[] spans(HighlightTextView view) {
		CharSequence text = view.getText();
		if (!(text instanceof Spanned)) {
			return new BackgroundColorSpan[0];
		}
		return ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class);
	}

	/** The one search highlight of the view, as its text without the surrounding spaces. */
	private static String highlighted(HighlightTextView view) {
		BackgroundColorSpan[] found = spans(view);
		assertEquals(1, found.length);
		assertEquals(SEARCH_BACKGROUND, found[0].getBackgroundColor());
		Spanned text = (Spanned) view.getText();
		return text.subSequence(text.getSpanStart(found[0]), text.getSpanEnd(found[0]))
				.toString().trim();
	}

	@Test
	public void findHighlightsWholeWordsAndFindNextMovesToTheNextOne() {
		ContentPage page = open("a book on the shelf",
				lines("filler", 60) + "the notebooks and a bookcase\n " + lines("after", 60),
				"nothing to see");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		search("book", "next");
		assertEquals("book", highlighted(page.text(0)));
		assertSame(page.text(0), page.lastMatchView);
		assertEquals(0, page.scrollView().getScrollY());

		search("book", "next");
		assertEquals("notebooks", highlighted(page.text(1)));
		HighlightTextView second = page.text(1);
		Layout layout = second.getLayout();
		int offset = second.getText().toString().indexOf("notebooks");
		int expectedY = second.getTop() + layout.getLineTop(layout.getLineForOffset(offset));
		assertTrue(expectedY > 0);
		assertEquals(expectedY, page.scrollView().getScrollY());

		// Find Next goes on in the same view; the view shows only its newest match.
		search("book", "next");
		assertEquals("bookcase", highlighted(page.text(1)));
		assertSame(page.text(1), page.lastMatchView);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Past the last match nothing is found and the search starts over.
		search("book", "next");
		assertNull(page.lastMatchView);
		assertEquals(0, spans(page.text(2)).length);

		// Find searches from the start again and closes the dialog.
		search("book", "find");
		assertSame(page.text(0), page.lastMatchView);
		assertEquals("book", highlighted(page.text(0)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void matchInsideAWordHighlightsTheWholeWord() {
		ContentPage page = open("library of the city");
		search("bra", "next");
		// At the start of the text the highlight begins at 0, with no space before it.
		BackgroundColorSpan span = spans(page.text(0))[0];
		Spanned text = (Spanned) page.text(0).getText();
		assertEquals(0, text.getSpanStart(span));
		assertEquals("library".length(), text.getSpanEnd(span));
	}

	@Test
	public void matchInTheLastWordRunsToTheEndOfTheText() {
		ContentPage page = open("\u06a9\u062a\u0627\u0628 \u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647");
		// The first word is matched first, then the longer last word as a whole.
		search("\u06a9\u062a\u0627\u0628", "next");
		assertEquals("\u06a9\u062a\u0627\u0628", highlighted(page.text(0)));
		search("\u06a9\u062a\u0627\u0628", "next");
		assertEquals("\u06a9\u062a\u0627\u0628\u062e\u0627\u0646\u0647", highlighted(page.text(0)));
		Spanned text = (Spanned) page.text(0).getText();
		assertEquals(text.length(), text.getSpanEnd(spans(page.text(0))[0]));
	}

	@Test
	public void themeColourReplacesTheDefault() {
		ThemeConfig.getInstance().searchResultTextFontBackground = "#ff0000";
		ContentPage page = open("red word");
		search("word", "find");
		assertEquals(0xffff0000, spans(page.text(0))[0].getBackgroundColor());
	}

	@Test
	public void cancelClosesTheDialogWithoutSearching() {
		ContentPage page = open("a book");
		((EditText) form().findByName("searchText").data).setText("book");
		((View) form().findByName("cancel").data).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, spans(page.text(0)).length);
		assertNull(page.lastMatchView);
	}
}
