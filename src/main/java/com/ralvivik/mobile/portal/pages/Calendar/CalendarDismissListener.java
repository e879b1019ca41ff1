/*
 * Dialog click listener that closes the dialog on any button press, whichever button index was
 * clicked.
 */
package com.ralvivik.mobile.portal.pages.Calendar;

import android.content.DialogInterface;

final class CalendarDismissListener implements DialogInterface.OnClickListener {

    private CalendarPage2 page;

    CalendarDismissListener(CalendarPage2 page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface f, int item) {
        f.dismiss();
    }
}
