/*
 * Steps the owner's day field up by one per click, with the cap chosen from the month field's
 * current value.
 */
package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.display.SamaUtils;

final class DayIncrementListener implements View.OnClickListener {

    private DateInputControl owner;

    DayIncrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        final int t_Day = SamaUtils.parseInt(owner.dayInput.getText().toString());
        final int t_Month = SamaUtils.parseInt(owner.monthInput.getText().toString());
        // the first six months have 31 days, the rest 30
        if (t_Month > 6 && t_Day < 30 || t_Month <= 6 && t_Day < 31) {
            // Example: in month 7, day 29 steps to 30, while day 30 stays put; in month 6, day 30
            // still steps to 31.
            DateInputControl.increment(owner.dayInput, 1);
        }
    }
}
