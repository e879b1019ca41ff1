/*
 * UI-thread task that sets a Sahife searcher's status text to a fixed label followed by the count
 * passed to its constructor.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeResultCountUpdater implements Runnable {

    private SahifeSearcher searcher;
    private final int i;

    SahifeResultCountUpdater(SahifeSearcher ss, int in) {
        searcher = ss;
        i = in;
    }

    @Override
    public final void run() {
        searcher.statusText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + i);
    }

}
