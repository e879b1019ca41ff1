package com.ralvivik.mobile.portal.citydb;

import android.content.DialogInterface;

/**
 * Button of dialogs 0, 2 and 3; AlertDialog closes itself on the click.
 */
final class CityDbSearchDialogListener implements DialogInterface.OnClickListener {

    private CityDBSearchPage page;

    CityDbSearchDialogListener(CityDBSearchPage csp) {
        page = csp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // no action intended.
    }

}
