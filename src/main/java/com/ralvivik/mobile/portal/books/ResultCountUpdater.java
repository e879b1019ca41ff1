package com.ralvivik.mobile.portal.books;

import android.widget.TextView;

/**
 * Shows a match count in the status line of the Hafez or the Nahj text searcher.
 */
final class ResultCountUpdater implements Runnable {

    private final TextView statusText;
    /**
     * The count is fixed at construction.
     */
    private final int i;

    ResultCountUpdater(HafezSearcher hs, int in) {
        statusText = hs.statusText;
        i = in;
    }

    ResultCountUpdater(NahjContentSearcher ns, int in) {
        statusText = ns.statusView;
        i = in;
    }

    @Override
    public final void run() {
        statusText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + i);
    }

}
