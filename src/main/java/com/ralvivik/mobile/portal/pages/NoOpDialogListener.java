/*
 * Dialog button listener that takes no action when clicked, so a button can be attached without
 * side effects on the first page.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.DialogInterface;

/**
* Dialog listener that does nothing.
*/
final class NoOpDialogListener implements DialogInterface.OnClickListener {

    private FirstPage page;

    NoOpDialogListener(FirstPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface f, int item) {
    }
}
