package com.ralvivik.mobile.portal.books;

import java.io.IOException;

/**
 * Background Nahj text search. The search posts its own completion when it reaches the last page.
 */
final class SearchThread implements Runnable {

    final NahjContentSearcher searcher;

    SearchThread(NahjContentSearcher ns) {
        searcher = ns;
    }

    @Override
    public final void run() {
        try {
            NahjContentSearcher.search(searcher, searcher.query);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
