/*
 * Closes the progress dialog and hides the status line. It then fills the result list with
 * numbered snippets from searcher.results, or shows dialog 2 when there are none. It touches the
 * searcher's views directly, so it must run on the UI thread.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

/**
 * Runs on the UI thread after a Nahj text search ends or is cancelled.
 */
final class FinishRunnable implements Runnable {

    private NahjContentSearcher searcher;

    FinishRunnable(NahjContentSearcher ns) {
        searcher = ns;
    }

    @Override
    public final void run() {
        searcher.progressDialog.cancel();
        searcher.progressDialog.dismiss();
        searcher.statusView.setVisibility(View.GONE);
        if (searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < searcher.results.size(); i++) {
                // The visible number starts at 1 while the MenuItem2 id stays the zero-based
                // index. For example, the first hit gets id 0 and text "1- " followed by its
                // snippet.
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((NahjSearchResult) searcher.results.get(i)).text);
                itemList.addElement(item);
            }
            searcher.resultAdapter = searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            searcher.resultList.setAdapter(searcher.resultAdapter);
        } else {
            // Dialog 2 says that nothing was found.
            searcher.showDialog(2);
        }
    }

}
