/*
 * Background body of a Nahj search: it runs searchNahjBalagheh on the searcher's current query,
 * then posts NahjSearchCompletion to the UI thread.
 */
package com.ralvivik.mobile.portal.books;

import java.io.IOException;

final class NahjSearchTask implements Runnable {

    /**
     * Package-visible so that NahjSearchCompletion can reach the searcher's dialog, status text
     * and results.
     */
    final NahjTranslateSearcher searcher;

    NahjSearchTask(NahjTranslateSearcher ns) {
        searcher = ns;
    }

    @Override
    public final void run() {
        try {
            searcher.searchNahjBalagheh(searcher.query);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Completion is posted even when the search ends with IOException.
            searcher.runOnUiThread(new NahjSearchCompletion(this));
            return;
        }
        searcher.runOnUiThread(new NahjSearchCompletion(this));
    }

}
