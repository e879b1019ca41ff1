/*
 * Background body of a Sahife search. The exact-match checkbox chooses between searchExact and
 * searchPartial, the choice is recorded in exactMatch, and SahifeSearchCompletion is then posted
 * to the UI thread.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeSearchTask implements Runnable {

    final SahifeSearcher searcher;

    SahifeSearchTask(SahifeSearcher ss) {
        searcher = ss;
    }

    private void postUpdate() {
        searcher.runOnUiThread(new SahifeSearchCompletion(this));
    }

    @Override
    public final void run() {
        if (searcher.exactMatchBox.isChecked()) {
            searcher.exactMatch = true;
            searcher.searchExact(searcher.query);
            postUpdate();
        } else {
            searcher.exactMatch = false;
            searcher.searchPartial(searcher.query);
            postUpdate();
        }
    }

}
