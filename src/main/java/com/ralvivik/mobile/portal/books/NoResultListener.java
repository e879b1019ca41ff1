package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

import sama.framework.app.Portlet;

/**
 * Button of a book searcher's no-result dialog: it only closes the dialog; results already shown
 * stay in place.
 */
final class NoResultListener implements DialogInterface.OnClickListener {

    private Portlet searcher;

    NoResultListener(Portlet hs) {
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
