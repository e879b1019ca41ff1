/*
 * Opens the dialog passed in at construction whenever the view it is bound to is clicked, with no
 * check on the date control.
 */
package sama.framework.controls.transparent;

import android.app.Dialog;
import android.view.View;

final class DialogShowListener implements View.OnClickListener {

    private DateInputControl owner;
    private final Dialog dialog;

    DialogShowListener(final DateInputControl dateSelectionControlInstance, final Dialog dialog) {
        owner = dateSelectionControlInstance;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View item) {
        dialog.show();
    }
}
