/*
 * Closes the given dialog by cancelling it when clicked, leaving the owning date control's value
 * as it was.
 */
package sama.framework.controls.transparent;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

    private DateInputControl owner;
    private final Dialog dialog;

    DialogCancelListener(final DateInputControl dateSelectionControlInstance, final Dialog dialog) {
        owner = dateSelectionControlInstance;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View item) {
        dialog.cancel();
    }
}
