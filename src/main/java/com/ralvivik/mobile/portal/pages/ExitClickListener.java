package com.ralvivik.mobile.portal.pages;

import android.content.DialogInterface;

/**
* Dialog listener that closes the first page.
*/
final class ExitClickListener implements DialogInterface.OnClickListener {

    private FirstPage page;

    ExitClickListener(FirstPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface f, int item) {
        // Finishes the page passed to
        // the constructor.
        page.finish();
    }
}
