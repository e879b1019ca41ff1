/*
 * UI-thread task that writes a fixed label and the hit count given at construction into a Nahj
 * searcher's status text.
 */
package com.ralvivik.mobile.portal.books;

final class NahjResultCountUpdater implements Runnable {

    private NahjTranslateSearcher searcher;
    private final int i;

    NahjResultCountUpdater(NahjTranslateSearcher ns, int in) {
        searcher = ns;
        i = in;
    }

    @Override
    public final void run() {
        searcher.statusText.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + i);
    }

}
