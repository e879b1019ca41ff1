/*
 * Shows a page's translation from the translate extra; when isSearch is set, the first occurrence
 * of the coloredText snippet is shown in bold orange. An options item opens NahjContentPage with
 * the title and content extras passed on unchanged.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.TitlePageController;

import sama.framework.app.Portlet;

public class NahjTranslatePage extends Portlet {
    private TextView translationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setViewHandler(new TitlePageController());
        super.onCreate(savedInstanceState);
        String title = getIntent().getExtras().getString("title");
        setTitleText(title);
        setContentView(LayoutIds.translatePage);

        translationView = (TextView) findViewById(ViewIds.translateText);

        // The translate extra must be present, since it is used without a null check.
        String translation = getIntent().getExtras().getString("translate");

        if (getIntent().getBooleanExtra("isSearch", false)) {
            SpannableStringBuilder s = new SpannableStringBuilder(translation);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 131, 37));
            StyleSpan bs = new StyleSpan(Typeface.BOLD);
            String hilightedText = getIntent().getStringExtra("coloredText");

            // indexOf finds only the first occurrence; if the snippet is absent it returns -1,
            // setSpan throws, the catches swallow it and the text shows without highlighting.
            int startIndex = translation.indexOf(hilightedText);
            // The span covers exactly the snippet and stays within the text. A snippet of 30 at
            // index 70 in a text of 100 gives end 100.
            int endIndex = startIndex + hilightedText.length();
            if (endIndex > s.length()) {
                endIndex--;
            }
            // Each span has its own try, so a failure in one does not skip the other.
            try {
                s.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                s.setSpan(bs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            translationView.setText(s);
        } else {
            translationView.setText(translation);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected handles.
        menu.add(0, 1, 0, "متن اصلی");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Only title and content are forwarded; isSearch and coloredText are not.
                Intent it = new Intent(this, NahjContentPage.class);
                it.putExtra("title", getIntent().getExtras().getString("title"));
                it.putExtra("content", getIntent().getExtras().getString("content"));
                startActivity(it);
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
