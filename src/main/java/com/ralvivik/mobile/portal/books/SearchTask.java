package com.ralvivik.mobile.portal.books;

/**
 * Background Hafez search; hands the results to the UI thread when done.
 */
final class SearchTask implements Runnable {

    final HafezSearcher searcher;

    SearchTask(HafezSearcher hs) {
        searcher = hs;
    }

    @Override
    public final void run() {
        // Searches with the query already stored on the searcher; a cancelled search posts too, so
        // the progress dialog always closes.
        searcher.search(searcher.query);
        searcher.runOnUiThread(new HafezSearchCompletion(this));
    }

}
