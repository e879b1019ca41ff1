/*
 * Moves to the next occurrence of the search text while leaving the search dialog open, and is
 * wired to its Find Next button. It shares searchOffset and lastMatchView on the portlet with
 * FindAndDismissListener, so either button continues from the other's last match. The scan starts
 * at the matched view, resumes after the highlighted range and falls through to later
 * HighlightTextView children. If it reaches the end without a hit, it clears both fields so the
 * following press wraps to the top.
 */
package sama.framework.app.transparentPortlet;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.Vector;

import exir.style.Element;
import sama.framework.controls.widget.Highlight;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;

final class FindNextListener implements View.OnClickListener {
	private final String fieldId;
	private final Element form;

	private TransparentMultiContentPortlet portlet;

	FindNextListener(
			TransparentMultiContentPortlet multiContentTransportPortlet,
			String searchFieldId, Element form) {
		this.portlet = multiContentTransportPortlet;
		this.fieldId = searchFieldId;
		this.form = form;
	}

	@Override
	public final void onClick(View v) {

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
				if (HighlightTextView.class == tvChild.getClass()) {
					HighlightTextView highlightChild = (HighlightTextView) tvChild;
					String text = highlightChild.getText().toString();
					if (portlet.lastMatchView != highlightChild) {
						portlet.searchOffset = 0;
					}
					// With the offset past the end of the text, indexOf returns -1 and the loop
					// moves on to the next child, whose search restarts at 0.
					int foundPos = text.indexOf(strSearchField,
							portlet.searchOffset);
					if (foundPos >= 0) {
						ThemeConfig instance = ThemeConfig.getInstance();
						String searchResultTextFontBackground = instance.searchResultTextFontBackground;
						if (searchResultTextFontBackground == null
								|| searchResultTextFontBackground.length() <= 0)
							searchResultTextFontBackground = "#cc87AFFD";

						// The highlight covers the range findWordBounds returns around the match,
						// while the scrolling below uses foundPos itself to pick the line.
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

						// The child's top within contentLayout plus the line's top gives the y to
						// scroll to; this needs contentLayout's parent to be a ScrollView and the
						// child to already have a Layout.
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
	}
}
