/*
 * Runs one search step over the portlet's text views and then closes the search dialog. It reads
 * the query from the form's search field and scans the HighlightTextView children of the portlet's
 * contentLayout, starting where the previous match was. It highlights the first hit, scrolls the
 * parent ScrollView to its line, and records the match in the portlet's searchOffset and
 * lastMatchView, which FindNextListener shares. When nothing is found that state is cleared, so
 * the next search starts again from the first view.
 */
package sama.framework.app.transparentPortlet;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.Vector;

import exir.style.Element;
import sama.framework.app.dialog.MessageDialog;
import sama.framework.controls.widget.Highlight;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;

final class FindAndDismissListener implements View.OnClickListener {
	private final MessageDialog dialog;

	private final String fieldId;
	private final Element form;
	private TransparentMultiContentPortlet portlet;

	FindAndDismissListener(
			TransparentMultiContentPortlet multiContentTransportPortlet,
			String searchFieldId, Element form, MessageDialog dialog) {
		this.portlet = multiContentTransportPortlet;
		this.fieldId = searchFieldId;
		this.form = form;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		// The field element's data must be an EditText; a null one or null text leaves the query
		// empty.
		Element searchFieldElement = form.findByName(fieldId);
		EditText searchField = (EditText) searchFieldElement.data;

		String strSearchField = "";
		if (searchField != null) {
			if (searchField.getText() != null) {
				strSearchField = searchField.getText().toString();
			}
		}

		boolean isFound = false;
		if (portlet.contentLayout != null) {
			int chCount = portlet.contentLayout.getChildCount();
			// Starts at the view that held the last match, so Find Next goes on from there
			// instead of going back to earlier views (-1, no last match, starts at the first).
			int firstChild = Math.max(0,
					portlet.contentLayout.indexOfChild(portlet.lastMatchView));
			for (int chn = firstChild; chn < chCount; chn++) {
				Object tvChild = portlet.contentLayout.getChildAt(chn);
				// This is an exact class comparison, so subclasses of HighlightTextView and all
				// other child views are skipped.
				if (HighlightTextView.class == tvChild.getClass()) {
					HighlightTextView highlightChild = (HighlightTextView) tvChild;
					String text = highlightChild.getText().toString();
					// The stored offset belongs only to the view of the last match; any other view
					// is searched from its start.
					if (portlet.lastMatchView != highlightChild) {
						portlet.searchOffset = 0;
					}
					int foundPos = text.indexOf(strSearchField,
							portlet.searchOffset);
					if (foundPos >= 0) {
						ThemeConfig instance = ThemeConfig.getInstance();
						String searchResultTextFontBackground = instance.searchResultTextFontBackground;
						if (searchResultTextFontBackground == null
								|| searchResultTextFontBackground.length() <= 0)
							searchResultTextFontBackground = "#cc87AFFD";

						// Example: if findWordBounds widens a match at 4 to the range 4..7, the
						// search resumes at 8 next time, so the same hit is not found again.
						int[] bounds = SamaUtils.findWordBounds(text, foundPos,
								foundPos + strSearchField.length());
						Highlight highlight = new Highlight(0, 0, bounds[0],
								bounds[1], searchResultTextFontBackground,
								true, false);
						Vector highlights = new Vector();
						highlights.addElement(highlight);

						SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
								text);
						highlightChild.applyHighlights(highlights, stringBuilder);
						highlightChild.setText(stringBuilder);
						highlightChild.postInvalidate();

						Layout layout = highlightChild.getLayout();
						int line = layout.getLineForOffset(foundPos);

						int top = layout.getLineTop(line);

						int scrollY = highlightChild.getTop() + top;

						ScrollView scrollView = (ScrollView) portlet.contentLayout
								.getParent();
						scrollView.scrollTo(0, scrollY);

						portlet.searchOffset = bounds[1] + 1;
						portlet.lastMatchView = highlightChild;
						isFound = true;
						break;
					}
				}
			}

			if (!isFound) {
				portlet.lastMatchView = null;
				portlet.searchOffset = 0;
			}
		}

		dialog.dismiss();
	}
}
