/*
 * Dialog click listener whose onClick ignores both the dialog and the button index, so a click
 * starts no action of its own.
 */
package com.ralvivik.mobile.portal.engine;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnClickListener {
    private BasePortalEngine host;
    
    DismissListener2(BasePortalEngine host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing.
    }
}
