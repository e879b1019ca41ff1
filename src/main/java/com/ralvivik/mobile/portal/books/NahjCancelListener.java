/*
 * Dialog button handler for a Nahj translation searcher that only dismisses its dialog; the stored
 * searcher is never read.
 */
package com.ralvivik.mobile.portal.books;

import android.content.DialogInterface;

final class NahjCancelListener implements DialogInterface.OnClickListener {

    private NahjTranslateSearcher searcher;

    NahjCancelListener(NahjTranslateSearcher ns) {
        searcher = ns;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
