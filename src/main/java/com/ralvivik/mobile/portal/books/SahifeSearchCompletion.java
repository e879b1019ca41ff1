/*
 * Hides the owning searcher's progress dialog and status line, reaching it through the task's
 * searcher field. It then lists each hit in results as a numbered snippet, or shows dialog 2 when
 * there are none.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

/**
 * Runs on the UI thread after a Sahife search ends.
 */
final class SahifeSearchCompletion implements Runnable {

    private SahifeSearchTask owner;

    SahifeSearchCompletion(SahifeSearchTask sst) {
        owner = sst;
    }

    @Override
    public final void run() {
        owner.searcher.progressDialog.cancel();
        owner.searcher.progressDialog.dismiss();
        owner.searcher.statusText.setVisibility(View.GONE);
        if (owner.searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < owner.searcher.results.size(); i++) {
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((SahifeResult) owner.searcher.results.get(i)).text);
                itemList.addElement(item);
            }
            // The adapter is stored on the searcher because SahifeSearcher.onClick clears both it
            // and results before the next search starts.
            owner.searcher.resultAdapter = owner.searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            owner.searcher.resultList.setAdapter(owner.searcher.resultAdapter);
        } else {
            // Dialog 2 says that nothing was found.
            owner.searcher.showDialog(2);
        }
    }

}
