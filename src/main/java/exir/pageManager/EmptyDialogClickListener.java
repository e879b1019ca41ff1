/*
 * Dialog click listener that takes no action for any button; it only holds the SearchTask it was
 * built for.
 */
package exir.pageManager;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    private SearchTask owner;

    EmptyDialogClickListener(SearchTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
