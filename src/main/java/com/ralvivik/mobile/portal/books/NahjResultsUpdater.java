/*
 * Runs on the UI thread to hide the Nahj searcher's status text. When the searcher has hits, it
 * also replaces the list adapter with numbered entries built from each NahjResult title.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

final class NahjResultsUpdater implements Runnable {

    private NahjTranslateSearcher searcher;

    NahjResultsUpdater(NahjTranslateSearcher ns) {
        searcher = ns;
    }

    @Override
    public final void run() {
        searcher.statusText.setVisibility(View.GONE);
        // With no hits the adapter is left untouched, so entries listed earlier stay on screen.
        if (searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < searcher.results.size(); i++) {
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((NahjResult) searcher.results.get(i)).title);
                itemList.addElement(item);
            }
            searcher.resultAdapter = searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            searcher.resultList.setAdapter(searcher.resultAdapter);
        }
    }

}
