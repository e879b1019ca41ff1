/*
 * Steps the owner's month field up by one per click, stopping at 12; the day field is not checked
 * or adjusted here.
 */
package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.display.SamaUtils;

final class MonthIncrementListener implements View.OnClickListener {

    private DateInputControl owner;

    MonthIncrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        final int t_Month = SamaUtils.parseInt(owner.monthInput.getText().toString());
        if (t_Month < 12) {
            DateInputControl.increment(owner.monthInput, 1);
        }
    }
}
