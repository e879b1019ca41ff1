package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

/**
 * Button handler that only closes its dialog; results already shown stay in place.
 */
final class NoResultListener implements DialogInterface.OnClickListener {

    private HafezSearcher searcher;

    NoResultListener(HafezSearcher hs) {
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
