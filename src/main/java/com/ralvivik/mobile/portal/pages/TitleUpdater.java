/*
 * Runnable that writes a title into the first page's title view in the session text colour and
 * marks the view selected.
 */
package com.ralvivik.mobile.portal.pages;

import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;

/**
* Shows a title in the title text view of the first page.
*/
final class TitleUpdater implements Runnable {

    private FirstPage page;

    private final String title;

    TitleUpdater(FirstPage page, String title) {
        this.page = page;
        this.title = title;
    }

    @Override
    public final void run() {
        TextView news = (TextView) page.findViewById(ViewIds.titleText);
        // The current layout may lack a title view, in which case nothing is changed.
        if (news != null) {
            news.setTextColor(AppContext.getInstance().session.textColor);
            news.setText(title);
            news.setSelected(true);
        }
    }
}
