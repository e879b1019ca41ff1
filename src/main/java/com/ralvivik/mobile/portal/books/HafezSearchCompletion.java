/*
 * Posted to the UI thread when a SearchTask's search finishes. It hides the status line and closes
 * the progress dialog, then either lists the searcher's results as numbered entries or opens
 * dialog 2 when the results vector is empty.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

final class HafezSearchCompletion implements Runnable {

    private SearchTask context;

    HafezSearchCompletion(SearchTask st) {
        context = st;
    }

    @Override
    public final void run() {
        context.searcher.statusText.setVisibility(View.GONE);
        context.searcher.progressDialog.cancel();
        context.searcher.progressDialog.dismiss();
        if (context.searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < context.searcher.results.size(); i++) {
                // The label is one-based and the item id zero-based, so the third result becomes
                // item 2, labelled "3- " followed by its text.
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((SearchResult) context.searcher.results.get(i)).text);
                itemList.addElement(item);
            }
            context.searcher.resultAdapter = context.searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            context.searcher.resultList.setAdapter(context.searcher.resultAdapter);
        } else {
            // Dialog 2 says that nothing was found.
            context.searcher.showDialog(2);
        }
    }

}
