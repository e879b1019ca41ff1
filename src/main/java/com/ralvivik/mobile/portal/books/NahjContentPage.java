/*
 * Shows a Nahj text from the "content" extra under the "title" extra. When "isSearch" is true, it
 * colors and bolds the "coloredText" snippet at the first position returned by
 * TextSearchUtils.findMatches, and the span length comes from SamaUtils.findWordMatch.
 */
package com.ralvivik.mobile.portal.books;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;
import com.ralvivik.mobile.portal.utils.TextSearchUtils;

import java.util.LinkedList;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

public class NahjContentPage extends Portlet {
	private TextView contentView;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.setMainHandler(new TitlePageController());
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent carries no extras, and this line then throws,
		// so callers must supply title and content.
		super.setTitleText(this.getIntent().getExtras().getString("title"));
		super.setContentView(LayoutIds.nahjContentPage);

		contentView = (TextView) findViewById(ViewIds.contentText);

		this.content = this.getIntent().getExtras().getString("content");
		if(getIntent().getBooleanExtra("isSearch", false)) {
			SpannableStringBuilder spannable = new SpannableStringBuilder(content);
			ForegroundColorSpan greenForeSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x83, 0x25));
			StyleSpan bSpan = new StyleSpan(Typeface.BOLD);
			String coloredString = this.getIntent().getStringExtra("coloredText");
			LinkedList indexes = TextSearchUtils.findMatches(content, coloredString);
			// An empty match list makes get(0) throw before any span is set, so the snippet must
			// be found in content.
			int startPos = (Integer) indexes.get(0);
			// The span ends right after the match, whose length also counts the text's diacritics
			// that the snippet leaves out: a match at 5 of 4 letters and one mark ends at 10. It is
			// pulled back by one when that runs past the text end.
			int endPos = startPos + SamaUtils.findWordMatch(content, startPos, coloredString, false)[1];
			if(endPos>spannable.length()) {
				endPos--;
			}
			// Each span is set in its own try, so a failure on the color span still lets the bold
			// span be tried; on failure the text is shown without that span.
			try {
				// indexes.get(0) is the same value as startPos, so both spans cover the same
				// range.
				spannable.setSpan(greenForeSpan, (Integer) indexes.get(0), endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} catch(Exception e) { e.printStackTrace(); }
			try {
				spannable.setSpan(bSpan, (Integer) indexes.get(0), endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} catch(Exception f) { f.printStackTrace(); }

			contentView.setText(spannable);
		} else {
			contentView.setText(content);
		}
	}
}
