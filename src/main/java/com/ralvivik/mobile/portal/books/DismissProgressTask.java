/*
 * Runs on the UI thread to rebuild a Hafez searcher's result list from its shared results vector.
 * Each SearchResult becomes a numbered MenuItem2, and a fresh adapter is stored on the searcher
 * and set on its list view.
 */
package com.ralvivik.mobile.portal.books;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

final class DismissProgressTask implements Runnable {

    private HafezSearcher searcher;

    DismissProgressTask(HafezSearcher hs) {
        searcher = hs;
    }

    @Override
    public final void run() {
        // With no results an empty adapter is set, so an empty search clears the list.
        if (searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < searcher.results.size(); i++) {
                // The label is one-based and the item id zero-based, so index 0 shows as "1- "
                // followed by its text.
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((SearchResult) searcher.results.get(i)).text);
                itemList.addElement(item);
            }
            searcher.resultAdapter = searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            searcher.resultList.setAdapter(searcher.resultAdapter);
        } else {
            searcher.resultAdapter = searcher.createAdapter(new Vector(), "", "", -1, -1, -1, -1);
            searcher.resultList.setAdapter(searcher.resultAdapter);
        }
    }

}
