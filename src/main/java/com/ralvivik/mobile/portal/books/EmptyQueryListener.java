package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

/**
 * Button handler that only closes its dialog; the search screen is left as it was.
 */
final class EmptyQueryListener implements DialogInterface.OnClickListener {

    private HafezSearcher searcher;

    EmptyQueryListener(HafezSearcher hs) {
        searcher = hs;
    }

    /**
     * Only dismisses; no search state changes.
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
