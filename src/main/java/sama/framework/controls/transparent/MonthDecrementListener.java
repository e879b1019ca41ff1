/*
 * Steps the owner's month field down by one per click, never below 1; the day field is not checked
 * or adjusted.
 */
package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.display.SamaUtils;

final class MonthDecrementListener implements View.OnClickListener {

    private DateInputControl owner;

    MonthDecrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        final int t_Month = SamaUtils.parseInt(owner.monthInput.getText().toString());
        if (t_Month > 1) {
            DateInputControl.increment(owner.monthInput, -1);
        }
    }
}
