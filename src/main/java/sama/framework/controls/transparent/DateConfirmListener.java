/*
 * Handles the date dialog's confirm button. An invalid entry only shows a notice and leaves the
 * dialog open. Otherwise the day, month and year fields are parsed into the owner's value, shown
 * as its text, and the dialog is closed.
 */
package sama.framework.controls.transparent;

import android.app.Dialog;
import android.view.View;

import sama.framework.app.AppViewer;
import sama.framework.date.DateValue;
import sama.framework.display.SamaUtils;

final class DateConfirmListener implements View.OnClickListener {

    private DateInputControl owner;
    private final Dialog dialog;

    DateConfirmListener(final DateInputControl dateSelectionControlInstance, final Dialog dialog) {
        owner = dateSelectionControlInstance;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View item) {
        if (!owner.isValid()) {
            final String t_Message = "تاریخ را معتبر وارد کنید";
            AppViewer.getInstance().getNotifier().showMessage(t_Message);
        } else {
            final int t_Day = SamaUtils.parseInt(owner.dayInput.getText().toString());
            final int t_Month = SamaUtils.parseInt(owner.monthInput.getText().toString());
            final int t_Year = SamaUtils.parseInt(owner.yearInput.getText().toString());
            // DateValue takes the year first, the reverse of the order the fields are read above.
            owner.value = new DateValue(t_Year, t_Month, t_Day);
            owner.setText(owner.value.toString());
            dialog.cancel();
        }
    }
}
