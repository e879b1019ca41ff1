/*
 * Posted by NahjSearchTask once searchNahjBalagheh returns or throws. It closes the progress
 * dialog and hides the status text, then shows the hits as a numbered list or opens dialog 2 when
 * there are none.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

final class NahjSearchCompletion implements Runnable {

    private NahjSearchTask owner;

    NahjSearchCompletion(NahjSearchTask nst) {
        owner = nst;
    }

    @Override
    public final void run() {
        owner.searcher.progressDialog.cancel();
        owner.searcher.progressDialog.dismiss();
        owner.searcher.statusText.setVisibility(View.GONE);
        if (owner.searcher.results.size() != 0) {
            Vector itemList = new Vector();
            for (int i = 0; i < owner.searcher.results.size(); i++) {
                // Labels are one-based over zero-based item ids, so the first hit reads "1- "
                // followed by its title.
                MenuItem2 item = new MenuItem2(i, (i + 1) + "- " + ((NahjResult) owner.searcher.results.get(i)).title);
                itemList.addElement(item);
            }
            owner.searcher.resultAdapter = owner.searcher.createAdapter(itemList, "", "", -1, -1, -1, -1);
            owner.searcher.resultList.setAdapter(owner.searcher.resultAdapter);
        } else {
            // Dialog 2 says that nothing was found.
            owner.searcher.showDialog(2);
        }
    }

}
