package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

import sama.framework.app.Portlet;

/**
 * Button of a book searcher's short-query dialog: it only closes the dialog; the search screen is
 * left as it was.
 */
final class EmptyQueryListener implements DialogInterface.OnClickListener {

    private Portlet searcher;

    EmptyQueryListener(Portlet hs) {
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
